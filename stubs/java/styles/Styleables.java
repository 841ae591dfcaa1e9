// Stand-in for the CoordinatorLayout library's R.styleable (minified fragment): the child layout attributes.
package styles;

import com.gartavel.app.R;

public final class Styleables {
    private Styleables() {
    }

    /** In the order coordinator.CoordinatorLayoutParams reads them by position. */
    public static final int[] layoutParams = {android.R.attr.layout_gravity, R.attr.layout_anchor,
            R.attr.layout_insetEdge, R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges,
            R.attr.layout_anchorGravity, R.attr.layout_keyline};
}
