// Stand-in for the splash-screen plug-in's fade-out listener (Capacitor plug-in).
package splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class FadeListener extends AnimatorListenerAdapter {
    public boolean faded;

    @Override
    public void onAnimationEnd(Animator animation) {
        faded = true;
    }
}
