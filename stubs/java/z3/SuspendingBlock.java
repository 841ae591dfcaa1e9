// Stand-in for Kotlin's SuspendLambda: a suspending block that knows its arity.
package z3;

import g4.PermissionCallback;

public abstract class SuspendingBlock implements PermissionCallback {
    public final int arity;

    public SuspendingBlock(int arity) {
        this.arity = arity;
    }
}
