/*
 * Lets code that carries a result as a plain Object tell a failure apart from other values. A
 * Failure wraps the Throwable, and exceptionOrNull unwraps it. Failure values compare and hash by
 * their exception and print as Failure(<exception>).
 */
package app.common;

import java.io.Serializable;

import android.support.v4.media.a_2;
import app.collections.Preconditions;

/**
 * Declares no instance state; it only groups exceptionOrNull and Failure.
 */
public final class Result<T> implements Serializable {
	/**
	 * Returns the wrapped exception only for a Failure. Any other value, including null, gives
	 * null.
	 */
	public static final Throwable exceptionOrNull(Object obj) {
		return obj instanceof Failure ? ((Failure) obj).exception : null;
	}

	public static final class Failure implements Serializable {
		public final Throwable exception;

		@Override
		public final String toString() {
            return a_2.u("Failure(").append(this.exception).append(')').toString();
        }

		/**
		 * The exception is checked as non-null, which hashCode relies on.
		 */
		public Failure(Throwable exception) {
            Preconditions.checkParameterIsNotNull(exception, "exception");
            this.exception = exception;
        }

		@Override
		public final boolean equals(Object obj) {
            // Equality goes through the exception's equals. Throwable does not override it, so two
            // Failures are equal only when they hold the same exception instance, unless that
            // exception type defines equals itself.
            return (obj instanceof Failure) && Preconditions.areEqual(this.exception, ((Failure) obj).exception);
        }

		@Override
		public final int hashCode() {
            return this.exception.hashCode();
        }
	}
}
