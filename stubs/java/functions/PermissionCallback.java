// Stand-in for Kotlin's Function2.
package functions;

public interface PermissionCallback {
    Object invoke(Object first, Object second);
}
