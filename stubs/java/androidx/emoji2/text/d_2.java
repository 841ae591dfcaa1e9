// Stand-in for a minified merged holder (Capacitor's Logger among others): logging under the "Capacitor" tag,
// and the Filesystem plug-in's folder-type lookup.
package androidx.emoji2.text;

import android.util.Log;

import p3.DirectoryType;

public class d_2 {
    /** Logs an error with its cause. */
    public static void r(String message, Throwable throwable) {
        // Always logs; Capacitor's Logger stays silent when its config disables logging.
        Log.e("Capacitor", message, throwable);
    }

    /** Logs a warning. */
    public static void m(String message) {
        Log.w("Capacitor", message);
    }

    /** Logs a warning. */
    public static void L(String message) {
        Log.w("Capacitor", message);
    }

    /** Logs an error. */
    public static void q(String message) {
        Log.e("Capacitor", message);
    }

    /** Logs an error with its cause under the plug-in's tag. */
    public static void s(String tag, String message, Throwable throwable) {
        Log.e("Capacitor/" + tag, message, throwable);
    }

    /** Logs a debug message under the given tag. */
    public static void n(String tag, String message) {
        Log.d("Capacitor/" + tag, message);
    }

    /** The folder type named, in any case; null for none or an unknown name. */
    public static DirectoryType t(String name) {
        for (DirectoryType type : DirectoryType.values()) {
            if (type.name().equalsIgnoreCase(name)) return type;
        }
        return null;
    }
}
