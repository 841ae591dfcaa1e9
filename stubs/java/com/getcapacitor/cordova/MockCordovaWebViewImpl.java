// Stand-in for Capacitor's Cordova web view: its eval bridge mode, which runs queued scripts in the WebView (a).
package com.getcapacitor.cordova;

import android.webkit.WebView;

public class MockCordovaWebViewImpl {
    public static class CapacitorEvalBridgeMode {
        public final WebView a;

        public CapacitorEvalBridgeMode(WebView webView) {
            this.a = webView;
        }
    }
}
