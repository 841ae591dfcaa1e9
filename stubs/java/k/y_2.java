// Stand-in for AppCompat's MenuPresenter.Callback (minified).
package k;

public interface y_2 {
    void onMenuClosed(n_2 menu, boolean allMenusAreClosing);

    boolean onSubMenuSelected(n_2 subMenu);
}
