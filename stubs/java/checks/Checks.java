// Stand-in for Kotlin's Intrinsics (null and equality checks) under the fragments' name.
package checks;

import java.util.Objects;

public class Checks {
    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    /** A non-null parameter that was passed null. */
    public static void checkParameter(String name, Object value) {
        if (value == null) throw new NullPointerException("Parameter specified as non-null is null: parameter " + name);
    }

    /** A platform call's value that must not be null. */
    public static void checkValue(String expression, Object value) {
        if (value == null) throw new NullPointerException(expression + " must not be null");
    }
}
