// Stand-in for androidx core's ViewCompat (minified): its view-animator map.
package i0;

import java.util.WeakHashMap;

public final class j0_2 {
    public static final WeakHashMap a = new WeakHashMap();
}
