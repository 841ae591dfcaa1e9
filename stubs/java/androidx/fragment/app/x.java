// Stand-in for androidx FragmentHostCallback (minified): v is the host's fragment manager.
package androidx.fragment.app;

public class x {
    public final n0_2 v = new n0_2();
}
