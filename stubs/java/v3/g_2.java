// Stand-in for Kotlin's collection helpers (kotlin.collections.CollectionsKt).
package v3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class g_2 {
    /** toList: a read-only copy. */
    public static List j0(Iterable items) {
        List copy = new ArrayList();
        for (Object item : items) {
            copy.add(item);
        }
        return Collections.unmodifiableList(copy);
    }
}
