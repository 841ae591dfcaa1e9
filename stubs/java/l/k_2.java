// Stand-in for AppCompat's ActionMenuPresenter (minified): e is its menu, g the owner's callback.
package l;

public class k_2 {
    public k.n_2 e;
    public k.y_2 g;
}
