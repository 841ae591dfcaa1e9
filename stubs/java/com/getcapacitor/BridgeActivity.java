// Stand-in for Capacitor's BridgeActivity (host program): a WebView activity that owns the Bridge.
package com.getcapacitor;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class BridgeActivity extends AppCompatActivity {
    public Bridge bridge;
    private final List<Class<? extends Plugin>> initialPlugins = new ArrayList<>();

    public void registerPlugin(Class<? extends Plugin> pluginClass) {
        initialPlugins.add(pluginClass);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // Only the plug-ins registered before onCreate are loaded, whereas Capacitor also loads
        // those listed in its generated plug-ins JSON.
        bridge = new Bridge(this, webView, initialPlugins);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bridge != null) bridge.onDestroy();
    }
}
