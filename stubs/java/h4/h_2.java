// Stand-in for Kotlin's null checks (kotlin.jvm.internal.Intrinsics).
package h4;

import java.util.Objects;

public final class h_2 {
    /** checkNotNullParameter. */
    public static void e(String name, Object value) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + name);
        }
    }

    /** areEqual. */
    public static boolean a(Object first, Object second) {
        return Objects.equals(first, second);
    }

    /** checkNotNull. */
    public static void b(Object value) {
        if (value == null) throw new NullPointerException();
    }

    /** checkNotNullExpressionValue. */
    public static void d(String expression, Object value) {
        if (value == null) throw new NullPointerException(expression + " must not be null");
    }
}
