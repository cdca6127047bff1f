/*
 * Inclusive int range with step 1, compared by its first and last values. All empty ranges count
 * as equal and share one hash, and toString renders the range as "first..last".
 */
package app.range;

import kotlin.ranges.IntProgression;

public final class IntRange extends IntProgression {
    /**
     * The shared empty instance, empty because first 1 is greater than last 0.
     */
    private static final IntRange EMPTY = new IntRange(1, 0);

    public IntRange(int start, int end) {
        super(start, end, 1);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof IntRange)) {
            return false;
        }
        // Empty ranges match whatever their bounds are, so 5..2 equals 1..0.
        if (isEmpty() && ((IntRange) obj).isEmpty()) {
            return true;
        }
        Object obj2 = obj;
        if (getFirst() != ((IntRange) obj2).getFirst() || getLast() != ((IntRange) obj2).getLast()) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        if (isEmpty()) {
            // A fixed value keeps hashCode consistent with equals, which treats every empty range
            // alike.
            return -1;
        }
        // For example, 2..5 hashes to 2*31+5 = 67.
        return (getFirst() * 31) + getLast();
    }

    @Override
    public final boolean isEmpty() {
        return getFirst() > getLast();
    }

    @Override
    public final String toString() {
        StringBuilder STB = new StringBuilder();
        STB.append(getFirst());
        STB.append("..");
        STB.append(getLast());
        return STB.toString();
    }

    public static final IntRange getEMPTY() {
        return EMPTY;
    }
}
