// Stand-in for ActivityRecreator's lifecycle-check callbacks (androidx.core, minified fragment): registered
// while an activity is recreated, holding the token of the activity being recreated.
package recreate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class RecreateCallbacks implements Application.ActivityLifecycleCallbacks {
    public final Activity activity;
    public Object recreatingToken;

    public RecreateCallbacks(Activity activity) {
        this.activity = activity;
    }

    /**
     * All bodies are empty, unlike androidx.core, which tracks this activity's start and destroy.
     */
    @Override public void onActivityCreated(Activity a, Bundle state) { }
    @Override public void onActivityStarted(Activity a) { }
    @Override public void onActivityResumed(Activity a) { }
    @Override public void onActivityPaused(Activity a) { }
    @Override public void onActivityStopped(Activity a) { }
    @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
    @Override public void onActivityDestroyed(Activity a) { }
}
