// Stand-in for androidx core's ResourcesCompat colour-state-list cache, its lock and per-thread TypedValue.
package y;

import java.util.WeakHashMap;

public class ColorStateCache {
    public static final Object lock = new Object();
    public static final WeakHashMap cache = new WeakHashMap();
    public static final ThreadLocal typedValueCache = new ThreadLocal();
}
