// Stand-in for the splash overlay's pre-draw hook (splash screen): holds drawing back while the
// overlay is awaiting its first draw.
package callbacks;

import android.view.ViewTreeObserver;

import splash.SplashOverlay;

public class PreDrawHook implements ViewTreeObserver.OnPreDrawListener {
    public final Object overlay;

    public PreDrawHook(Object overlay) {
        this.overlay = overlay;
    }

    @Override
    public boolean onPreDraw() {
        return !((SplashOverlay) overlay).awaitingDraw;
    }
}
