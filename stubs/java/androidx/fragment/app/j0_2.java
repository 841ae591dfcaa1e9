// Stand-in for FragmentManager's LaunchedFragmentInfo (minified): who started an intent sender, with which code.
package androidx.fragment.app;

public final class j0_2 {
    public final String c;
    public final int d;

    public j0_2(String who, int requestCode) {
        this.c = who;
        this.d = requestCode;
    }
}
