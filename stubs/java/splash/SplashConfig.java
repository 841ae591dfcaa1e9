// Stand-in for the splash-screen plug-in's settings (Capacitor plug-in).
package splash;

public class SplashConfig {
    public boolean immersive;
    public boolean fullScreen;
    public boolean showSpinner;
}
