// Stand-in for the splash-screen plug-in's fade-in listener (Capacitor plug-in).
package splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class ShowListener extends AnimatorListenerAdapter {
    public boolean shown;

    @Override
    public void onAnimationEnd(Animator animation) {
        shown = true;
    }
}
