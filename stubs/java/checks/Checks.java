// Stand-in for Kotlin's Intrinsics (null and equality checks) under the fragments' names.
package checks;

import java.util.Objects;

public class Checks {
    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static void checkParameterNotNull(String name, Object value) {
        if (value == null) throw new NullPointerException("Parameter specified as non-null is null: parameter " + name);
    }

    public static void checkParameter(String name, Object value) {
        checkParameterNotNull(name, value);
    }

    public static void checkValue(String expression, Object value) {
        checkExpressionNotNull(expression, value);
    }

    public static void checkExpressionNotNull(String expression, Object value) {
        if (value == null) throw new NullPointerException(expression + " must not be null");
    }
}
