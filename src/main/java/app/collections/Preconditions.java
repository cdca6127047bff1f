/*
 * Static checks that throw on null or report a lateinit property read too early, plus two equality
 * helpers and an int compare. Each family has one method that does the work, and the rest forward
 * to it, so the message is the same whichever name is called. Expression checks end in " must not
 * be null", parameter checks start with "Parameter specified as non-null is null: parameter ", and
 * every uninitialized variant throws IllegalStateException.
 */
package app.collections;

/**
 * Null and equality checks in the form of kotlin.jvm.internal.Intrinsics, under the several names
 * the decompiled code calls them by.
 */
public final class Preconditions {
    /**
     * The private constructor means the class is used only through its static methods.
     */
    private Preconditions() {
    }

    /**
     * Throws with no message, so the exception's getMessage is null.
     */
    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * Unlike java.util.Objects.requireNonNull, it returns nothing.
     */
    public static void requireNonNull(Object value) {
        checkNotNull(value);
    }

    /** A null expression result names the expression, e.g. "getActivity(...)". */
    public static void checkNotNullExpressionValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void checkExpressionValueIsNotNull(Object value, String expression) {
        checkNotNullExpressionValue(value, expression);
    }

    public static void checkNotNullExpression(Object value, String expression) {
        checkNotNullExpressionValue(value, expression);
    }

    public static void checkExpressionNotNull(Object value, String expression) {
        checkNotNullExpressionValue(value, expression);
    }

    public static void checkExpressionValue(Object value, String expression) {
        checkNotNullExpressionValue(value, expression);
    }

    /** A null argument names the parameter. */
    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + name);
        }
    }

    public static void checkParameterNotNull(Object value, String name) {
        checkNotNullParameter(value, name);
    }

    public static void checkParameterIsNotNull(Object value, String name) {
        checkNotNullParameter(value, name);
    }

    public static void checkNotNullParam(Object value, String name) {
        checkNotNullParameter(value, name);
    }

    public static boolean areEqual(Object first, Object second) {
        // Null-aware equality: areEqual(null, null) is true and areEqual(null, "a") is false.
        // Otherwise the first argument's equals decides.
        return first == null ? second == null : first.equals(second);
    }

    public static boolean equal(Object first, Object second) {
        return areEqual(first, second);
    }

    public static int compare(int first, int second) {
        // Returns a negative, zero or positive result, such as compare(3, 5) < 0, without the
        // overflow that subtraction could cause.
        return Integer.compare(first, second);
    }

    /** A lateinit property read before it was set. */
    public static void throwUninitializedPropertyAccessException(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }

    public static void throwUninitializedProperty(String name) {
        throwUninitializedPropertyAccessException(name);
    }

    public static void throwUninitialized(String name) {
        throwUninitializedPropertyAccessException(name);
    }

    /**
     * fail reports an uninitialized lateinit property, not a general failure: fail("x") throws
     * "lateinit property x has not been initialized".
     */
    public static void fail(String name) {
        throwUninitializedPropertyAccessException(name);
    }
}
