package app.collections;

/** Short names of the {@link Preconditions} checks (as kotlin.jvm.internal.Intrinsics). */
public final class d_2 {
    private d_2() {
    }

    public static boolean a(Object first, Object second) {
        return Preconditions.areEqual(first, second);
    }

    public static void b(Object value) {
        Preconditions.checkNotNull(value);
    }

    public static void c(Object value, String expression) {
        Preconditions.checkNotNullExpressionValue(value, expression);
    }

    public static void d(Object value, String name) {
        Preconditions.checkNotNullParameter(value, name);
    }
}
