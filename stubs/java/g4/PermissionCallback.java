// Stand-in for Kotlin's two-argument function type (a suspending block: receiver, continuation).
package g4;

public interface PermissionCallback {
    Object invoke(Object receiver, Object continuation);
}
