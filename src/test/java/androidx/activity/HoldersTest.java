package androidx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.window.CompatOnBackInvokedCallback;
import android.window.OnBackInvokedCallback;

import androidx.activity.result.ActivityResult;
import androidx.emoji2.text.a0_2;
import androidx.emoji2.text.d_2;
import androidx.emoji2.text.x;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.c0_2;
import androidx.activity.result.contract.ActivityResultContracts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.util.PluginUtils;
import ble.DevicePicker;
import callbacks.PreDrawHook;
import checks.Holder;
import com.getcapacitor.cordova.MockCordovaWebViewImpl;
import credentials.CredentialCallback;
import credentials.CredentialOutcome;
import credentials.CredentialReply;
import errors.CredentialError;
import fonts.FetchedFont;
import messaging.ScriptQueue;
import results.ListenerEntry;
import selector.SelectorController;
import splash.FadeListener;
import splash.ReadyState;
import splash.SplashOverlay;
import tasks.SerialTaskRunner;

@RunWith(RobolectricTestRunner.class)
public class HoldersTest {
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void backDispatcherAndApi33Wrappers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Object dispatcher = l_2.a(activity);
        OnBackInvokedCallback callback = (CompatOnBackInvokedCallback) () -> { };
        l_2.e(dispatcher, callback);
        assertSame(callback, activity.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher().getTopCallback());
        l_2.f(dispatcher, callback);
        assertNotSame(callback, activity.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher().getTopCallback());

