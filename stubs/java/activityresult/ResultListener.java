// Stand-in for Capacitor's file-chooser result callback (host program).
package activityresult;

import androidx.activity.result.ActivityResult;

public interface ResultListener {
    void onFileChosen(ActivityResult activityResult);
}
