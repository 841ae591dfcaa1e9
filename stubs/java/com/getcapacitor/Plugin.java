// Stand-in for Capacitor's Plugin base class (host program): context, events and the
// permission request every plug-in offers, whose result goes through CallbackDispatcher.
package com.getcapacitor;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Plugin {
    public Bridge bridge;
    public PluginHandle handle;
    private ActivityResultLauncher<String[]> permissionLauncher;

    public void load() {
    }

    public void handleOnDestroy() {
    }

    public Context getContext() {
        return bridge.b;
    }

    public AppCompatActivity getActivity() {
        return bridge.b;
    }

    public Bridge getBridge() {
        return bridge;
    }

    public void notifyListeners(String eventName, JSObject data) {
        // The event goes to the page as one message, whereas Capacitor resolves each listener call
        // the page registered for that event.
        bridge.triggerEvent(handle.d, eventName, data);
    }

    /** Registers the permission launcher while the activity is being created. */
    void registerPermissionLauncher() throws NoSuchMethodException {
        if (permissions().length == 0) return;
        Method callback = Plugin.class.getMethod("checkPermissions", PluginCall.class);
        permissionLauncher = bridge.b.registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), new CallbackDispatcher(0, this, callback));
    }

    private Permission[] permissions() {
        CapacitorPlugin annotation = getClass().getAnnotation(CapacitorPlugin.class);
        return annotation == null ? new Permission[0] : annotation.permissions();
    }

    /** Each permission alias as granted, denied, prompt or prompt-with-rationale. */
    @PluginMethod
    public void checkPermissions(PluginCall call) {
        SharedPreferences states = getContext().getSharedPreferences("PluginPermStates", 0);
        JSObject result = new JSObject();
        for (Permission permission : permissions()) {
            String state = "granted";
            for (String name : permission.strings()) {
                if (ContextCompat.checkSelfPermission(getContext(), name) != 0) {
                    state = states.getString(name, "prompt");
                    break;
                }
            }
            result.put(permission.alias(), state);
        }
        call.resolve(result);
    }

    /** Asks the OS for every permission the plug-in declares; checkPermissions answers. */
    @PluginMethod
    public void requestPermissions(PluginCall call) {
        // The call's permissions option is ignored, so every declared permission is requested,
        // whereas Capacitor limits the request to the aliases named there.
        List<String> names = new ArrayList<>();
        for (Permission permission : permissions()) {
            for (String name : permission.strings()) names.add(name);
        }
        if (permissionLauncher == null) {
            checkPermissions(call);
            return;
        }
        bridge.w.put(call.c, call);
        LinkedList<String> ids = bridge.x.get(handle.d);
        if (ids == null) {
            ids = new LinkedList<>();
            bridge.x.put(handle.d, ids);
        }
        ids.add(call.c);
        permissionLauncher.launch(names.toArray(new String[0]));
    }

    /** Hands an activity result to the plug-in method that asked for it, with its saved call. */
    public static void a(Plugin plugin, Method method, ActivityResult result) {
        LinkedList<String> ids = plugin.bridge.x.get(plugin.handle.d);
        String callbackId = ids == null ? null : ids.poll();
        PluginCall savedCall = callbackId == null ? null : plugin.bridge.w.get(callbackId);
        try {
            method.setAccessible(true);
            method.invoke(plugin, savedCall, result);
        } catch (ReflectiveOperationException e) {
            androidx.emoji2.text.d_2.r("Unable to trigger activity result callback", e);
        }
    }
}
