/*
 * Lets the web layer create, look up and clear restore credentials through the AndroidX credential
 * APIs. create, find and clear answer without work below Android P. Otherwise they build a request
 * option, look up a helper for it, and hand the option, an executor from executor() and a callback
 * to that helper. Results are JSObjects with a status field, shaped by status, key and failed. One
 * manager instance is created lazily and reused for every request of this plugin.
 */
package com.gartavel.app;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.os.ExecutorCompat;
import androidx.emoji2.text.s_2;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import app.callback.TaggedHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import m0.j_2;

import org.json.JSONObject;

/**
 * Capacitor plugin "ZyrnRestoreKey" — creates, finds and clears restore
 * credentials through the credential manager.
 */
@CapacitorPlugin(name = "ZyrnRestoreKey")
public class ZyrnRestoreKeyPlugin extends Plugin {

    private static final String TAG = "ZyrnRestoreKey";

    /**
     * Cached by manager() on first use and never reset, so all requests of this plugin instance
     * share it.
     */
    private m0.g_2 manager;

    /**
     * checkNotNullParameter throws on a null context before anything is cached, so a later call
     * tries again.
     */
    private m0.g_2 manager() {
        if (manager == null) {
            Context ctx = getContext();
            Intrinsics.checkNotNullParameter(ctx, "context");
            manager = new i2.h_2(ctx, 1);
        }
        return manager;
    }

