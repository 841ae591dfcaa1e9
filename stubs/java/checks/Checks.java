// Stand-in for Kotlin's Intrinsics equality and null checks.
package checks;

import java.util.Objects;

public class Checks {
    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static void checkParameterNotNull(String name, Object value) {
        if (value == null) throw new NullPointerException("Parameter specified as non-null is null: parameter " + name);
    }

    public static void checkExpressionNotNull(String expression, Object value) {
        if (value == null) throw new NullPointerException(expression + " must not be null");
    }
}
