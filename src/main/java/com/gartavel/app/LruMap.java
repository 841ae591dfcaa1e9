package com.gartavel.app;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LinkedHashMap capped at 4000 entries; the eldest entry is dropped once the cap is exceeded.
 */
public final class LruMap<K, V> extends LinkedHashMap<K, V> {
    @Override public final boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // Keeps at most 4000 entries; the 4001st insertion evicts the eldest in the map's
        // iteration order.
        return size() > 4000;
    }
}
