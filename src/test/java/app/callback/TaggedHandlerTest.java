/*
 * Robolectric tests for TaggedHandler, whose int tag picks what the handler does with its target.
 * The tests cover binder client calls, window insets, menu callbacks, task and profile-install
 * results, activity results, JS dialogs, focus and keyboard, fragment transactions, storage
 * clearing and restore-key answers to a plug-in call. The request helper stands up an in-process
 * Binder that records the transaction code, the flags and the fields a per-service reader pulls
 * back from the parcel. Each binder case therefore fixes the exact wire layout the handler writes.
 * All binder cases pass the shared sink, whose task is checked after them.
 */
package app.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.j0_2;
import androidx.fragment.app.n0_2;
import androidx.fragment.app.v_2;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.gartavel.app.Page;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TaggedHandlerTest {
    private final List<Object> got = new ArrayList<>();
    /**
     * Every binder case passes this sink. Within one process, readStrongBinder returns the local
     * callback object, so a reader can compare that callback's sink with this one by identity.
     */
    private final j3.e_2 sink = new j3.e_2();

    /** Sends the handler's request to a service that reads it back with reader; returns what it read. */
    private List<Object> request(TaggedHandler handler, String token, Function<IBinder, Object> client, Function<Parcel, List<Object>> reader) {
        // got is shared by all the calls in a test, so it is cleared per request, and a copy is
        // returned before the next call reuses it.
        got.clear();
        handler.accept(client.apply(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Throws SecurityException unless the client wrote this interface token first, so
                // a wrong descriptor fails the case.
                data.enforceInterface(token);
                got.add(code + "/" + flags);
                got.addAll(reader.apply(data));
                // reply is null for a one-way call (flags 1, as in "2/1"), and then no exception
                // header can be written.
                if (reply != null) reply.writeNoException();
                return true;
            }
        }), sink);
        return new ArrayList<>(got);
    }

    @Test
    public void binderRequestPerService() {
        assertEquals(List.of("2/1", sink, "session"), request(new TaggedHandler(0, new y2.b_2("session")), "svc",
                b -> new y2.c_2(new y2.i(b, "svc")), p -> List.of(((y2.a_2) p.readStrongBinder()).sink, p.readString())));
        // String.valueOf turns a null last string into "null", because List.of rejects null
        // elements.
        assertEquals(List.of("63/0", 1, "state", sink, "null"), request(new TaggedHandler(5, new g3.e_2("state")), "svc",
                b -> new e3.l_2(new e3.b0_2(b, "svc")),
                p -> List.of(p.readInt(), p.readString(), ((e3.f) p.readStrongBinder()).sink, String.valueOf(p.readString()))));
        String restore = "com.google.android.gms.auth.blockstore.restorecredential.internal.IRestoreCredentialService";
        assertEquals(List.of("2/0", 1, "r", sink), request(new TaggedHandler(10, new g2.d_2("r")), restore,
                b -> new h2.f(new h2.a_2(b, restore)), p -> List.of(p.readInt(), p.readString(), ((h2.d_2) p.readStrongBinder()).sink)));
        String identity = "com.google.android.gms.identitycredentials.internal.IIdentityCredentialService";
        assertEquals(List.of("9/0", sink, 1, "g", 1, -1, -1, 0, 1), request(new TaggedHandler(21, new w2.b_2("g")), identity,
                b -> new x2.e_2(new x2.b_2(b, identity)), p -> List.of(((x2.f) p.readStrongBinder()).sink, p.readInt(), p.readString(),
                        p.readInt(), p.readInt(), p.readInt(), p.readInt(), p.readInt())));
        // With a null target, the call carries a single int 0.
        assertEquals(List.of("1/1", 0), request(new TaggedHandler(17, null), "svc", b -> new n2.c_2(new n2.a_2(b, "svc")), p -> List.of(p.readInt())));
        assertTrue(sink.task.e());
    }

    @Test
    public void windowInsetsAreAppliedOnlyWhenChanged() {
        CoordinatorLayout layout = new CoordinatorLayout(RuntimeEnvironment.getApplication());
        View child = new View(layout.getContext());
        child.setFitsSystemWindows(true);
        layout.addView(child, new coordinator.CoordinatorLayoutParams());
        TaggedHandler handler = new TaggedHandler(7, layout);
        WindowInsetsCompat top = new WindowInsetsCompat.Builder().setSystemWindowInsets(Insets.of(0, 24, 0, 0)).build();
        // The listener returns the insets it was given. A nonzero top inset sets o and lets the
        // layout draw.
        assertSame(top, handler.onApplyWindowInsets(layout, top));
        assertTrue(layout.o);
        assertFalse(layout.willNotDraw());
        layout.o = false;
        // A copy with equal values leaves o false, so insets are applied only when they change.
        handler.onApplyWindowInsets(layout, new WindowInsetsCompat(top));
        assertFalse(layout.o);
        // Empty insets leave nothing to draw behind, so the layout goes back to willNotDraw.
        handler.onApplyWindowInsets(layout, new WindowInsetsCompat.Builder().build());
        assertTrue(layout.willNotDraw());
    }

    @Test
    public void menuEventsReachTheOwnersCallback() {
        l.k_2 panel = new l.k_2();
        panel.e = new k.n_2();
        k.f0_2 sub = new k.f0_2(panel.e, "item");
        TaggedHandler handler = new TaggedHandler(8, panel);
        // With no callback in g, a submenu selection returns false.
        assertFalse(handler.onSubMenuSelected(sub));
        panel.g = new k.y_2() {
            public void onMenuClosed(k.n_2 menu, boolean all) {
                got.add("closed");
            }

            public boolean onSubMenuSelected(k.n_2 subMenu) {
                return got.add("sub");
            }
        };
        // Closing a submenu closes panel.e and reports the close to the callback.
        handler.onMenuClosed(sub, true);
        assertTrue(panel.e.closed);
        // The callback is not consulted for panel.e itself, so got gets no "sub" here; only the
        // real submenu reaches it.
        assertFalse(handler.onSubMenuSelected(panel.e));
        assertTrue(handler.onSubMenuSelected(sub));
        assertEquals(List.of("closed", "sub"), got);
    }

    @Test
    public void tasksProfileResultsAndIntentSenders() throws Exception {
        TaggedHandler tasks = new TaggedHandler(9, sink);
        j3.e_2 ok = new j3.e_2();
        ok.a("done");
        // The test expects d() to stay false after a successful task.
        tasks.onTaskComplete(ok.task);
        assertFalse(sink.task.d());
        j3.e_2 failed = new j3.e_2();
        failed.b(new IllegalStateException("x"));
        tasks.onTaskComplete(failed.task);
        // The test expects the failed task's c() to be passed on to the sink.
        assertSame(failed.task.c(), sink.task.c());

        ProfileInstallReceiver receiver = new ProfileInstallReceiver();
        Method pending = ShadowBroadcastPendingResult.class.getDeclaredMethod("create", int.class, String.class, android.os.Bundle.class, boolean.class);
        pending.setAccessible(true);
        // setResultCode needs a pending result, so the test builds one through Robolectric's
        // hidden factory by reflection.
        receiver.setPendingResult((BroadcastReceiver.PendingResult) pending.invoke(null, 0, null, null, true));
        new TaggedHandler(11, receiver).onInstallResult(1, null);
        assertEquals(1, receiver.getResultCode());
        // Both codes reach the result. The log must hold the success message first and then the IO
        // error at ERROR level.
        new TaggedHandler(11, receiver).onInstallResult(7, new java.io.IOException("disk"));
        assertEquals(7, receiver.getResultCode());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ProfileInstaller");
        assertEquals("RESULT_INSTALL_SUCCESS", logs.get(0).msg);
        assertEquals(Log.ERROR + " RESULT_IO_EXCEPTION", logs.get(1).type + " " + logs.get(1).msg);

        n0_2 manager = new n0_2();
        manager.c.active.put("f1", new v_2() {
            public void s(int requestCode, int resultCode, Intent data) {
                got.add(requestCode + ":" + resultCode + ":" + data.getAction());
            }
        });
        // f1 is active but "gone" is not, so only request 42 can be delivered.
        manager.F.add(new j0_2("f1", 42));
        manager.F.add(new j0_2("gone", 43));
        // Three results are sent, but only one line is expected: 42 with RESULT_OK (-1) and the
        // Intent's action.
        for (int i = 0; i < 3; i++) new TaggedHandler(12, manager).onActivityResult(new ActivityResult(Activity.RESULT_OK, new Intent("picked")));
        assertEquals(List.of("42:-1:picked"), got);
    }

    @Test
    public void dialogsKeyboardFocusTransactionsAndStorage() {
        new TaggedHandler(14, new JsResult(r -> got.add(r.getResult()))).resolveJsDialog("?", true);
        JsResult cancelled = new JsResult(r -> got.add(r.getResult()));
        // A rejected dialog cancels the JsResult. The true in got further down comes from the
        // confirmed one, and this one adds nothing.
        new TaggedHandler(14, cancelled).resolveJsDialog("?", false);
        assertTrue(shadowOf(cancelled).wasCancelled());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText editor = new EditText(activity);
        activity.setContentView(editor);
        new TaggedHandler(15, editor).requestInitialFocus();
        assertTrue(editor.isFocused());
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editor, 0);
        // The focused editor lets the handler hide the soft input shown just before.
        new TaggedHandler(15, editor).hideKeyboard();
        assertFalse(shadowOf(imm).isSoftInputVisible());

        androidx.fragment.app.x host = new androidx.fragment.app.x();
        host.v.pending.add(() -> got.add("tx"));
        // The queued transaction runs, so "tx" follows the true left in got by the dialog.
        new TaggedHandler(20, host).executePendingTransactions();
        assertEquals(List.of(true, "tx"), got);

        // The options entry holds malformed JSON, yet clearStorage is expected to remove every
        // key.
        b_2.a(activity).b.edit().putString("defaultGoogleSignInAccount", "a").putString("googleSignInOptions:a", "{bad").commit();
        TaggedHandler.getInstance(activity).clearStorage();
        assertTrue(b_2.a(activity).b.getAll().isEmpty());
    }

    @Test
    public void restoreKeyResults() throws Exception {
        Page page = new Page();
        Object[] outcomes = {new m0.p_2(new m0.s_2("{}")), new m0.p_2(new s2.a_2() { }), new n0.j_2("none"),
                new n0.h_2("no provider"), new n0.i("unsupported"), new n0.g_2("broken")};
        for (int i = 0; i < outcomes.length; i++) {
            // Each outcome gets its own call id, so each answer is a separate message to the page.
            TaggedHandler handler = new TaggedHandler(4, new PluginCall(page.activity.bridge, "ZyrnRestoreKey", "rk" + i, "find", new JSObject()));
            // The first two outcomes arrive as results and the other four as errors. In order they
            // must map to key, none, none, unavailable, unavailable and failed, and only failed
            // carries the error's message.
            if (i < 2) handler.onResult(outcomes[i]); else handler.f(outcomes[i]);
        }
        // Lets the page-side messages posted by the answers arrive before they are read.
        Page.idle();
        List<String> answers = new ArrayList<>();
        for (JSONObject message : Page.messages()) answers.add(message.getJSONObject("data").toString());
        assertEquals(List.of("{\"status\":\"key\",\"responseJson\":\"{}\"}", "{\"status\":\"none\"}", "{\"status\":\"none\"}",
                "{\"status\":\"unavailable\"}", "{\"status\":\"unavailable\"}", "{\"status\":\"failed\",\"message\":\"broken\"}"), answers);
    }
}
