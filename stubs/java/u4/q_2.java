// Stand-in for kotlinx coroutines' scope coroutine (JobSupport) without children: its state is
// active (null) until it completes once with a final state.
package u4;

import p4.ContextKeys;
import p4.u_2;

/**
 * Unlike kotlinx ScopeCoroutine, completing here resumes no waiting caller.
 */
public class q_2 {
    public volatile Object state;

    /** tryMakeCompleting: COMPLETING_ALREADY when complete, COMPLETING_RETRY when the state moved, else the final state. */
    public Object O(Object expected, Object proposed) {
        if (expected != null) return u_2.d;
        return ContextKeys.stateUpdater.compareAndSet(this, null, proposed) ? proposed : u_2.f_2;
    }

    /** makeCompletingOnce. */
    public Object F(Object proposed) {
        while (true) {
            Object state = O(this.state, proposed);
            if (state == u_2.d) throw new IllegalStateException("Job " + this + " is already complete or completing");
            if (state != u_2.f_2) return state;
        }
    }

    /** afterCompletion: no one waits on this coroutine. */
    public void o(Object state) {}

    /** afterCompletionUndispatched. */
    public void T() {}
}
