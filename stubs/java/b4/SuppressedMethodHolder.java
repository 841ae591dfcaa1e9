// Stand-in for Kotlin's reflective Throwable.addSuppressed lookup (null where the method is missing).
package b4;

import java.lang.reflect.Method;

public class SuppressedMethodHolder {
    public static final Method addSuppressedMethod = find();

    private static Method find() {
        try {
            return Throwable.class.getMethod("addSuppressed", Throwable.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
