// Stand-in for Kotlin's SuspendLambda: a suspend block with its arity and the continuation it completes.
package lambdas;

import continuations.Continuation;

public abstract class SuspendBlock implements Continuation {
    public final int arity;
    public final Continuation completion;

    protected SuspendBlock(int arity, Continuation completion) {
        this.arity = arity;
        this.completion = completion;
    }

    /** A new instance bound to the given receiver and continuation; blocks that take one override it. */
    public Continuation create(Object value, Continuation completion) {
        throw new UnsupportedOperationException("create(Any?;Continuation) has not been overridden");
    }

    public abstract Object invokeSuspend(Object result);
}
