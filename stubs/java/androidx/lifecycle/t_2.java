// Stand-in for androidx.lifecycle.LifecycleRegistry under its minified name: the real registry, with
// addObserver as a and handleLifecycleEvent as d.
package androidx.lifecycle;

public class t_2 extends LifecycleRegistry {
    public t_2(LifecycleOwner owner) {
        super(owner);
    }

    public final void a(LifecycleObserver observer) {
        addObserver(observer);
    }

    public final void d(l_2 event) {
        handleLifecycleEvent(Lifecycle.Event.valueOf(event.name()));
    }
}
