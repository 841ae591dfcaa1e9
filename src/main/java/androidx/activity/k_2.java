/*
 * Wraps one of twenty-one numbered actions, plus a fallback, as a Runnable. The constructor stores
 * a kind selector and two operands, and run switches on the kind, casts the operands to the types
 * that branch expects and performs the action. Each kind must be paired with operands of the
 * matching types, because a mismatch only fails with ClassCastException when run executes, not
 * when the object is built. The branches cover web view teardown before activity recreation,
 * plugin callbacks, serial task chaining, scan-result list updates, download completion,
 * credential callback delivery, splash pre-draw cleanup, typeface application and evaluation of a
 * queued script.
 */
package androidx.activity;

import android.bluetooth.le.ScanResult;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;

import com.capacitorjs.plugins.filesystem.FilesystemPlugin;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.getcapacitor.cordova.MockCordovaWebViewImpl;
import com.gartavel.app.MainActivity;
import com.gartavel.app.ZyrnLocationPlugin;
import com.gartavel.app.ZyrnRestoreKeyPlugin;
import com.gartavel.app.ZyrnTakMeshPlugin;

import ble.DevicePicker;
import bridge.TapSignInHandler;
import callbacks.PreDrawHook;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import credentials.CredentialCallback;
import credentials.CredentialOutcome;
import credentials.CredentialReply;
import errors.CredentialError;
import messaging.ScriptQueue;
import queue.QueuedTask;
import scheduler.TaskScheduler;
import selector.SelectorController;
import splash.ReadyState;
import splash.SplashOverlay;
import views.Entry;
import tasks.SerialTaskRunner;
import widget.TextStyler;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

public final class k_2 implements Runnable {
    /**
     * Selects the branch in run: values 0 through 20 have their own case, and any other value
     * falls to the default script-evaluation branch.
     */
    public final int c;
    /**
     * First operand, cast in run to whatever type the selected kind expects.
     */
    public final Object d;
    /**
     * Second operand; kind 1 reads only the first operand and ignores this one.
     */
    public final Object e;

