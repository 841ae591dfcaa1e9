// Stand-in for Capacitor's PluginCall (host program): one page call, answered through the bridge.
package com.getcapacitor;

import org.json.JSONArray;
import org.json.JSONException;

public class PluginCall {
    private final Bridge bridge;
    public final String pluginId;
    // the page's callback id
    public final String c;
    public final String methodName;
    private final JSObject data;
    // kept alive after its method returns
    public boolean f;

    public PluginCall(Bridge bridge, String pluginId, String callbackId, String methodName, JSObject data) {
        this.bridge = bridge;
        this.pluginId = pluginId;
        this.c = callbackId;
        this.methodName = methodName;
        this.data = data;
    }

    public void resolve(JSObject result) {
        bridge.sendResponse(this, result, null);
    }

    public void resolve() {
        bridge.sendResponse(this, null, null);
    }

    /**
     * The exception argument is ignored, whereas Capacitor logs it.
     */
    public void reject(String message, String code, Exception ex) {
        JSObject error = new JSObject();
        error.put("message", message);
        if (code != null) error.put("code", code);
        bridge.sendResponse(this, null, error);
    }

    public void reject(String message, String code) {
        reject(message, code, null);
    }

    public void reject(String message) {
        reject(message, null, null);
    }

    public JSObject getData() {
        return data;
    }

    public String getString(String name, String defaultValue) {
        Object value = data.opt(name);
        return value instanceof String ? (String) value : defaultValue;
    }

    public Integer getInt(String name, Integer defaultValue) {
        Object value = data.opt(name);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public Long getLong(String name, Long defaultValue) {
        Object value = data.opt(name);
        if (value instanceof Integer) return ((Integer) value).longValue();
        return value instanceof Long ? (Long) value : defaultValue;
    }

    public Float getFloat(String name, Float defaultValue) {
        Object value = data.opt(name);
        return value instanceof Number ? ((Number) value).floatValue() : defaultValue;
    }

    public Boolean getBoolean(String name, Boolean defaultValue) {
        Object value = data.opt(name);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public JSArray getArray(String name, JSArray defaultValue) {
        Object value = data.opt(name);
        if (!(value instanceof JSONArray)) return defaultValue;
        try {
            return new JSArray(value.toString());
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public void setKeepAlive(Boolean keepAlive) {
        this.f = keepAlive;
    }
}
