// Stand-in for a minified merged lambda holder; kinds 13 and 14 are ActivityRecreator's posted steps.
package fonts;

import android.app.Application;

import recreate.RecreateCallbacks;

public final class DeferredAction implements Runnable {
    private final int kind;
    private final Object first;
    private final Object second;

    public DeferredAction(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 13:
                ((RecreateCallbacks) first).recreatingToken = second;
                return;
            case 14:
                ((Application) first).unregisterActivityLifecycleCallbacks((RecreateCallbacks) second);
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
