// Stand-in for Kotlin's Intrinsics null checks.
package h4;

public class Validation {
    public static void checkParameter(String name, Object value) {
        if (value == null) throw new NullPointerException("Parameter specified as non-null is null: parameter " + name);
    }

    public static void checkNotNull(Object value) {
        if (value == null) throw new NullPointerException();
    }

    public static void checkExpressionValue(String expression, Object value) {
        if (value == null) throw new NullPointerException(expression + " must not be null");
    }
}