    /**
     * Threshold is API 28. Below it create and find resolve "unavailable" and clear resolves with
     * no data.
     */
    private static boolean supported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    private Executor executor() {
        Context ctx = getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return ContextCompat.getMainExecutor(ctx);
        }
        // Fallback below P: run callbacks on the main looper.
        return ExecutorCompat.create(new Handler(ctx.getMainLooper()));
    }

    public static JSObject status(String s) {
        JSObject r = new JSObject();
        r.put("status", s);
        return r;
    }

    /**
     * Success shape: status "key" plus the response JSON string, passed on unchanged.
     */
    public static JSObject key(String responseJson) {
        JSObject r = status("key");
        r.put("responseJson", responseJson);
        return r;
    }

    /**
     * Logs the exception with its stack trace. String.valueOf turns a null message into the text
     * "null" instead of leaving the field out.
     */
    public static JSObject failed(Exception e) {
        Log.w(TAG, "restore key call failed", e);
        JSObject r = status("failed");
        r.put("message", String.valueOf(e.getMessage()));
        return r;
    }

    /**
     * Creates a restore credential for the given request JSON; the result is
     * delivered to the call through {@link RestoreKeyCallback}.
     */
    void register(PluginCall call, String requestJson, boolean cloudBackupEnabled) {
        m0.e_2 option;
        try {
            option = new m0.e_2(requestJson, cloudBackupEnabled);
        } catch (IllegalArgumentException e) {
            // Invalid request — resolve with a failure status instead of crashing.
            call.resolve(failed(e));
            return;
        }
        m0.g_2 mgr = manager();
        // The activity serves both as the context for the watch check and as the context handed to
        // the helper.
        Context activity = getActivity();
        CancellationSignal cancellationSignal = new CancellationSignal();
        Executor executor = executor();
        RestoreKeyCallback callback = new RestoreKeyCallback(this, call, cloudBackupEnabled, requestJson);
        i2.h_2 impl = (i2.h_2) mgr;
        impl.getClass();
        Intrinsics.checkNotNullParameter(activity, "context");
        Intrinsics.checkNotNullParameter(executor, "executor");
        // When no helper is found, the callback's f receives an error carrying this message and
        // the method stops without creating anything.
        m0.i helper = j_2.a(new j_2(impl.a), option);
        if (helper == null) {
            callback.f(new n0.d_2(
                    "createCredentialAsync no provider dependencies found - please ensure the desired provider dependencies are added"));
            return;
        }
        // On devices with the watch feature the callback gets an error instead of the helper being
        // called.
        if (activity.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
            callback.f(new n0.e_2("createCredential is not supported on this device"));
        } else {
            helper.onCreateCredential(activity, option, cancellationSignal, executor, callback);
        }
    }

    /**
     * Rejects the call and returns null when requestJson is missing or empty. Callers must return
     * at once on null because the call is already settled.
     */
    private static String requestJson(PluginCall call) {
        String json = call.getString("requestJson", null);
        if (json == null || json.isEmpty()) {
            call.reject("requestJson is required", null, null);
            return null;
        }
        return json;
    }

    /** Clears credentials of the given type, then runs {@code onCleared}. */
    public void clearState(String type, Runnable onCleared) {
        m0.g_2 mgr = manager();
        m0.a_2 option = new m0.a_2(type);
        CancellationSignal cancellationSignal = new CancellationSignal();
        Executor executor = executor();
        s_2 callback = new s_2(6, onCleared, type);
        i2.h_2 impl = (i2.h_2) mgr;
        impl.getClass();
        Intrinsics.checkNotNullParameter(executor, "executor");
        m0.i helper = j_2.a(new j_2(impl.a), type);
        if (helper == null) {
            callback.f(new n0.a_2());
        } else {
            helper.onClearCredential(option, cancellationSignal, executor, callback);
        }
    }

    @PluginMethod
    public void create(PluginCall call) {
        String requestJson = requestJson(call);
        if (requestJson == null) {
            return;
        }
        if (!supported()) {
            call.resolve(status("unavailable"));
        } else {
            // create always asks for cloud backup to be enabled.
            register(call, requestJson, true);
        }
    }

    @PluginMethod
    public void find(PluginCall call) {
        String requestJson = requestJson(call);
        if (requestJson == null) {
            return;
        }
        if (!supported()) {
            call.resolve(status("unavailable"));
            return;
        }
        m0.o_2 option;
        try {
            ArrayList options = new ArrayList();
            Bundle candidateQueryData = new Bundle();
            // The request JSON travels in the candidate query bundle under the restore-request
            // key, and the second bundle stays empty.
            candidateQueryData.putString("androidx.credentials.BUNDLE_KEY_GET_RESTORE_CREDENTIAL_REQUEST", requestJson);
            m0.q_2 restoreOption = new m0.q_2(candidateQueryData, new Bundle());
            // The request must be a non-empty JSON object.
            boolean validJson = requestJson.length() != 0;
            // {"a":1} passes. [] fails because JSONObject needs an object, and plain text fails to
            // parse, so both resolve with status failed.
            if (validJson) {
                try {
                    new JSONObject(requestJson);
                } catch (Exception invalid) {
                    validJson = false;
                }
            }
            if (!validJson) {
                throw new IllegalArgumentException("requestJson must not be empty, and must be a valid JSON");
            }
            options.add(restoreOption);
            // The options are copied into a read-only list before the request option is built.
            List readOnlyList = CollectionsKt.toList(options);
            option = new m0.o_2(readOnlyList);
        } catch (IllegalArgumentException e) {
            call.resolve(failed(e));
            return;
        }
        m0.g_2 mgr = manager();
        AppCompatActivity activity = getActivity();
        CancellationSignal cancellationSignal = new CancellationSignal();
        Executor executor = executor();
        TaggedHandler callback = new TaggedHandler(4, call);
        ((i2.h_2) mgr).getClass();
        Intrinsics.checkNotNullParameter(activity, "context");
        Intrinsics.checkNotNullParameter(executor, "executor");
        m0.i helper = j_2.a(new j_2(activity), option);
        if (helper == null) {
            callback.f(new n0.h_2(
                    "getCredentialAsync no provider dependencies found - please ensure the desired provider dependencies are added"));
        } else {
            helper.onGetCredential(activity, option, cancellationSignal, executor, callback);
        }
    }

    @PluginMethod
    public void clear(PluginCall call) {
        if (!supported()) {
            call.resolve();
            return;
        }
        // Clear the credential state first, then the restore credential.
        clearState("androidx.credentials.TYPE_CLEAR_CREDENTIAL_STATE",
                () -> clearState("androidx.credentials.TYPE_CLEAR_RESTORE_CREDENTIAL", new androidx.activity.n_2(8, call)));
    }
}
