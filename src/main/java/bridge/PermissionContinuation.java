/*
 * A suspend lambda that asks a FilesystemPlugin to run a block under permission for one directory
 * path and plugin call. invoke gets a copy bound to the scope and completion through create, then
 * runs that copy's body at once with Unit. The body wraps the captured block, the scope and a null
 * in a BlockTask and hands it to runWithPermission.
 */
package bridge;

import blocks.BlockTask;

import com.capacitorjs.plugins.filesystem.FilesystemPlugin;
import com.getcapacitor.PluginCall;

import continuations.Continuation;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import lambdas.SuspendBlock;

import results.Results;

import p3.DirectoryPath;
import runtime.TaskScope;

import kotlin.Unit;

public final class PermissionContinuation extends SuspendBlock implements Function2 {
    public final Function3 $block;
    public final PluginCall $pluginCall;
    public final FilesystemPlugin $this_run;
    public final DirectoryPath $uri;
    /**
     * Holds the TaskScope that create stores. invokeSuspend casts it back, so the body must run on
     * an instance produced by create, not on the original.
     */
    public Object L$0;

    public PermissionContinuation(FilesystemPlugin filesystemPlugin, DirectoryPath pluginHandle, PluginCall pluginCall, Function3 block, Continuation continuation) {
        // Arity 2 matches Function2's scope and completion arguments.
        super(2, continuation);
        this.$this_run = filesystemPlugin;
        this.$uri = pluginHandle;
        this.$pluginCall = pluginCall;
        this.$block = block;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object completion) {
        PermissionContinuation permissionContinuation = (PermissionContinuation) create((TaskScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        permissionContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override // lambdas.SuspendBlock
    public final Continuation create(Object scope, Continuation continuation) {
        // Each call builds a new instance that shares the captured plugin, path, call and block
        // but carries its own continuation and scope.
        PermissionContinuation permissionContinuation = new PermissionContinuation(this.$this_run, this.$uri, this.$pluginCall, this.$block, continuation);
        permissionContinuation.L$0 = scope;
        return permissionContinuation;
    }

    @Override // lambdas.SuspendBlock
    public final Object invokeSuspend(Object result) {
        TaskScope taskScope = (TaskScope) this.L$0;
        // This throws only if result carries a failure; invoke passes Unit.
        Results.throwOnFailure(result);
        // The block is not run here. It goes, wrapped with the scope, to runWithPermission, which
        // decides how it is invoked.
        this.$this_run.runWithPermission(this.$uri, this.$pluginCall, new BlockTask(this.$block, taskScope, null, 3));
        return Unit.INSTANCE;
    }
}
