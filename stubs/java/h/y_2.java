// Stand-in for AppCompat's AutoNightModeManager (minified): re-applies day/night when its broadcast arrives.
package h;

import androidx.appcompat.app.AppCompatDelegate;

public class y_2 {
    private final AppCompatDelegate delegate;

    public y_2(AppCompatDelegate delegate) {
        this.delegate = delegate;
    }

    /** onChange. */
    public void g() {
        delegate.applyDayNight();
    }
}
