// Stand-in for androidx CoordinatorLayout (minified members): a ViewGroup that forwards hierarchy
// events through coordinator.HierarchyListener and runs its pre-draw pass through coordinator.PreDrawListener.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.WindowInsetsCompat;

import coordinator.CoordinatorLayoutParams;
import coordinator.HierarchyListener;
import coordinator.PreDrawListener;

public class CoordinatorLayout extends ViewGroup {
    /** Package prefixed to bare behaviour class names. */
    public static final String t_3 = CoordinatorLayout.class.getPackage().getName();
    /** Behaviour constructor parameters. */
    public static final Class[] u = {Context.class, AttributeSet.class};
    /** Per-thread cache of behaviour constructors by class name. */
    public static final ThreadLocal v = new ThreadLocal();

    /** The last window insets applied. */
    public WindowInsetsCompat n;
    /** Whether the status-bar background is drawn (a top inset is present). */
    public boolean o;
    /** The caller's hierarchy listener. */
    public ViewGroup.OnHierarchyChangeListener q;
    private final PreDrawListener preDrawListener = new PreDrawListener(this);

    public CoordinatorLayout(Context context) {
        super(context);
        super.setOnHierarchyChangeListener(new HierarchyListener(this));
    }

    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        q = listener;
    }

    /**
     * Lets the children react to a change (0 pre-draw, 1 nested scroll, 2 child removed). Children
     * react through behaviours, which this stand-in does not load, so there is nothing to update.
     */
    public void o(int type) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new CoordinatorLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child goes to the top-left corner at its measured size. Unlike androidx
            // CoordinatorLayout, gravity, anchors and keylines are ignored.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }
}
