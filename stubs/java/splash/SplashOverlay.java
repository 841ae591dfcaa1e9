// Stand-in for the splash-screen plug-in's overlay views and draw state (Capacitor plug-in).
package splash;

import android.view.View;

public class SplashOverlay {
    public View iconView;
    public View backgroundView;
    public View contentView;
    public boolean awaitingDraw;
    public Runnable pendingTask;
}
