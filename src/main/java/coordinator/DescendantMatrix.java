/*
 * Builds the matrix that maps a view's local coordinates into the space of a CoordinatorLayout
 * ancestor. It recurses up to the child directly under the layout. On the way back down, it
 * pre-applies each parent's scroll offset, then the view's position in its parent, then the view's
 * own transform.
 */
package coordinator;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class DescendantMatrix {
    public static final ThreadLocal tempMatrix = new ThreadLocal();
    public static final ThreadLocal tempRect = new ThreadLocal();

    public static void computeDescendantMatrix(CoordinatorLayout coordinatorLayout, View view, Matrix matrix) {
        ViewParent parent = view.getParent();
        if ((parent instanceof View) && parent != coordinatorLayout) {
            View parentView = (View) parent;
            // Recursing first applies the outermost translation first. The result accumulates into
            // matrix, so the caller should pass an identity matrix.
            computeDescendantMatrix(coordinatorLayout, parentView, matrix);
            matrix.preTranslate(-parentView.getScrollX(), -parentView.getScrollY());
        }
        // Example: a view at left 10, top 20, inside a parent at 0,0 in the layout that is
        // scrolled down 5, gets a net translation of 10,15.
        matrix.preTranslate(view.getLeft(), view.getTop());
        Matrix viewMatrix = view.getMatrix();
        if (viewMatrix.isIdentity()) {
            return;
        }
        matrix.preConcat(viewMatrix);
    }
}
