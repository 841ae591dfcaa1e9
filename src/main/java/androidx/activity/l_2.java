/*
 * Static helpers that call Android framework methods that exist only on newer platform releases:
 * reading a typed Parcelable from a Bundle, reading an accessibility node's unique id and
 * text-selectable flag, and getting, registering with and unregistering from an activity's
 * OnBackInvokedDispatcher. Callers must check the running platform version before calling them.
 */
package androidx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import kotlin.jvm.internal.Intrinsics;

public abstract class l_2 {
    public static Object b(Bundle bundle, String key, Class cls) {
        return bundle.getParcelable(key, cls);
    }

    public static String c(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.getUniqueId();
    }

    public static boolean d(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.isTextSelectable();
    }

    public static OnBackInvokedDispatcher a(Activity activity) {
        OnBackInvokedDispatcher onBackInvokedDispatcher = activity.getOnBackInvokedDispatcher();
        // Asserts the dispatcher is non-null, so a null from the platform fails here rather than
        // at a later register or unregister call.
        Intrinsics.checkNotNullExpressionValue(onBackInvokedDispatcher, "getOnBackInvokedDispatcher(...)");
        return onBackInvokedDispatcher;
    }

    /**
     * Registers at priority 0, the platform's default priority.
     */
    public static void e(Object dispatcher, Object callback) {
        Intrinsics.checkNotNullParameter(dispatcher, "dispatcher");
        Intrinsics.checkNotNullParameter(callback, "callback");
        ((OnBackInvokedDispatcher) dispatcher).registerOnBackInvokedCallback(0, (OnBackInvokedCallback) callback);
    }

    public static void f(Object dispatcher, Object callback) {
        Intrinsics.checkNotNullParameter(dispatcher, "dispatcher");
        Intrinsics.checkNotNullParameter(callback, "callback");
        ((OnBackInvokedDispatcher) dispatcher).unregisterOnBackInvokedCallback((OnBackInvokedCallback) callback);
    }
}
