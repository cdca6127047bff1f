/*
 * Immutable two-value holder whose equality, hashing and text form are built from both values in
 * order.
 */
package app.common;

import java.io.Serializable;

import android.support.v4.media.a_2;
import app.collections.Preconditions;

public final class Pair<A, B> implements Serializable {
	private final A first;
	private final B second;

	@Override
	public final String toString() {
        return a_2.s('(').append(this.first).append(", ").append(this.second).append(')').toString();
    }

	/**
	 * These casts are unchecked because of type erasure. A mismatched value is not rejected here
	 * and can only fail later, where a caller reads it as A or B.
	 */
	public Pair(Object obj, Serializable serializable) {
        this.first = (A)obj;
        this.second = (B)serializable;
	}

	public final A getFirst() {
		return this.first;
	}

	public final B getSecond() {
		return this.second;
	}


	public final A component1() {
		return this.first;
	}

	public final B component2() {
		return this.second;
	}

	@Override
	public final boolean equals(Object object) {
		boolean areEqual;
		if (this == object) {
			return true;
		}
		if (!(object instanceof Pair)) {
			return false;
		}
		Pair pair = (Pair) object;
		// Compares first, then second, through Preconditions.areEqual, returning false at the
		// first mismatch.
		areEqual = Preconditions.areEqual(this.first , pair.first);
		if (!areEqual) {
			return false;
		}
		 areEqual = Preconditions.areEqual(this.second,pair.second);
		if (!areEqual) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
        A firstValue = this.first;
        // A null value hashes as 0, and the first hash is multiplied by 31 before the second is
        // added. Hashes 1 and 2 give 33, while swapped they give 2*31+1 = 63, so order matters.
        int hashCode = ((Object) firstValue) == null ? 0 : firstValue.hashCode();
        B secondValue = this.second;
        return ((hashCode * 31) + (secondValue == null ? 0 : secondValue.hashCode()));
    }
}
