// Stand-in for the Filesystem plug-in's legacy implementation: runs a named call (a download) and answers its result.
package bridge;

import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

public interface PluginClient {
    JSObject call(String methodName, PluginCall call, Bridge bridge, TapSignInHandler progress) throws Exception;
}
