/*
 * Tests the coordinator layout support on Robolectric. The cases cover layout params read from
 * attributes, how behavior class names are resolved, the matrix that maps a descendant into the
 * layout, and how hierarchy and pre-draw events reach the layout's o hook and the caller's
 * listener. A SavedState round trip through a Parcel is also checked. Each layout made by layout()
 * records its o(type) calls in events, and hierarchy tests add their listener's calls to the same
 * list, so a test can check their order.
 */
package coordinator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcel;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.customview.view.AbsSavedState;

import com.gartavel.app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoordinatorTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    private CoordinatorLayout layout() {
        return new CoordinatorLayout(activity) {
            @Override
            public void o(int type) {
                events.add("o" + type);
            }
        };
    }

    private CoordinatorLayoutParams params(String behavior) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "10px")
                .addAttribute(android.R.attr.layout_height, "20px")
                .addAttribute(android.R.attr.layout_gravity, "center")
                .addAttribute(R.attr.layout_anchor, "@android:id/content")
                .addAttribute(R.attr.layout_insetEdge, "3")
                .addAttribute(R.attr.layout_anchorGravity, "5")
                .addAttribute(R.attr.layout_behavior, behavior)
                .build();
        return new CoordinatorLayoutParams(activity, attrs);
    }

    private String behaviorError(String behavior) {
        try {
            params(behavior);
            fail();
            return null;
        } catch (RuntimeException e) {
            return e.getMessage();
        }
    }

    @Test
    public void layoutParamsReadTheirAttributes() {
        CoordinatorLayoutParams params = params("");
        // 17 is Gravity.CENTER, that is CENTER_VERTICAL (16) combined with CENTER_HORIZONTAL (1),
        // parsed from "center".
        assertEquals(17, params.gravity);
        assertEquals(android.R.id.content, params.anchorId);
        assertEquals(3, params.insetEdge);
        assertEquals(5, params.anchorGravity);
        // No keyline attribute is given, so the default of -1 is expected.
        assertEquals(-1, params.keyline);
        // Even an empty layout_behavior value is expected to count as having a behavior.
        assertTrue(params.hasBehavior);
    }

    @Test
    public void behaviorNamesAreResolvedBeforeLoading() {
        // A leading dot is prefixed with the app package, a bare name with CoordinatorLayout's
        // package, and a dotted name is loaded as given; each resolved name is seen through the
        // failure message.
        assertEquals("Could not inflate Behavior subclass com.gartavel.app.Foo", behaviorError(".Foo"));
        assertEquals("Could not inflate Behavior subclass androidx.coordinatorlayout.widget.Foo", behaviorError("Foo"));
        assertEquals("Could not inflate Behavior subclass a.b.Foo", behaviorError("a.b.Foo"));
    }

    @Test
    public void descendantMatrixAppliesAncestorsAndScroll() {
        CoordinatorLayout layout = layout();
        FrameLayout parent = new FrameLayout(activity);
        View child = new View(activity);
        layout.addView(parent);
        parent.addView(child);
        parent.layout(10, 20, 110, 120);
        parent.scrollTo(5, 0);
        child.layout(3, 4, 13, 14);
        Matrix matrix = new Matrix();
        DescendantMatrix.computeDescendantMatrix(layout, child, matrix);
        float[] point = {1, 1};
        matrix.mapPoints(point);
        // Tracing the point (1,1): adding the child's offset (3,4) gives (4,5), subtracting the
        // parent's scroll (5,0) gives (-1,5), and adding the parent's offset (10,20) gives (9,25).
        assertEquals(9f, point[0], 0.001f);
        assertEquals(25f, point[1], 0.001f);
    }

    @Test
    public void hierarchyEventsReachTheCallersListener() {
        CoordinatorLayout layout = layout();
        View child = new View(activity);
        // This add happens before a caller listener is set and records nothing, because o is not
        // called on additions.
        layout.addView(child);
        layout.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View view) {
                events.add("added");
            }

            @Override
            public void onChildViewRemoved(View parent, View view) {
                events.add("removed");
            }
        });
        layout.removeView(child);
        layout.addView(child);
        layout.setOnHierarchyChangeListener(null);
        layout.removeView(child);
        // Each removal records o2 ahead of the caller's "removed". Once the listener is cleared
        // with null, only o2 remains.
        assertEquals(List.of("o2", "removed", "added", "o2"), events);
    }

    @Test
    public void preDrawRunsTheLayoutPass() {
        CoordinatorLayout layout = layout();
        // Setting the content view attaches the layout, which registers its pre-draw listener.
        activity.setContentView(layout);
        // The pass must not cancel the draw (false) and must call o once, with type 0.
        assertFalse(layout.getViewTreeObserver().dispatchOnPreDraw());
        assertEquals(List.of("o0"), events);
    }

    @Test
    public void savedStateRoundTrip() {
        SavedState state = new SavedState(AbsSavedState.EMPTY_STATE);
        state.childStates = new SparseArray();
        Bundle first = new Bundle();
        first.putString("k", "v");
        state.childStates.put(7, first);
        state.childStates.put(3, new Bundle());
        SavedState read = SavedState.CREATOR.createFromParcel(parcel(state));
        // SparseArray keeps its keys in ascending order, so key 3 comes first even though 7 was
        // put first.
        assertEquals(3, read.childStates.keyAt(0));
        assertEquals("v", ((Bundle) read.childStates.get(7)).getString("k"));
        // A state whose childStates was never set must read back as an empty array, not a missing
        // one.
        assertEquals(0, SavedState.CREATOR.createFromParcel(parcel(new SavedState(AbsSavedState.EMPTY_STATE))).childStates.size());
    }

    private static Parcel parcel(SavedState state) {
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewinding to position 0 lets createFromParcel read from the start; without it, reading
        // would begin past the written data.
        parcel.setDataPosition(0);
        return parcel;
    }
}
