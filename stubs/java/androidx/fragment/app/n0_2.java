// Stand-in for androidx FragmentManager (minified): F the intent senders started, c its fragments by id,
// its pending transactions and its listener list (n).
package androidx.fragment.app;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;

public class n0_2 {
    /** The fragments added, by their internal id. */
    public static final class Store {
        public final HashMap<String, v_2> active = new HashMap<>();

        /** findFragmentByWho. */
        public v_2 e(String who) {
            return active.get(who);
        }
    }

    public final ArrayDeque<j0_2> F = new ArrayDeque<>();
    public final Store c = new Store();
    public final ArrayList<Runnable> pending = new ArrayList<>();
    public final ArrayList<Object> n = new ArrayList<>();

    /** executePendingTransactions: runs what is queued, in order; true when something ran. */
    public boolean P() {
        boolean ran = false;
        while (!pending.isEmpty()) {
            pending.remove(0).run();
            ran = true;
        }
        return ran;
    }
}
