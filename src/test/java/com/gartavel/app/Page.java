/*
 * Test helper that builds a resumed MainActivity and plays the web page. post wraps a call in the
 * JSON that the bridge's postMessage takes, and the RecordingWebView shadow captures every
 * evaluated script into sent. messages, answer and data then parse those scripts back into replies
 * and events. Steps end by idling the main looper, so work the bridge posted has run before a
 * caller reads sent.
 */
package com.gartavel.app;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The page's part and the host's, for tests and StartApp: posts calls, reads what comes back. */
public final class Page {
    /** Every script the bridge sent to the WebView. */
    public static final List<String> sent = new ArrayList<>();
    /**
     * This counter is static and never reset, so callback ids stay unique across all Page
     * instances in one JVM, even though sent is cleared for each page.
     */
    private static int nextCallbackId;

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    /**
     * sent is cleared before the activity is built, so scripts from an earlier page cannot be
     * taken as answers to this page's calls.
     */
    public Page() {
        sent.clear();
        // setup drives the activity through create, start and resume; the idle that follows runs
        // what startup posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /**
     * Runs the main-looper tasks that are already due; tasks scheduled later need the clock
     * advanced, as the probe test does with idleFor.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts one call through the bridge's page entry and returns its callback id. */
    public String post(String plugin, String method, JSONObject options) throws JSONException {
        String callbackId = String.valueOf(++nextCallbackId);
        JSONObject message = new JSONObject().put("callbackId", callbackId).put("pluginId", plugin)
                .put("methodName", method).put("options", options == null ? new JSONObject() : options);
        // The message goes in as a string; null options were already replaced by an empty object,
        // so a plug-in always receives one.
        activity.bridge.postMessage(message.toString());
        idle();
        return callbackId;
    }

    /** Posts a call and returns its answer: {success, data} or {success, error}. */
    public JSONObject call(String plugin, String method, JSONObject options) throws JSONException {
        JSONObject answer = answer(post(plugin, method, options));
        if (answer == null) throw new AssertionError("no answer to " + plugin + "." + method);
        return answer;
    }

    /** The answer sent so far to a callback id, or null. */
    public static JSONObject answer(String callbackId) throws JSONException {
        for (JSONObject message : messages()) {
            // Returns the first message with this id, so a later message for the same callback is
            // not seen here.
            if (callbackId.equals(message.optString("callbackId"))) return message;
        }
        return null;
    }

    /** A successful answer's data; fails on a rejection. */
    public static JSONObject data(JSONObject answer) {
        org.junit.Assert.assertTrue(answer.toString(), answer.optBoolean("success"));
        return answer.optJSONObject("data");
    }

    /** The messages sent so far, as JSON. */
    public static List<JSONObject> messages() throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (String script : sent) {
            String prefix = "window.Capacitor.fromNative(";
            // Only fromNative calls count. The substring drops the prefix and the final character,
            // the closing parenthesis, which leaves the JSON argument.
            if (script.startsWith(prefix)) out.add(new JSONObject(script.substring(prefix.length(), script.length() - 1)));
        }
        return out;
    }

    /**
     * Takes alternating keys and values, e.g. options("token", 3, "name", "a") gives
     * {"token":3,"name":"a"}. Each key must be a String, and an odd argument count fails on the
     * last key.
     */
    public static JSONObject options(Object... keysAndValues) throws JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return json;
    }

    /**
     * Builds a request with a fixed method and URL; it never reports main frame, redirect or
     * gesture.
     */
    public static WebResourceRequest request(String method, String url, String range) {
        Map<String, String> headers = new HashMap<>();
        // The header name is lowercase "range", and a null range leaves the map empty.
        if (range != null) headers.put("range", range);
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return headers; }
        };
    }

    /** Records every script the bridge evaluates. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            sent.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /** The host's service-worker controller, which Robolectric does not provide. */
    @Implements(ServiceWorkerController.class)
    public static class HostServiceWorkerController {
        /**
         * Static, so the last client set on any controller from getInstance stays reachable after
         * that controller is gone.
         */
        public static ServiceWorkerClient client;

        @Implementation
        public static ServiceWorkerController getInstance() {
            // A new controller is returned on every call; its settings getter returns null and its
            // setter only stores the client.
            return new ServiceWorkerController() {
                @Override
                public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
                    return null;
                }

                @Override
                public void setServiceWorkerClient(ServiceWorkerClient serviceWorkerClient) {
                    client = serviceWorkerClient;
                }
            };
        }
    }
}
