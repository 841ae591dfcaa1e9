// Stand-in for androidx.activity.ComponentDialog under its minified name; b is its fallback back press.
package androidx.activity;

import android.app.Dialog;
import android.content.Context;

public class t_2 extends Dialog {
    public t_2(Context context) {
        super(context);
    }

    public static void b(t_2 dialog) {
        dialog.onBackPressed();
    }
}
