/*
 * Layout parameters for CoordinatorLayout children that add gravity, anchor, keyline, inset-edge
 * and dodge settings to the usual margins. The attribute constructor reads these settings from the
 * layoutParams styleable. When a behavior class name is given, it resolves the name, caches the
 * class's constructor in a per-thread map and instantiates it. The other constructors copy only
 * what their superclass constructor copies and leave these fields at their defaults: -1 for
 * keyline and anchorId, 0 for the rest.
 */
package coordinator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams {
    public boolean hasBehavior = false;
    public int gravity = 0;
    public int insetEdge = 0;
    /**
     * -1 means no keyline, and the attribute read below uses the same default.
     */
    public int keyline = -1;
    /**
     * -1 means no anchor view, and is the default when the attribute is absent.
     */
    public int anchorId = -1;
    public int anchorGravity = 0;
    public int dodgeInsetEdges = 0;
    public final Rect tempRect = new Rect();
    public View anchorView;
    public View dodgeView;
    public int offsetX;
    public int offsetY;

    public CoordinatorLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The indices passed to the getters below are positions in this styleable array, so they
        // must stay in step with its order.
        TypedArray styledAttributes = context.obtainStyledAttributes(attributeSet, styles.Styleables.layoutParams);
        this.gravity = styledAttributes.getInteger(0, 0);
        this.anchorId = styledAttributes.getResourceId(1, -1);
        this.insetEdge = styledAttributes.getInteger(2, 0);
        this.keyline = styledAttributes.getInteger(6, -1);
        this.anchorGravity = styledAttributes.getInt(5, 0);
        this.dodgeInsetEdges = styledAttributes.getInt(4, 0);
        boolean hasValue = styledAttributes.hasValue(3);
        this.hasBehavior = hasValue;
        if (hasValue) {
            String behaviorName = styledAttributes.getString(3);
            if (!TextUtils.isEmpty(behaviorName)) {
                // resolve relative and bare class names before loading the behavior
                if (behaviorName.startsWith(".")) {
                    behaviorName = context.getPackageName() + behaviorName;
                } else if (behaviorName.indexOf('.') < 0) {
                    String widgetPackage = CoordinatorLayout.t_3;
                    if (!TextUtils.isEmpty(widgetPackage)) {
                        behaviorName = widgetPackage + "." + behaviorName;
                    }
                }
                try {
                    // Constructors are cached per thread under the resolved name, so each class is
                    // looked up by reflection at most once per thread.
                    ThreadLocal constructors = CoordinatorLayout.v;
                    Map map = (Map) constructors.get();
                    if (map == null) {
                        map = new HashMap<>();
                        constructors.set(map);
                    }
                    Constructor constructor = (Constructor) map.get(behaviorName);
                    if (constructor == null) {
                        // Loads the class through the context's class loader without initializing
                        // it. A missing class or constructor ends up in the catch below.
                        constructor = Class.forName(behaviorName, false, context.getClassLoader())
                                .getConstructor(CoordinatorLayout.u);
                        constructor.setAccessible(true);
                        map.put(behaviorName, constructor);
                    }
                    // any non-null instance is rejected
                    if (constructor.newInstance(context, attributeSet) != null) {
                        throw new ClassCastException();
                    }
                } catch (Exception e) {
                    // Every failure is wrapped with the resolved class name, so the message shows
                    // the name that was actually tried.
                    throw new RuntimeException("Could not inflate Behavior subclass " + behaviorName, e);
                }
            }
        }
        // Returns the TypedArray to its pool, so it must not be read after this.
        styledAttributes.recycle();
    }

    public CoordinatorLayoutParams(CoordinatorLayoutParams coordinatorLayoutParams) {
        super(coordinatorLayoutParams);
    }

    public CoordinatorLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
    }

    public CoordinatorLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public CoordinatorLayoutParams() {
        // Both dimensions start as wrap_content and every other field keeps its default.
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
