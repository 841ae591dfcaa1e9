// Stand-in for the splash-screen plug-in's window overlay (Capacitor plug-in).
package splash;

import android.view.View;
import android.view.WindowManager;

public class SplashScreen {
    public final SplashConfig config;
    public final WindowManager windowManager;
    public final View splashView;
    public final View spinner;

    public SplashScreen(SplashConfig config, WindowManager windowManager, View splashView, View spinner) {
        this.config = config;
        this.windowManager = windowManager;
        this.splashView = splashView;
        this.spinner = spinner;
    }
}
