// Stand-in for the Filesystem plug-in's PluginCall extensions (sendSuccess, sendError, toFilesystemError).
package calls;

import bridge.ErrorInfo;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

public final class PluginCalls {
    private PluginCalls() {
    }

    /** Resolves the call; defaults is Kotlin's default-argument mask (2: keepCallback stays false). */
    public static void resolve(PluginCall call, JSObject data, int defaults) {
        call.resolve(data);
    }

    public static void reject(PluginCall call, ErrorInfo error) {
        call.reject(error.message, error.code, null);
    }

    /** The generic operation failure the page gets when methodName fails with thrown. */
    public static ErrorInfo toError(String methodName, Throwable thrown) {
        String reason = thrown == null ? null : thrown.getLocalizedMessage();
        return new ErrorInfo("OPERATION_FAILED", methodName + " failed: " + (reason == null ? "" : reason));
    }
}
