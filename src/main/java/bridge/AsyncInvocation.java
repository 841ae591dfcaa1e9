/*
 * Calls a named plugin method through the client on the thread that runs invoke, then posts the
 * outcome to the handler for resultHandler. A successful call posts the returned JSObject, and a
 * thrown exception is posted in its place. invoke returns Unit in both cases.
 */
package bridge;

import android.os.Handler;

import androidx.emoji2.text.w_2;

import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class AsyncInvocation implements Function0 {
    public final PluginClient client;
    public final String methodName;
    public final PluginCall pluginCall;
    public final Bridge bridge;
    public final TapSignInHandler callback;
    public final Handler handler;
    public final w_2 resultHandler;

    public AsyncInvocation(PluginClient client, String methodName, PluginCall pluginCall,
                           Bridge bridge, TapSignInHandler callback, Handler handler, w_2 resultHandler) {
        this.client = client;
        this.methodName = methodName;
        this.pluginCall = pluginCall;
        this.bridge = bridge;
        this.callback = callback;
        this.handler = handler;
        this.resultHandler = resultHandler;
    }

    @Override
    public Object invoke() {
        try {
            JSObject result = client.call(methodName, pluginCall, bridge, callback);
            // Posting instead of calling resultHandler directly means the result is delivered on
            // the handler's looper thread, whatever thread invoke ran on.
            handler.post(new androidx.activity.k_2(13, resultHandler, result));
        } catch (Exception e) {
            // Any Exception from client.call is caught and posted. An Error is not caught, so it
            // propagates out of invoke and nothing is posted.
            handler.post(new androidx.activity.k_2(14, resultHandler, e));
        }
        return Unit.INSTANCE;
    }
}
