// Stand-in for a minified merged holder (Capacitor's Logger among others): logging under the "Capacitor" tag.
package androidx.emoji2.text;

import android.util.Log;

public class d_2 {
    /** Logs an error with its cause. */
    public static void r(String message, Throwable throwable) {
        Log.e("Capacitor", message, throwable);
    }

    /** Logs a warning. */
    public static void m(String message) {
        Log.w("Capacitor", message);
    }
}
