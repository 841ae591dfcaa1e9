// Stand-in for Capacitor's Bridge (host program): loads the plug-ins, takes the page's calls
// through postMessage and sends results and events back to the WebView as JavaScript.
package com.getcapacitor;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ServiceWorkerController;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.PluginUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class Bridge {
    // the activity that hosts the WebView
    public final AppCompatActivity b;
    // the local server answering the app's own URLs
    public final WebViewLocalServer c;
    // the app URL
    public final String e = "https://localhost/";
    public final WebView k;
    // calls kept alive, by callback id
    public final HashMap<String, PluginCall> w = new HashMap<>();
    // callback ids waiting for a permission result, by plug-in id
    public final HashMap<String, LinkedList<String>> x = new HashMap<>();
    public final LinkedHashMap<String, PluginHandle> plugins = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Bridge(AppCompatActivity activity, WebView webView, List<Class<? extends Plugin>> pluginClasses) {
        this.b = activity;
        this.k = webView;
        for (Class<? extends Plugin> pluginClass : pluginClasses) {
            try {
                PluginHandle handle = new PluginHandle(this, pluginClass);
                plugins.put(handle.d, handle);
                handle.instance.registerPermissionLauncher();
                handle.instance.load();
            } catch (i0_2 | NoSuchMethodException ex) {
                Log.e("Capacitor", "Unable to load plugin " + pluginClass.getName(), ex);
            }
        }
        this.c = new WebViewLocalServer(activity, PluginUtils.getPluginJS(plugins.values()));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "androidBridge");
        webView.setWebViewClient(new BridgeWebViewClient(this));
        ServiceWorkerController.getInstance().setServiceWorkerClient(new ServiceWorkerInterceptor(0, this));
        mainHandler.post(new WebViewLoadTask(this, 0));
    }

    public PluginHandle getPlugin(String pluginId) {
        return plugins.get(pluginId);
    }

    /** The page's entry: {"callbackId", "pluginId", "methodName", "options"} as JSON. */
    @JavascriptInterface
    public void postMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            String pluginId = json.getString("pluginId");
            String methodName = json.getString("methodName");
            JSONObject options = json.optJSONObject("options");
            PluginCall call = new PluginCall(this, pluginId, json.optString("callbackId"), methodName,
                    options == null ? new JSObject() : JSObject.fromJSONObject(options));
            PluginHandle handle = plugins.get(pluginId);
            if (handle == null) {
                call.reject("\"" + pluginId + "\" plugin is not implemented on android", "UNIMPLEMENTED");
                return;
            }
            // Plug-in methods run on the main thread here, whereas Capacitor runs them on its own
            // background plug-in thread.
            mainHandler.post(new DispatchTask(this, handle, methodName, call, 0));
        } catch (JSONException ex) {
            Log.e("Capacitor", "Invalid page message " + message, ex);
        }
    }

    public void saveCall(PluginCall call) {
        w.put(call.c, call);
    }

    public void releaseCall(PluginCall call) {
        w.remove(call.c);
    }

    void sendResponse(PluginCall call, JSObject data, JSObject error) {
        JSObject message = new JSObject();
        message.put("callbackId", call.c);
        message.put("pluginId", call.pluginId);
        message.put("methodName", call.methodName);
        message.put("success", error == null);
        if (error != null) {
            message.put("error", error);
        } else if (data != null) {
            message.put("data", data);
        }
        eval("window.Capacitor.fromNative(" + message + ")");
    }

    void triggerEvent(String pluginId, String eventName, JSObject data) {
        JSObject message = new JSObject();
        message.put("pluginId", pluginId);
        message.put("eventName", eventName);
        message.put("data", data == null ? new JSObject() : data);
        eval("window.Capacitor.fromNative(" + message + ")");
    }

    private void eval(String js) {
        mainHandler.post(() -> k.evaluateJavascript(js, null));
    }

    public void onDestroy() {
        for (PluginHandle handle : plugins.values()) handle.instance.handleOnDestroy();
    }
}
