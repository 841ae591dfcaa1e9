// Stand-in for androidx core's LocationManagerCompat listener map.
package c0;

import java.util.WeakHashMap;

public class CompatCache {
    public static final WeakHashMap cache = new WeakHashMap();
}
