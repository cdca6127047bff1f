/*
 * Static helpers in which the equality variants all funnel into one null-safe equals. contains,
 * indexOf and split hand the searching to StringSearchKt and FindAnyOfFunction.
 */
package text.ranges;

import app.common.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Kotlin String functions the decompiled code calls (as kotlin.text.StringsKt). */
public final class StringUtils {
    private StringUtils() {
    }

    /** Null-safe; two nulls are equal. */
    public static boolean equals(String first, String second, boolean ignoreCase) {
        if (first == null) {
            return second == null;
        }
        // first is non-null here, and a null second gives false in both branches.
        return ignoreCase ? first.equalsIgnoreCase(second) : first.equals(second);
    }

    public static boolean equalsIgnoreCase(String first, String second, boolean ignoreCase) {
        return equals(first, second, ignoreCase);
    }

    public static boolean areEqual(String first, String second, boolean ignoreCase) {
        return equals(first, second, ignoreCase);
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringSearchKt.indexOfImpl(text, other, 0, text.length(), ignoreCase, false) >= 0;
    }

    /** Replaces every occurrence of oldValue, case-sensitively. */
    public static String replace(String text, String oldValue, String newValue) {
        return text.replace(oldValue, newValue);
    }

    /** indexOf with the defaults mask of Kotlin's indexOf$default (ignoreCase when bit 4 is clear). */
    public static int indexOf(CharSequence text, String string, int startIndex, boolean ignoreCase, int mask) {
        // Bit 4 set in mask forces a case-sensitive search whatever ignoreCase says. For example,
        // mask 4 with ignoreCase true searches case-sensitively.
        return StringSearchKt.indexOf(startIndex, text, string, (mask & 4) == 0 && ignoreCase);
    }

    /** Splits around any of the delimiters, keeping empty parts, e.g. "a@" gives ["a", ""]. */
    public static List<String> split(CharSequence text, String[] delimiters) {
        FindAnyOfFunction nextMatch = new FindAnyOfFunction(Arrays.asList(delimiters), false);
        List<String> parts = new ArrayList<>();
        int start = 0;
        int searchIndex = 0;
        Pair match;
        // Each match is read as a Pair of start index and length. The loop stops when no match is
        // found or when the search index passes the end.
        while (searchIndex <= text.length() && (match = (Pair) nextMatch.invoke(text, searchIndex)) != null) {
            int index = (Integer) match.getFirst();
            int length = (Integer) match.getSecond();
            parts.add(text.subSequence(start, index).toString());
            start = index + length;
            // A zero-length match would repeat at the same index forever, so the search moves one
            // past it. For example, "a@b" split on "@" matches at 1, adds "a", and resumes at 2.
            searchIndex = start + (length == 0 ? 1 : 0);
        }
        // The tail after the last match is always added, so text with no delimiter gives one part,
        // the whole text.
        parts.add(text.subSequence(start, text.length()).toString());
        return parts;
    }
}
