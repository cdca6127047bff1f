package text.ranges;

/** Short name of {@link StringUtils#equals(String, String, boolean)}. */
public final class d_2 {
    private d_2() {
    }

    public static boolean l(String first, String second, boolean ignoreCase) {
        return StringUtils.equals(first, second, ignoreCase);
    }
}
