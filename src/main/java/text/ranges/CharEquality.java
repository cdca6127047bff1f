package text.ranges;

/** Char comparison that can ignore case (as Kotlin's Char.equals(other, ignoreCase)). */
final class CharEquality {
    /**
     * Example: 'a' and 'A' with ignoreCase both become 'A' when upper-cased, so they match. The
     * lower-case comparison of the upper-cased chars also covers letters whose upper-case forms
     * differ but whose lower-case forms agree.
     */
    static boolean areEqual(char first, char second, boolean ignoreCase) {
        if (first == second) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        char upper1 = Character.toUpperCase(first);
        char upper2 = Character.toUpperCase(second);
        return upper1 == upper2 || Character.toLowerCase(upper1) == Character.toLowerCase(upper2);
    }
}
