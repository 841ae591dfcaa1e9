// Stand-in for Kotlin's SuspendLambda: a suspending block that knows its arity.
package z3;

import kotlin.jvm.functions.Function2;

public abstract class SuspendingBlock implements Function2 {
    public final int arity;

    public SuspendingBlock(int arity) {
        this.arity = arity;
    }
}
