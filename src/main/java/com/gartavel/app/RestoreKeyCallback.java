/*
 * Turns the asynchronous result of a restore key request into a resolution of the waiting
 * PluginCall. A result that is an m0.f resolves with the key built from its field a, and any other
 * result resolves as failed. Errors resolve as unavailable or failed, except with cloud backup
 * enabled where a q0.a_2 error hands the call back to the plugin's register. No path in this class
 * rejects the call.
 */
package com.gartavel.app;

import android.util.Log;

import com.getcapacitor.PluginCall;

public final class RestoreKeyCallback implements m0.h_2 {

    /**
     * Decides whether a q0.a_2 error is retried through register or reported.
     */
    public final boolean cloudBackupEnabled;
    public final String requestJson;
    public final ZyrnRestoreKeyPlugin plugin;

    public RestoreKeyCallback(ZyrnRestoreKeyPlugin plugin, PluginCall call, boolean cloudBackupEnabled, String requestJson) {
        this.plugin = plugin;
        this.call = call;
        this.cloudBackupEnabled = cloudBackupEnabled;
        this.requestJson = requestJson;
    }

    @Override
    public void onResult(Object value) {
        m0.c_2 outcome = (m0.c_2) value;
        if (outcome instanceof m0.f) {
            this.call.resolve(ZyrnRestoreKeyPlugin.key(((m0.f) outcome).a));
        } else {
            this.call.resolve(ZyrnRestoreKeyPlugin.status("failed"));
        }
    }

    // Failure callback.
    @Override
    public void f(Object value) {
        n0.c_2 error = (n0.c_2) value;
        // With cloud backup enabled, this error falls back to registering the key instead of
        // failing the call.
        if (this.cloudBackupEnabled && (error instanceof q0.a_2)) {
            Log.i("ZyrnRestoreKey", "restore key kept for direct transfer only: " + error.getMessage());
            // Re-registers with the same call and request and false as the last argument, so the
            // call is settled by that new request rather than here.
            this.plugin.register(this.call, this.requestJson, false);
            return;
        }
        if ((error instanceof n0.d_2) || (error instanceof n0.e_2)) {
            this.call.resolve(ZyrnRestoreKeyPlugin.status("unavailable"));
        } else {
            this.call.resolve(ZyrnRestoreKeyPlugin.failed(error));
        }
    }

    public final PluginCall call;
}
