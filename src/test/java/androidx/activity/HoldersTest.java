/*
 * Robolectric tests that run holder objects (p_2, k_2, n_2) through their library cases. The tests
 * construct each holder with a different int, for example p_2 with 0, 1 and 3, to reach different
 * cases. Each test builds by hand the state a holder reads, runs the holder directly and checks
 * the result on framework objects. Where the work is posted or delayed, idleFor moves the main
 * looper's clock so that work runs inside the test. A test breaks if a holder maps one of these
 * ints to a different case.
 */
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
import android.content.Context;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.window.CompatOnBackInvokedCallback;
import android.window.OnBackInvokedCallback;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.emoji2.text.a0_2;
import androidx.emoji2.text.d_2;
import androidx.emoji2.text.x;
import androidx.fragment.app.d0_2;
import androidx.lifecycle.Lifecycle.Event;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.c0_2;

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
import kotlin.jvm.internal.Ref;
import com.getcapacitor.cordova.MockCordovaWebViewImpl.CapacitorEvalBridgeMode;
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

/** The merged holders' library cases, each run through its own code. */
@RunWith(RobolectricTestRunner.class)
public class HoldersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs every main-looper task due within ms and moves Robolectric's clock forward, so posted
     * animations and timeouts finish synchronously.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void backDispatcherAndApi33Wrappers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Object dispatcher = l_2.a(activity);
        OnBackInvokedCallback callback = (CompatOnBackInvokedCallback) () -> { };
        // The test expects e to put the callback on top of the view root's back dispatcher and f
        // to take it off again.
        l_2.e(dispatcher, callback);
        assertSame(callback, activity.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher().getTopCallback());
        l_2.f(dispatcher, callback);
        assertNotSame(callback, activity.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher().getTopCallback());

    }

    @Test
    public void registryDispatchesResultsAndFailedSenderLaunches() {
        List<Object> delivered = new ArrayList<>();
        q_2 registry = new q_2();
        // Request code 7 resolves to "key". Code 8 has no entry, so r3 is never delivered.
        registry.a.put(7, "key");
        registry.e.put("key", new ListenerEntry(delivered::add, new ActivityResultContracts.StartIntentSenderForResult()));
        registry.d.add("key");
        // Only r1 arrives. The first delivery for code 7 uses up the "key" entry in d, so r2 finds
        // nothing to go to until the test adds the entry again.
        new p_2(registry, 7, new d0_2(0, "r1"), 0).run();
        new p_2(registry, 7, new d0_2(0, "r2"), 0).run();
        new p_2(registry, 8, new d0_2(0, "r3"), 0).run();
        assertEquals(List.of("r1"), delivered);

        registry.d.add("key");
        IntentSender.SendIntentException failure = new IntentSender.SendIntentException("no sender");
        // With the int 1 and a SendIntentException, the expected result is RESULT_CANCELED. Its
        // data Intent carries the exception under the contract's extra key.
        new p_2(registry, 7, failure, 1).run();
        ActivityResult result = (ActivityResult) delivered.get(1);
        assertEquals(Activity.RESULT_CANCELED, result.getResultCode());
        assertSame(failure, result.getData().getSerializableExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION"));

        // with no listener the result waits under its key
        registry.e.clear();
        registry.g.putString("key", "raw");
        // The test expects r4 to be stored in f under "key" and the raw entry in g to be dropped,
        // so a later listener would get the fresh result.
        new p_2(registry, 7, new d0_2(0, "r4"), 0).run();
        assertEquals("r4", registry.f.get("key"));
        assertFalse(registry.g.containsKey("key"));
    }

    @Test
    public void splashFadesOutAndLetsDrawsGoOnceReady() {
        SplashOverlay overlay = new SplashOverlay();
        overlay.backgroundView = new View(context);
        overlay.iconView = new View(context);
        overlay.iconView.setAlpha(0.5f);
        FadeListener listener = new FadeListener();
        // The icon's alpha is reset to 1 at once. After 300 ms, which is past the 200 given, the
        // two alphas add up to 0. Since an alpha is never negative, both views must be fully
        // faded.
        new p_2(overlay, 200, listener, 3).run();
        assertEquals(1f, overlay.iconView.getAlpha(), 0f);
        idleFor(300);
        assertEquals(0f, overlay.iconView.getAlpha() + overlay.backgroundView.getAlpha(), 0f);
        assertTrue(listener.faded);

        overlay.contentView = new View(context);
        overlay.awaitingDraw = true;
        overlay.pendingTask = () -> { };
        PreDrawHook hook = new PreDrawHook(overlay);
        overlay.contentView.getViewTreeObserver().addOnPreDrawListener(hook);
        ReadyState ready = new ReadyState();
        // While ready.done is false the draw stays held back. Once it is true, the second run
        // clears pendingTask and removes the hook.
        new k_2(19, hook, ready).run();
        assertTrue(overlay.awaitingDraw);
        ready.done = true;
        new k_2(19, hook, ready).run();
        assertNull(overlay.pendingTask);
        // the hook is gone: nothing holds the draw back any more
        overlay.awaitingDraw = true;
        assertFalse(overlay.contentView.getViewTreeObserver().dispatchOnPreDraw());
    }

    @Test
    public void drawExecutorRunsOnNextDrawAndDetachesAfterDeadline() {
        r_2 activity = Robolectric.buildActivity(r_2.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        // The executor is built before it knows the decor, so the first task has no view to wait
        // on.
        o_2 executor = new o_2(activity);
        List<String> ran = new ArrayList<>();
        executor.execute(() -> ran.add("frame")); // not attached: the next animation frame runs it
        idleFor(50);
        executor.a(decor);
        executor.execute(() -> ran.add("draw"));
        // Once a(decor) has run, a task waits for the decor's next draw instead of the next frame.
        decor.getViewTreeObserver().dispatchOnDraw();
        assertEquals(List.of("frame", "draw"), ran);
        assertTrue(executor.e);
        // The test waits just over ten seconds. The next draw then finds the executor expired and
        // sets e to false.
        idleFor(10_100);
        decor.getViewTreeObserver().dispatchOnDraw();
        assertFalse(executor.e);
    }

    @Test
    public void processLifecycleSendsStopOnlyAfterPause() {
        c0_2 process = new c0_2();
        List<Event> events = new ArrayList<>();
        process.h.addObserver((LifecycleEventObserver) (owner, event) -> events.add(event));
        process.h.handleLifecycleEvent(Event.ON_RESUME);
        events.clear();
        // With d at 1, nothing is dispatched.
        process.d = 1;
        process.e = process.f = false;
        new n_2(5, process).run();
        assertEquals(List.of(), events);
        process.c = 1;
        process.d = 0;
        // With c at 1 and d at 0, only ON_PAUSE is sent.
        new n_2(5, process).run();
        assertEquals(List.of(Event.ON_PAUSE), events);
        process.c = 0;
        // Only after c is set to 0 does ON_STOP follow the pause, and f becomes true. So a stop
        // never goes out before its pause.
        new n_2(5, process).run();
        assertEquals(List.of(Event.ON_PAUSE, Event.ON_STOP), events);
        assertTrue(process.f);
    }

    @Test
    public void recreateSkipsAFinishingActivity() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity first = controller.get();
        // The int 11 recreates the activity. Once the looper idles, the controller holds a new
        // instance.
        new n_2(11, first).run();
        idleFor(0);
        Activity second = controller.get();
        assertNotSame(first, second);
        second.finish();
        // A finishing activity is left alone, so the controller still returns the same instance.
        new n_2(11, second).run();
        idleFor(0);
        assertSame(second, controller.get());
    }

    @Test
    public void emojiFontLoadReportsSuccessOrFailure() throws Exception {
        // an OpenType file whose "meta" table holds an "Emji" entry
        ByteBuffer font = ByteBuffer.allocate(60);
        font.putInt(0x00010000).putShort((short) 1).position(12);
        font.putInt(0x6d657461).putInt(0).putInt(28).putInt(32).putInt(1).putInt(0).putInt(0).putInt(1);
        font.putInt(0x456d6a69).putInt(28).putInt(4).put("EMJ1".getBytes());
        // Writes the buffer to a temporary file so the loader reads it through a file Uri, as it
        // would a fetched font.
        File file = File.createTempFile("emoji", ".ttf");
        Files.write(file.toPath(), font.array());
        Uri uri = Uri.fromFile(file);
        List<Object> reported = new ArrayList<>();
        PluginUtils callback = new PluginUtils() {
            @Override public void onFailed(Throwable throwable) { reported.add(throwable.getMessage()); }
            @Override public void onLoaded(a0_2 result) { reported.add(result); }
        };
        x loader = new x(context, new d_2(), new FetchedFont(0, uri), callback);
        new n_2(2, loader).run();
        // The reported metadata must come from the font's entry: its character at index 3 is '1',
        // as in "EMJ1". Once the load succeeds, h is null.
        assertEquals('1', ((a0_2) reported.get(0)).metadata.get(3));
        assertNull(loader.h);
        // A fetched font whose int is 1 fails with that number in the message, without the file
        // being read.
        new n_2(2, new x(context, new d_2(), new FetchedFont(1, uri), callback)).run();
        // A 12-byte file of zeros is too short for the reader, so the load fails with "Cannot read
        // metadata.".
        Files.write(file.toPath(), new byte[12]);
        new n_2(2, new x(context, new d_2(), new FetchedFont(0, uri), callback)).run();
        assertEquals(List.of("fetchFonts result is not OK. (1)", "Cannot read metadata."), reported.subList(1, 3));
    }

    @Test
    public void serialRunnerMovesOnWhenATaskThrows() {
        List<Object> seen = new ArrayList<>();
        // The executor catches IllegalStateException around each task. The test expects the runner
        // to go on to the next queued task after one throws, instead of stalling.
        SerialTaskRunner runner = new SerialTaskRunner(task -> {
            try { task.run(); } catch (IllegalStateException e) { seen.add(e.getMessage()); }
        });
        runner.execute(() -> { throw new IllegalStateException("first failed"); });
        runner.execute(() -> seen.add("second ran"));
        assertEquals(List.of("first failed", "second ran"), seen);
    }

    @Test
    public void devicePickerListsEachScannedDevice() {
        // Reading a device name needs BLUETOOTH_CONNECT from API 31, so the grant lets the picker
        // read it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        ScanResult result = new ScanResult(device, null, -50, 0);
        DevicePicker picker = new DevicePicker();
        // The first scan comes before any name is set and before the adapter exists, so the entry
        // reads "Unknown".
        new k_2(11, picker, result).run();
        shadowOf(device).setName("Tracker");
        // The adapter wraps deviceEntries itself, so entries added later show up in its count.
        picker.adapter = new ArrayAdapter<>(context, 0, picker.deviceEntries);
        // The same address is listed again and not merged. The two entries differ only by the name
        // read at that moment.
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
        Object reply = new CredentialReply(), outcome = new CredentialOutcome(), error = new CredentialError("cancelled", 0);
        Ref.ObjectRef holder = new Ref.ObjectRef();
        holder.element = "held";
        // The ints 12 and 15 call the callback directly. The ints 16 to 18 go through the
        // controller, which must pass on the error, the outcome and the value held in the Ref.
        new k_2(12, callback, "direct").run();
        new k_2(15, callback, reply).run();
        new k_2(16, controller, error).run();
        new k_2(17, controller, outcome).run();
        new k_2(18, controller, holder).run();
        // The int 13 is expected to report a CredentialError of type 3 whose message starts with
        // the selector-launch failure text.
        new n_2(13, controller).run();
        assertEquals(List.of("direct", reply, error, outcome, "held"), seen.subList(0, 5));
        CredentialError launchFailure = (CredentialError) seen.get(5);
        assertTrue(launchFailure.type == 3 && launchFailure.getMessage().startsWith("Failed to launch the selector UI."));
    }

    @Test
    public void cordovaEvalBridgeRunsOneQueuedScriptPerRun() {
        WebView webView = new WebView(context);
        CapacitorEvalBridgeMode mode = new CapacitorEvalBridgeMode(webView);
        ScriptQueue queue = new ScriptQueue();
        queue.scripts.add("one()");
        queue.scripts.add("two()");
        // Each run evaluates one queued script.
        new k_2(21, mode, queue).run();
        assertEquals("one()", shadowOf(webView).getLastEvaluatedJavascript());
        new k_2(21, mode, queue).run();
        // By now the queue is empty, so this third run evaluates nothing new and "two()" stays the
        // last script.
        new k_2(21, mode, queue).run();
        assertEquals("two()", shadowOf(webView).getLastEvaluatedJavascript());
    }
}
