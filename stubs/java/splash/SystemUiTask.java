// Stand-in for the splash-screen plug-in's system-bar task (Capacitor plug-in): hides the
// system bars (mode 2, immersive) or the status bar (mode 0, full screen) over the splash.
package splash;

import android.view.WindowInsets;
import android.view.WindowInsetsController;

import androidx.appcompat.app.AppCompatActivity;

public class SystemUiTask implements Runnable {
    private final SplashScreen screen;
    private final AppCompatActivity activity;
    private final int mode;

    public SystemUiTask(SplashScreen screen, AppCompatActivity activity, int mode) {
        this.screen = screen;
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        WindowInsetsController controller = screen.splashView.getWindowInsetsController();
        if (controller == null) controller = activity.getWindow().getInsetsController();
        if (controller == null) return;
        controller.hide(mode == 2 ? WindowInsets.Type.systemBars() : WindowInsets.Type.statusBars());
        if (mode == 2) controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
