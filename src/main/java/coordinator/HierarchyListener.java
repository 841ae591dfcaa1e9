/*
 * Forwards a CoordinatorLayout's child add and remove events to the listener the layout keeps in
 * q, when one is set. On removal it first calls the layout's o with 2 and only then forwards the
 * event. On addition it only forwards.
 */
package coordinator;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class HierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    public final CoordinatorLayout layout;

    public HierarchyListener(CoordinatorLayout coordinatorLayout) {
        this.layout = coordinatorLayout;
    }

    @Override // android.view.ViewGroup.OnHierarchyChangeListener
    public final void onChildViewAdded(View parent, View child) {
        // q is read on each event, so a listener set or cleared after this object was created
        // takes effect at once.
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.layout.q;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewAdded(parent, child);
        }
    }

    @Override // android.view.ViewGroup.OnHierarchyChangeListener
    public final void onChildViewRemoved(View parent, View child) {
        CoordinatorLayout coordinatorLayout = this.layout;
        // let the layout react to the removed child before forwarding the event
        coordinatorLayout.o(2);
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = coordinatorLayout.q;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewRemoved(parent, child);
        }
    }
}
