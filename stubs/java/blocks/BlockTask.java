// Stand-in for a Filesystem plug-in coroutine task (minified): runs its block in its scope.
package blocks;

import continuations.Continuation;

import functions.TriFunction;

import runtime.TaskScope;

public final class BlockTask implements Runnable {
    private final TriFunction block;
    private final TaskScope scope;
    private final Continuation completion;

    /** kind: the merged task's kind; every kind runs its block. */
    public BlockTask(TriFunction block, TaskScope scope, Continuation completion, int kind) {
        this.block = block;
        this.scope = scope;
        this.completion = completion;
    }

    @Override
    public void run() {
        block.invoke(scope, null, completion);
    }
}
