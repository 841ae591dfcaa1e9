// Stand-in for Cordova's PluginManager: posts a message to every plug-in.
package org.apache.cordova;

import java.util.ArrayList;
import java.util.List;

public class PluginManager {
    public final List<CordovaPlugin> plugins = new ArrayList<>();

    /** postMessage. */
    public Object k(String id, Object data) {
        for (CordovaPlugin plugin : plugins) {
            Object answer = plugin.onMessage(id, data);
            if (answer != null) return answer;
        }
        return null;
    }
}
