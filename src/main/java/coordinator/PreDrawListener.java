/*
 * Calls the layout's o with 0 before every frame and lets drawing continue.
 */
package coordinator;

import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final CoordinatorLayout layout;

    public PreDrawListener(CoordinatorLayout coordinatorLayout) {
        this.layout = coordinatorLayout;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        // let the layout update its children before drawing
        this.layout.o(0);
        // Returning false would cancel the current draw pass.
        return true;
    }
}
