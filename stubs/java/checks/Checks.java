// Stand-in for Kotlin's null and equality checks (kotlin.jvm.internal.Intrinsics) under the fragments' name.
package checks;

public final class Checks {
    /** A non-null parameter that was passed null. */
    public static void checkParameter(String name, Object value) {
        if (value == null) throw new NullPointerException("Parameter specified as non-null is null: parameter " + name);
    }

    /** A platform call's value that must not be null. */
    public static void checkValue(String expression, Object value) {
        if (value == null) throw new NullPointerException(expression + " must not be null");
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
