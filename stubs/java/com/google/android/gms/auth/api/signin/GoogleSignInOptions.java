// Stand-in for Play services' GoogleSignInOptions: the saved options' JSON.
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInOptions {
    public final JSONObject json;

    private GoogleSignInOptions(JSONObject json) {
        this.json = json;
    }

    /** fromJsonString. */
    public static GoogleSignInOptions b(String json) throws JSONException {
        return new GoogleSignInOptions(new JSONObject(json));
    }
}
