// Stand-in for kotlinx coroutines' JobSupport state updater.
package p4;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import u4.q_2;

public class ContextKeys {
    public static final AtomicReferenceFieldUpdater<q_2, Object> stateUpdater =
            AtomicReferenceFieldUpdater.newUpdater(q_2.class, Object.class, "state");
}
