// Stand-in for Cordova's CordovaPlugin: its web view and the messages it is sent.
package org.apache.cordova;

public class CordovaPlugin {
    public CordovaWebView webView;

    public Object onMessage(String id, Object data) {
        return null;
    }
}
