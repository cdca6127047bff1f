/*
 * Substring search and bounds helpers over CharSequence. indexOf hands case-sensitive searches in
 * a String to String.indexOf and everything else to indexOfImpl. indexOfImpl walks a clamped index
 * range forward or backward and tests each position with regionMatches for two Strings or
 * regionMatchesImpl otherwise, returning the first matching index or -1.
 */
package text.ranges;

import android.support.v4.media.a_2;

import app.collections.Preconditions;
import kotlin.ranges.IntProgression;
import app.range.IntRange;

class StringSearchKt extends RegionMatchers {
    /**
     * Forward searches cover positions max(startIndex, 0) up to min(endIndex, length); backward
     * searches run from min(startIndex, lastIndex) down to max(endIndex, 0). For "hello", other
     * "l", fromEnd, startIndex 10 and endIndex 0, the walk starts at 4, fails on 'o' and returns
     * 3.
     */
    static final int indexOfImpl(CharSequence charSequence, CharSequence other, int startIndex, int endIndex, boolean ignoreCase, boolean fromEnd) {
        IntProgression intRange;
        if (!fromEnd) {
            int length = charSequence.length();
            intRange = new IntRange(startIndex < 0 ? 0 : startIndex, endIndex > length ? length : endIndex);
        } else {
            int lastIndex = lastIndex(charSequence);
            int first = startIndex > lastIndex ? lastIndex : startIndex;
            int end = endIndex < 0 ? 0 : endIndex;
            intRange = IntProgression.Companion.fromClosedRange(first, end, -1);
        }
        boolean isString = charSequence instanceof String;
        if (isString && (other instanceof String)) {
            int index = intRange.getFirst();
            int limit = intRange.getLast();
            int step = intRange.getStep();
            // An empty range, such as a start past the end, skips the loop and returns -1.
            if (step > 0 && index <= limit || step < 0 && limit <= index) {
                while (true) {
                    if (RegionMatchers.regionMatches(index, other.length(), (String) other, (String) charSequence, ignoreCase)) {
                        return index;
                    }
                    if (index == limit) {
                        return -1;
                    }
                    index += step;
                }
            }
        } else {
            int index = intRange.getFirst();
            int limit = intRange.getLast();
            int step = intRange.getStep();
            if (step > 0 && index <= limit || step < 0 && limit <= index) {
                while (!regionMatchesImpl(other, ignoreCase, charSequence, index, other.length())) {
                    if (index == limit) {
                        return -1;
                    }
                    index += step;
                }
                return index;
            }
        }
        return -1;
    }

    /**
     * Negative values throw IllegalArgumentException; zero and above return normally.
     */
    public static final void requireNonNegativeLimit(int i) {
        boolean valid;
        if (i >= 0) {
            valid = true;
        } else {
            valid = false;
        }
        if (!valid) {
            String message = a_2.m("Limit must be non-negative, but was ", i);
            throw new IllegalArgumentException(message.toString());
        }
    }

    public static final int lastIndex(CharSequence charSequence) {
        Preconditions.checkNotNull(charSequence, "<this>");
        // An empty sequence gives -1.
        return charSequence.length() - 1;
    }

    public static final int indexOf(int startIndex, CharSequence charSequence, String string, boolean ignoreCase) {
        Preconditions.checkNotNull(charSequence, "<this>");
        Preconditions.checkNotNull(string, "string");
        // Java's String.indexOf treats a negative start as 0 and returns -1 for a start past the
        // end.
        return !ignoreCase && charSequence instanceof String ? ((String) charSequence).indexOf(string, startIndex)
                : indexOfImpl(charSequence, string, startIndex, charSequence.length(), ignoreCase, false);
    }

    public static final boolean regionMatchesImpl(CharSequence charSequence, boolean ignoreCase, CharSequence other, int offset, int length) {
        Preconditions.checkNotNull(charSequence, "<this>");
        Preconditions.checkNotNull(other, "other");
        // Fails when offset is negative, when the receiver is shorter than length, or when the
        // region would run past the end of other; e.g. other of length 5 with length 2 allows
        // offsets 0 to 3 only.
        if (offset < 0 || charSequence.length() - length < 0 || offset > other.length() - length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            // The receiver is always read from its index 0, while other is read from offset.
            if (!CharEquality.areEqual(charSequence.charAt(0 + i), other.charAt(offset + i), ignoreCase)) {
                return false;
            }
        }
        return true;
    }
}
