/*
 * Delegates to Java's String.regionMatches, with other as the receiver from index 0, so a region
 * that runs past the end of either string gives false.
 */
package text.ranges;

/** Region comparison of two Strings (as Kotlin's String.regionMatches). */
class RegionMatchers {
    /** Compares other's first length chars with receiver's from offset. */
    static boolean regionMatches(int offset, int length, String other, String receiver, boolean ignoreCase) {
        return other.regionMatches(ignoreCase, 0, receiver, offset, length);
    }
}
