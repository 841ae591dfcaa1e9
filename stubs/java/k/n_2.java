// Stand-in for AppCompat's MenuBuilder (minified): a menu that can be closed from its root.
package k;

public class n_2 {
    public boolean closed;

    /** getRootMenu. */
    public n_2 k() {
        return this;
    }

    /** close. */
    public void c(boolean allMenusAreClosing) {
        closed = true;
    }
}
