// Stand-in for Capacitor's JSObject (host program): a JSONObject whose put does not throw.
package com.getcapacitor;

import org.json.JSONException;
import org.json.JSONObject;

public class JSObject extends JSONObject {

    public JSObject() {
        super();
    }

    public JSObject(String json) throws JSONException {
        super(json);
    }

    public static JSObject fromJSONObject(JSONObject obj) throws JSONException {
        return new JSObject(obj.toString());
    }

    @Override
    public JSObject put(String key, boolean value) {
        return putSafe(key, value);
    }

    @Override
    public JSObject put(String key, int value) {
        return putSafe(key, value);
    }

    @Override
    public JSObject put(String key, long value) {
        return putSafe(key, value);
    }

    @Override
    public JSObject put(String key, double value) {
        return putSafe(key, value);
    }

    @Override
    public JSObject put(String key, Object value) {
        return putSafe(key, value);
    }

    /** The string under key, or null when there is none (Capacitor's getString does not throw). */
    @Override
    public String getString(String key) {
        return isNull(key) ? null : optString(key);
    }

    private JSObject putSafe(String key, Object value) {
        try {
            super.put(key, value);
        } catch (JSONException ignored) {
            // a non-finite number or a null key is left out, as Capacitor does
        }
        return this;
    }
}
