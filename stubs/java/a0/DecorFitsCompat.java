// Stand-in for androidx core's WindowCompat API 30 / 35 setDecorFitsSystemWindows.
package a0;

import android.view.View;
import android.view.Window;

public class DecorFitsCompat {
    public static void applyApi30(Window window, boolean decorFits) {
        View decorView = window.getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(decorFits ? visibility & ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE : visibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setDecorFitsSystemWindows(decorFits);
    }

    public static void applyApi35(Window window, boolean decorFits) {
        window.setDecorFitsSystemWindows(decorFits);
    }
}
