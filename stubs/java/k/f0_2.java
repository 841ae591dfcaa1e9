// Stand-in for AppCompat's SubMenuBuilder (minified): z is the parent menu, A the item that opens it.
package k;

public class f0_2 extends n_2 {
    public final n_2 z;
    public final Object A;

    public f0_2(n_2 parent, Object item) {
        this.z = parent;
        this.A = item;
    }

    @Override
    public n_2 k() {
        return z.k();
    }
}
