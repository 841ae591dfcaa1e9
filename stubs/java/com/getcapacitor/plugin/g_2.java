// Stand-in for a Capacitor plug-in's reload step (minified): the activity (b) recreated with a new WebView.
package com.getcapacitor.plugin;

import android.app.Activity;

public class g_2 {
    public final Activity b;

    public g_2(Activity activity) {
        this.b = activity;
    }
}
