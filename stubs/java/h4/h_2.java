// Stand-in for Kotlin's null checks (kotlin.jvm.internal.Intrinsics).
package h4;

public final class h_2 {
    /** checkNotNullParameter. */
    public static void e(String name, Object value) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + name);
        }
    }
}
