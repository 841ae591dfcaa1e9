/*
 * A suspend lambda of arity three that finishes a PluginCall once an error outcome is known.
 * invoke makes a copy with the given completion, stores the throwable on it and runs its body at
 * once with Unit. In state 0 the call is resolved with data set to an empty string, but only when
 * no throwable was passed. In any other state the call is rejected with an error built from the
 * method name and the throwable.
 */
package bridge;

import calls.PluginCalls;

import kotlin.jvm.internal.Intrinsics;

import com.getcapacitor.PluginCall;
import com.getcapacitor.JSObject;

import continuations.Continuation;

import kotlin.jvm.functions.Function3;

import lambdas.SuspendBlock;

import results.Results;

import kotlin.Unit;

public final class PluginCallContinuation extends SuspendBlock implements Function3 {
    public final PluginCall $pluginCall;
    /**
     * Set by invoke on the copy before invokeSuspend reads it. It remains null on the instance
     * invoke is called on.
     */
    public Throwable exception;
    /**
     * Chooses the branch: 0 resolves and any other value rejects. invoke keeps 0 as 0 and turns
     * every other value into 1 for the copy.
     */
    public final int resumeState;

    public PluginCallContinuation(PluginCall pluginCall, Continuation continuation, int i) {
        super(3, continuation);
        this.resumeState = i;
        this.$pluginCall = pluginCall;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object scope, Object error, Object completion) {
        Throwable th = (Throwable) error;
        Continuation continuation = (Continuation) completion;
        switch (this.resumeState) {
            case 0: {
                PluginCallContinuation pluginCallContinuation = new PluginCallContinuation(this.$pluginCall, continuation, 0);
                pluginCallContinuation.exception = th;
                Unit unit = Unit.INSTANCE;
                pluginCallContinuation.invokeSuspend(unit);
                return unit;
            }
            default: {
                PluginCallContinuation pluginCallContinuation = new PluginCallContinuation(this.$pluginCall, continuation, 1);
                pluginCallContinuation.exception = th;
                Unit unit = Unit.INSTANCE;
                pluginCallContinuation.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override // lambdas.SuspendBlock
    public final Object invokeSuspend(Object result) {
        try {
            int i = this.resumeState;
            Throwable th = this.exception;
            switch (i) {
                case 0:
                    // This throws only if result carries a failure; invoke passes Unit.
                    Results.throwOnFailure(result);
                    // In state 0, a throwable ends the body without resolving or rejecting the
                    // call.
                    if (th != null) {
                        return Unit.INSTANCE;
                    }
                    JSObject data = new JSObject();
                    data.putOpt("data", "");
                    PluginCalls.resolve(this.$pluginCall, data, 2);
                    return Unit.INSTANCE;
                default:
                    Results.throwOnFailure(result);
                    PluginCall pluginCall = this.$pluginCall;
                    String methodName = pluginCall.methodName;
                    Intrinsics.checkNotNullExpressionValue(methodName, "getMethodName(...)");
                    // th is passed exactly as invoke received it, so it is null if invoke was
                    // given a null error.
                    PluginCalls.reject(pluginCall, PluginCalls.toError(methodName, th));
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            // Rethrows the caught throwable unchanged, checked or not, so callers see its original
            // type without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked at runtime, so any Throwable passes through. At the call site the
        // compiler infers T as RuntimeException, which is why no throws clause is needed.
        throw (T) thrown;
    }
}
