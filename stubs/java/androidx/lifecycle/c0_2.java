// Stand-in for androidx.lifecycle.ProcessLifecycleOwner under its minified name: started (c) and resumed
// (d) activity counts, pause sent (e), stop sent (f) and its registry (h).
package androidx.lifecycle;

public class c0_2 implements LifecycleOwner {
    public int c;
    public int d;
    public boolean e = true;
    public boolean f = true;
    public final t_2 h = new t_2(this);

    @Override
    public Lifecycle getLifecycle() {
        return h;
    }
}
