/*
 * Routes Android result callbacks back into plugin code. A file-chooser result hands the receiver
 * Uri to the stored ValueCallback. A type 0 permission result records each denied permission's
 * state in shared preferences and checks every requested permission again. It then either rejects
 * the saved plugin call with the missing manifest permissions or reflectively invokes the stored
 * Method on the plugin with that call. Other types forward an ActivityResult to Plugin.a with the
 * same receiver and method.
 */
package com.getcapacitor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.ValueCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Map;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import activityresult.ResultListener;
import permission.PermissionHelper;

/**
 * One instance serves either a file-chooser result or, through onActivityResult(Object), a permission or activity
 * result. The type field picks the branch.
 */
public final class CallbackDispatcher implements ResultListener, ActivityResultCallback {
    // selects the branch taken in onActivityResult(Object)
    public final int type;
    /**
     * A Uri when used by onFileChosen, a Plugin when used by onActivityResult.
     */
    public final Object receiver;
    /**
     * A ValueCallback when used by onFileChosen, a Method when used by onActivityResult.
     */
    public final Object argument;

    public CallbackDispatcher(int type, Object receiver, Object argument) {
        this.type = type;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override
    public void onFileChosen(ActivityResult activityResult) {
        // Only RESULT_OK delivers the single Uri; any other result code, including a cancelled
        // chooser, delivers null to the callback.
        Uri uri = (Uri) this.receiver;
        ((ValueCallback) this.argument).onReceiveValue(activityResult.getResultCode() == Activity.RESULT_OK ? new Uri[]{uri} : null);
    }

    @Override
    public void onActivityResult(Object result) {
        switch (this.type) {
            case 0: {
                Plugin plugin = (Plugin) this.receiver;
                Method method = (Method) this.argument;
                Map<String, Boolean> permissionResults = (Map) result;
                Bridge bridge = plugin.bridge;
                String pluginId = plugin.handle.d;
                LinkedList<String> queuedCallbackIds = bridge.x.get(pluginId);
                String callbackId;
                // Takes the oldest pending callback id for this plugin; poll removes it, so each
                // result consumes one queued id, and a missing or empty queue yields null.
                if (queuedCallbackIds != null) {
                    callbackId = queuedCallbackIds.poll();
                } else {
                    callbackId = null;
                }
                PluginCall savedCall;
                if (callbackId == null) {
                    savedCall = null;
                } else {
                    savedCall = bridge.w.get(callbackId);
                }
                AppCompatActivity activity = plugin.bridge.b;
                // Per-permission states live in a private preferences file named PluginPermStates,
                // keyed by permission name.
                SharedPreferences sharedPreferences = activity.getSharedPreferences("PluginPermStates", Context.MODE_PRIVATE);
                for (Map.Entry<String, Boolean> entry : permissionResults.entrySet()) {
                    String key = entry.getKey();
                    // Granted: any stored state for the key is removed, and no edit is made when
                    // none exists.
                    if (entry.getValue().booleanValue()) {
                        if (sharedPreferences.getString(key, null) != null) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.remove(key);
                            editor.apply();
                        }
                    } else {
                        // Denied: stores prompt-with-rationale when the system would show a
                        // rationale for the permission, otherwise denied.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, key)) {
                            editor.putString(key, "prompt-with-rationale");
                        } else {
                            editor.putString(key, "denied");
                        }
                        editor.apply();
                    }
                }
                // The loop stops at the first permission still not granted, builds one message
                // from all missing permissions at once and returns without invoking the method.
                // Example: with two of three requested permissions absent, both names follow the
                // header, one per line.
                String[] permissions = permissionResults.keySet().toArray(new String[0]);
                int permissionCount = permissions.length;
                int i = 0;
                while (i < permissionCount) {
                    if (PermissionHelper.hasPermission(activity, permissions[i])) {
                        i++;
                        continue;
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append("Missing the following permissions in AndroidManifest.xml:\n");
                    String[] missingPermissions = PermissionHelper.getMissingPermissions(activity, permissions);
                    int missingCount = missingPermissions.length;
                    for (int j = 0; j < missingCount; j++) {
                        sb.append(missingPermissions[j] + "\n");
                    }
                    savedCall.reject(sb.toString(), null, null);
                    return;
                }
                try {
                    // setAccessible lets the invocation reach a non-public plugin method; if
                    // invocation fails the exception is only printed, and this method neither
                    // resolves nor rejects the call.
                    method.setAccessible(true);
                    method.invoke(plugin, savedCall);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
                return;
            }
            default:
                // Non-zero types hand the activity result to Plugin.a together with the stored
                // plugin and method.
                Plugin.a((Plugin) this.receiver, (Method) this.argument, (ActivityResult) result);
                return;
        }
    }
}