    public k_2(int kind, Object first, Object second) {
        this.c = kind;
        this.d = first;
        this.e = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.c;
        Object second = this.e;
        Object first = this.d;
        switch (kind) {
            case 0:
                r_2 activity = (r_2) first;
                d0_2 state = (d0_2) second;
                activity.c.a(new f(state, activity));
                break;
            case 1:
                ViewGroup container = (ViewGroup) first;
                Intrinsics.checkNotNullParameter(container, "$container");
                container.endViewTransition(null);
                // this path never completes normally
                throw null;
            case 2:
                com.getcapacitor.plugin.g_2 reloader = (com.getcapacitor.plugin.g_2) first;
                WebView webView = (WebView) second;
                // getClass is called only so that a null reloader throws NullPointerException
                // before the old web view is touched.
                reloader.getClass();
                // Any exception from destroy is swallowed, so the activity held in reloader.b is
                // still recreated even when teardown of the old web view fails.
                try {
                    webView.destroy();
                } catch (Exception ignored) {
                    // destroying the old web view is best effort
                }
                ((MainActivity) reloader.b).recreate();
                break;
            case 3:
                ZyrnLocationPlugin.doCompleteCall((PluginCall) first, (JSObject) second);
                return;
            case 4:
                ZyrnLocationPlugin zyrnLocationPlugin = (ZyrnLocationPlugin) first;
                PluginCall pluginCall = (PluginCall) second;
                zyrnLocationPlugin.resolveOsPermissionResult(pluginCall);
                return;
            // Clears the restore credential state and passes an n_2 of kind 8, whose run resolves
            // the given PluginCall with no data.
            case 5:
                ((ZyrnRestoreKeyPlugin) first).clearState("androidx.credentials.TYPE_CLEAR_RESTORE_CREDENTIAL", new n_2(8, (PluginCall) second));
                return;
            case 6:
                ZyrnTakMeshPlugin zyrnTakMeshPlugin = (ZyrnTakMeshPlugin) first;
                Socket socket = (Socket) second;
                zyrnTakMeshPlugin.readClient(socket);
                return;
            case 7:
                ((ZyrnTakMeshPlugin) first).acceptLoop((ServerSocket) second);
                return;
            case 8:
                // The view reached through the entry's binding is raised to the front before
                // startFadeOut, so it draws above its siblings while it fades.
                Entry layerEntry = (Entry) first;
                TapSignInHandler tapSignInHandler = (TapSignInHandler) second;
                ((androidx.emoji2.text.s_2) layerEntry.binding).z().bringToFront();
                tapSignInHandler.startFadeOut(layerEntry);
                break;
            case 9:
                SerialTaskRunner taskRunner = (SerialTaskRunner) first;
                Runnable runnable = (Runnable) second;
                taskRunner.getClass();
                // The finally block runs scheduleNext even when the task throws, so one failing
                // task does not stall the next one; the exception still propagates out of run.
                try {
                    runnable.run();
                } finally {
                    taskRunner.scheduleNext();
                }
                break;
            case 10:
                ((TaskScheduler) first).runQueued((QueuedTask) second);
                break;
            case 11:
                DevicePicker devicePicker = (DevicePicker) first;
                ScanResult scanResult = (ScanResult) second;
                ArrayList deviceEntries = devicePicker.deviceEntries;
                // Each scan result appends one line of the form "[address] name", with "Unknown"
                // when the device reports no name; nothing checks for duplicates, so repeated
                // results for one device add repeated lines.
                String address = scanResult.getDevice().getAddress();
                String name = scanResult.getDevice().getName();
                deviceEntries.add("[" + address + "] " + (name == null ? "Unknown" : name));
                ArrayAdapter arrayAdapter = devicePicker.adapter;
                // The entry stays in deviceEntries whether or not an adapter exists; only the list
                // refresh is skipped when adapter is null.
                if (arrayAdapter != null) {
                    arrayAdapter.notifyDataSetChanged();
                    break;
                }
                break;
            case 12:
                ((CredentialCallback) first).onError(second);
                break;
            case 13:
                androidx.emoji2.text.w_2 download = (androidx.emoji2.text.w_2) first;
                JSObject jsObject = (JSObject) second;
                FilesystemPlugin filesystemPlugin = (FilesystemPlugin) download.b;
                // The saved path goes to the media scanner only when legacyImplementation is set
                // and the directory is DOCUMENTS or EXTERNAL_STORAGE; the call stored in
                // download.d is resolved with the result object in every case.
                if (filesystemPlugin.legacyImplementation != null) {
                    String directory = (String) download.c;
                    if ("DOCUMENTS".equals(directory) || "EXTERNAL_STORAGE".equals(directory)) {
                        MediaScannerConnection.scanFile(filesystemPlugin.getContext(), new String[]{jsObject.getString("path")}, null, null);
                    }
                }
                ((PluginCall) download.d).resolve(jsObject);
                break;
            case 14:
                androidx.emoji2.text.w_2 failedDownload = (androidx.emoji2.text.w_2) first;
                Exception exception = (Exception) second;
                PluginCall downloadCall = (PluginCall) failedDownload.d;
                // The message appends the exception's localized message, so a message of "timeout"
                // becomes "Error downloading file: timeout", and the exception itself is passed
                // along as the cause.
                downloadCall.reject("Error downloading file: " + exception.getLocalizedMessage(), null, exception);
                break;
            case 15:
                ((CredentialCallback) first).onResult((CredentialReply) second);
                return;
            case 16:
                SelectorController controller = (SelectorController) first;
                CredentialError error = (CredentialError) second;
                // Kinds 16 to 18 each forward a single value to the controller's callback: an
                // error, a result, or the element held by a Ref.ObjectRef.
                controller.callback().onError(error);
                break;
            case 17:
                SelectorController resultController = (SelectorController) first;
                CredentialOutcome outcome = (CredentialOutcome) second;
                resultController.callback().onResult(outcome);
                break;
            case 18:
                SelectorController errorController = (SelectorController) first;
                Ref.ObjectRef holder = (Ref.ObjectRef) second;
                // The holder is read only now, so the error passed is whatever element holds when
                // this runnable executes, not when it was created.
                errorController.callback().onError(holder.element);
                break;
            case 19:
                PreDrawHook preDrawHook = (PreDrawHook) first;
                // Cleanup happens only when the ready state reports done; otherwise this branch
                // changes nothing and the pre-draw hook stays registered.
                if (((ReadyState) second).done) {
                    SplashOverlay overlay = (SplashOverlay) preDrawHook.overlay;
                    // awaitingDraw and pendingTask are cleared before the hook is removed from the
                    // content view's observer, so the overlay has no pending work recorded once
                    // the listener is gone.
                    overlay.awaitingDraw = false;
                    overlay.pendingTask = null;
                    overlay.contentView.getViewTreeObserver().removeOnPreDrawListener(preDrawHook);
                    break;
                }
                break;
            case 20:
                ((TextStyler) first).applyTypeface((Typeface) second);
                break;
            default:
                MockCordovaWebViewImpl.CapacitorEvalBridgeMode capacitorEvalBridgeMode = (MockCordovaWebViewImpl.CapacitorEvalBridgeMode) first;
                ScriptQueue scriptQueue = (ScriptQueue) second;
                // getClass only forces a NullPointerException on a null bridge before the queue is
                // polled.
                capacitorEvalBridgeMode.getClass();
                // One script is taken per run; a null from pollScript skips evaluation.
                String script = scriptQueue.pollScript();
                if (script != null) {
                    capacitorEvalBridgeMode.a.evaluateJavascript(script, null);
                    break;
                }
                break;
        }
    }
}
