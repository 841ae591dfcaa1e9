// Stand-in for a Filesystem plug-in coroutine task (minified): runs its block in its scope.
package blocks;

import continuations.Continuation;

import kotlin.jvm.functions.Function3;

import runtime.TaskScope;

public final class BlockTask implements Runnable {
    private final Function3 block;
    private final TaskScope scope;
    private final Continuation completion;

    /** kind: the merged task's kind; every kind runs its block. */
    public BlockTask(Function3 block, TaskScope scope, Continuation completion, int kind) {
        this.block = block;
        this.scope = scope;
        this.completion = completion;
    }

    @Override
    public void run() {
        block.invoke(scope, null, completion);
    }
}
