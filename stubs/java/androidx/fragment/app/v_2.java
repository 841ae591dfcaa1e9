// Stand-in for androidx Fragment (minified): its activity-result callback.
package androidx.fragment.app;

import android.content.Intent;

public class v_2 {
    /** onActivityResult: fragments that start activities override it. */
    public void s(int requestCode, int resultCode, Intent data) {
    }
}
