// Stand-in for Cordova's CordovaWebView: the plug-in manager it holds.
package org.apache.cordova;

public interface CordovaWebView {
    PluginManager getPluginManager();
}
