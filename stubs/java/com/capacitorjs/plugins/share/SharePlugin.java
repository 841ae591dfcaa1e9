// Stand-in for Capacitor's Share plug-in: the chooser nonce, the app the user chose and the pending share call.
package com.capacitorjs.plugins.share;

import android.content.ComponentName;
import android.content.Intent;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;

public class SharePlugin extends Plugin {
    public String nonce;
    public ComponentName chosenComponent;
    public PluginCall pendingCall;

    /** The nonce the chooser's result intent must carry. */
    public static String c(SharePlugin share) {
        return share.nonce;
    }

    /** The chosen component extra (before API 33). */
    public static ComponentName f(SharePlugin share, Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
    }

    public static void d(SharePlugin share, ComponentName component) {
        share.chosenComponent = component;
    }

    /** Resolves the pending share with the chosen app's package. */
    public static void e(SharePlugin share) {
        PluginCall call = share.pendingCall;
        if (call == null) return;
        share.pendingCall = null;
        JSObject result = new JSObject();
        result.put("activityType", share.chosenComponent.getPackageName());
        call.resolve(result);
    }
}
