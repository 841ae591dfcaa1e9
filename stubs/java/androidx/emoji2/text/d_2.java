// Stand-in for a minified merged holder (Capacitor's Logger among others): logging under the "Capacitor" tag,
// and the Filesystem plug-in's folder-type lookup.
package androidx.emoji2.text;

import android.util.Log;

import p3.DirectoryType;

public class d_2 {
    /** Logs an error with its cause. */
    public static void r(String message, Throwable throwable) {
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

    /** The folder type named, in any case; null for none or an unknown name. */
    public static DirectoryType t(String name) {
        for (DirectoryType type : DirectoryType.values()) {
            if (type.name().equalsIgnoreCase(name)) return type;
        }
        return null;
    }
}
