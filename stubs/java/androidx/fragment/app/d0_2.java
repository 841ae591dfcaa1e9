// Stand-in for a minified merged holder (kind c, object d); as ActivityResultContract.SynchronousResult, d is the value.
package androidx.fragment.app;

public class d0_2 {
    public final int c;
    public final Object d;

    public d0_2(int kind, Object target) {
        this.c = kind;
        this.d = target;
    }
}