        Bundle bundle = new Bundle();
        Intent intent = new Intent("x");
        bundle.putParcelable("k", intent);
        assertSame(intent, l_2.b(bundle, "k", Intent.class));
        AccessibilityNodeInfo node = new AccessibilityNodeInfo();
        node.setUniqueId("u1");
        node.setTextSelectable(true);
        assertEquals("u1", l_2.c(node));
        assertTrue(l_2.d(node));
    }

    private static q_2 registry(List<Object> delivered, boolean launched) {
        q_2 registry = new q_2();
        registry.a.put(7, "key");
        registry.e.put("key", new ListenerEntry(delivered::add, new ActivityResultContracts.StartIntentSenderForResult()));
        if (launched) registry.d.add("key");
        return registry;
    }

    @Test
    public void registryDispatchesAResultOnce() {
        List<Object> delivered = new ArrayList<>();
        q_2 registry = registry(delivered, true);
        new p_2(registry, 7, new androidx.fragment.app.d0_2(0, "r1"), 0).run();
        new p_2(registry, 7, new androidx.fragment.app.d0_2(0, "r2"), 0).run();
        new p_2(registry, 8, new androidx.fragment.app.d0_2(0, "r3"), 0).run();
        assertEquals(List.of("r1"), delivered);

        // with no listener the result waits under its key
        registry.e.clear();
        registry.g.putString("key", "raw");
        new p_2(registry, 7, new androidx.fragment.app.d0_2(0, "r4"), 0).run();
        assertEquals("r4", registry.f.get("key"));
        assertFalse(registry.g.containsKey("key"));
    }

    @Test
    public void failedIntentSenderLaunchIsDeliveredAsCancelled() {
        List<Object> delivered = new ArrayList<>();
        IntentSender.SendIntentException failure = new IntentSender.SendIntentException("no sender");
        new p_2(registry(delivered, true), 7, failure, 1).run();
        ActivityResult result = (ActivityResult) delivered.get(0);
        assertEquals(Activity.RESULT_CANCELED, result.getResultCode());
        assertSame(failure, result.getData().getSerializableExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION"));

        // not launched: kept as a pending raw result
        q_2 idle = registry(delivered, false);
        new p_2(idle, 7, failure, 1).run();
        assertEquals(1, delivered.size());
        assertEquals(Activity.RESULT_CANCELED, ((ActivityResult) idle.g.getParcelable("key")).getResultCode());
    }

    @Test
    public void splashFadesItsViewsOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplashOverlay overlay = new SplashOverlay();
        overlay.backgroundView = new View(activity);
        overlay.backgroundView.setAlpha(0.5f);
        FadeListener listener = new FadeListener();
        new p_2(overlay, 200, listener, 3).run();
        assertEquals(1f, overlay.backgroundView.getAlpha(), 0f);
        idleFor(300);
        assertEquals(0f, overlay.backgroundView.getAlpha(), 0f);
        assertTrue(listener.faded);

        overlay.iconView = new View(activity);
        new p_2(overlay, 200, new FadeListener(), 3).run();
        idleFor(300);
        assertEquals(0f, overlay.iconView.getAlpha(), 0f);
    }

    @Test
    public void drawExecutorRunsOnNextDrawAndDetachesAfterDeadline() {
        r_2 activity = Robolectric.buildActivity(r_2.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        o_2 executor = new o_2(activity);
        List<String> ran = new ArrayList<>();
        // not attached yet: runs on the next animation frame
        executor.execute(() -> ran.add("frame"));
        idleFor(50);
        assertEquals(List.of("frame"), ran);
        executor.a(decor);
        executor.execute(() -> ran.add("draw"));
        decor.getViewTreeObserver().dispatchOnDraw();
        assertEquals(List.of("frame", "draw"), ran);
        assertNull(executor.d);
        assertTrue(executor.e);
        idleFor(10_100);
        decor.getViewTreeObserver().dispatchOnDraw();
        assertFalse(executor.e);

        // once the activity has reported itself fully drawn, it detaches after its runnable
        ((u_2) activity.i_2.a()).b = true;
        executor.a(decor);
        executor.execute(() -> ran.add("last"));
        decor.getViewTreeObserver().dispatchOnDraw();
        assertEquals(3, ran.size());
        assertFalse(executor.e);
    }

    @Test
    public void processLifecycleSendsStopOnlyAfterPause() {
        c0_2 process = new c0_2();
        List<Lifecycle.Event> events = new ArrayList<>();
        process.h.addObserver((LifecycleEventObserver) (owner, event) -> events.add(event));
        process.h.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        events.clear();
        process.c = 0;
        process.d = 1;
        process.e = false;
        process.f = false;
        new n_2(5, process).run();
        assertEquals(List.of(), events);
        process.c = 1;
        process.d = 0;
        new n_2(5, process).run();
        assertEquals(List.of(Lifecycle.Event.ON_PAUSE), events);
        assertFalse(process.f);
        process.c = 0;
        new n_2(5, process).run();
        assertEquals(List.of(Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP), events);
        assertTrue(process.f);
    }

    @Test
    public void recreateSkipsAFinishingActivity() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity first = controller.get();
        new n_2(11, first).run();
        shadowOf(Looper.getMainLooper()).idle();
        Activity second = controller.get();
        assertNotSame(first, second);
        second.finish();
        new n_2(11, second).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(second, controller.get());
    }

    @Test
    public void emojiFontLoadReportsSuccessOrFailure() throws Exception {
        // an OpenType file whose "meta" table holds an "Emji" entry
        ByteBuffer font = ByteBuffer.allocate(60);
        font.putInt(0x00010000).putShort((short) 1).position(12);
        font.putInt(0x6d657461).putInt(0).putInt(28).putInt(32);
        font.putInt(1).putInt(0).putInt(0).putInt(1);
        font.putInt(0x456d6a69).putInt(28).putInt(4).put("EMJ1".getBytes());
        File file = File.createTempFile("emoji", ".ttf");
        Files.write(file.toPath(), font.array());
        List<Object> reported = new ArrayList<>();
        PluginUtils callback = new PluginUtils() {
            @Override public void onFailed(Throwable throwable) { reported.add(throwable.getMessage()); }
            @Override public void onLoaded(a0_2 result) { reported.add(result); }
        };
        Uri uri = Uri.fromFile(file);
        x loader = new x(RuntimeEnvironment.getApplication(), new d_2(), new FetchedFont(0, uri), callback);
        new n_2(2, loader).run();
        a0_2 repo = (a0_2) reported.get(0);
        assertEquals('1', repo.metadata.get(3));
        assertNull(loader.h);

        new n_2(2, new x(RuntimeEnvironment.getApplication(), new d_2(), new FetchedFont(1, uri), callback)).run();
        Files.write(file.toPath(), new byte[12]);
        new n_2(2, new x(RuntimeEnvironment.getApplication(), new d_2(), new FetchedFont(0, uri), callback)).run();
        assertEquals(List.of(repo, "fetchFonts result is not OK. (1)", "Cannot read metadata."), reported);
    }

    @Test
    public void serialRunnerMovesOnWhenATaskThrows() {
        List<Object> seen = new ArrayList<>();
        SerialTaskRunner runner = new SerialTaskRunner(task -> {
            try {
                task.run();
            } catch (IllegalStateException e) {
                seen.add(e.getMessage());
            }
        });
        runner.execute(() -> {
            throw new IllegalStateException("first failed");
        });
        runner.execute(() -> seen.add("second ran"));
        assertEquals(List.of("first failed", "second ran"), seen);
    }

    @Test
    public void devicePickerListsEachScannedDevice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        ScanResult result = new ScanResult(device, null, -50, 0);
        DevicePicker picker = new DevicePicker();
        new k_2(11, picker, result).run();
        shadowOf(device).setName("Tracker");
        picker.adapter = new ArrayAdapter<>(RuntimeEnvironment.getApplication(), 0, picker.deviceEntries);
        new k_2(11, picker, result).run();
        assertEquals(List.of("[00:11:22:33:44:55] Unknown", "[00:11:22:33:44:55] Tracker"), picker.deviceEntries);
        assertEquals(2, picker.adapter.getCount());
    }

    @Test
    public void credentialSelectorCallbacksReachTheCaller() {
        List<Object> seen = new ArrayList<>();
        CredentialCallback callback = new CredentialCallback() {
            @Override public void onResult(Object result) { seen.add(result); }
            @Override public void onError(Object error) { seen.add(error); }
        };
        SelectorController controller = new SelectorController(callback);
        CredentialReply reply = new CredentialReply();
        CredentialOutcome outcome = new CredentialOutcome();
        CredentialError error = new CredentialError("cancelled", 0);
        Holder holder = new Holder();
        holder.value = "held error";
        new k_2(12, callback, "direct error").run();
        new k_2(15, callback, reply).run();
        new k_2(16, controller, error).run();
        new k_2(17, controller, outcome).run();
        new k_2(18, controller, holder).run();
        new n_2(13, controller).run();
        assertEquals(List.of("direct error", reply, error, outcome, "held error"), seen.subList(0, 5));
        CredentialError launchFailure = (CredentialError) seen.get(5);
        assertEquals(3, launchFailure.type);
        assertTrue(launchFailure.getMessage().startsWith("Failed to launch the selector UI."));
    }

    @Test
    public void splashPreDrawHookLetsGoOnceReady() {
        View content = new View(RuntimeEnvironment.getApplication());
        SplashOverlay overlay = new SplashOverlay();
        overlay.contentView = content;
        overlay.awaitingDraw = true;
        overlay.pendingTask = () -> { };
        PreDrawHook hook = new PreDrawHook(overlay);
        content.getViewTreeObserver().addOnPreDrawListener(hook);
        ReadyState ready = new ReadyState();
        new k_2(19, hook, ready).run();
        assertTrue(overlay.awaitingDraw);
        ready.done = true;
        new k_2(19, hook, ready).run();
        assertFalse(overlay.awaitingDraw);
        assertNull(overlay.pendingTask);
        // the hook no longer holds a draw back: it was removed
        overlay.awaitingDraw = true;
        assertFalse(content.getViewTreeObserver().dispatchOnPreDraw());
    }

    @Test
    public void cordovaEvalBridgeRunsOneQueuedScriptPerRun() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        MockCordovaWebViewImpl.CapacitorEvalBridgeMode mode = new MockCordovaWebViewImpl.CapacitorEvalBridgeMode(webView);
        ScriptQueue queue = new ScriptQueue();
        queue.scripts.add("one()");
        queue.scripts.add("two()");
        new k_2(21, mode, queue).run();
        assertEquals("one()", shadowOf(webView).getLastEvaluatedJavascript());
        new k_2(21, mode, queue).run();
        new k_2(21, mode, queue).run();
        assertEquals("two()", shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(queue.scripts.isEmpty());
    }
}
