// Stand-in for ComponentActivity's back-invoker lifecycle observer (androidx.activity, minified):
// the dispatcher and the activity it joins.
package androidx.activity;

import androidx.lifecycle.LifecycleObserver;

public final class f implements LifecycleObserver {
    public final d0_2 dispatcher;
    public final r_2 activity;

    public f(d0_2 dispatcher, r_2 activity) {
        this.dispatcher = dispatcher;
        this.activity = activity;
    }
}
