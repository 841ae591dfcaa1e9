// Stand-in for Kotlin's TypeIntrinsics arity check before a cast to a function type.
package h4;

import z3.SuspendingBlock;

public class CoroutineProbe {
    public static void checkArity(int arity, Object block) {
        if (block instanceof SuspendingBlock && ((SuspendingBlock) block).arity != arity) {
            throw new ClassCastException(block.getClass().getName() + " cannot be cast to kotlin.jvm.functions.Function" + arity);
        }
    }
}
