/*
 * Robolectric tests for the bridge package: equality of DoubleUri and ErrorInfo, and the objects
 * that finish a PluginCall, a sign-in failure or a fade. Call tests build PluginCalls on a fresh
 * Page's activity bridge and run a continuation or invocation. They then call Page.idle, because
 * answers are posted to the main looper and answer(callbackId) stays null until it runs. The fade
 * test instead advances the main looper by time.
 */
package bridge;

import static com.gartavel.app.Page.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.emoji2.text.s_2;

import com.capacitorjs.plugins.filesystem.FilesystemPlugin;
import com.gartavel.app.Page;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import p3.DirectoryPath;
import p3.DirectoryType;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    @Test
    public void doubleUriComparesBothPathsInOrder() {
        DirectoryPath a = new DirectoryPath(DirectoryType.DATA, "a");
        DirectoryPath b = new DirectoryPath(DirectoryType.CACHE, "b");
        DoubleUri ab = new DoubleUri(a, b);
        assertEquals(ab, new DoubleUri(new DirectoryPath(DirectoryType.DATA, "a"), b));
        // The hash is 31 times the first path's hash plus the second's, and equality compares the
        // paths position by position, so a swapped or repeated pair is unequal.
        assertEquals(31 * a.hashCode() + b.hashCode(), ab.hashCode());
        assertNotEquals(ab, new DoubleUri(b, a));
        assertNotEquals(ab, new DoubleUri(a, a));
    }

    @Test
    public void errorInfoRejectsNullsAndComparesBothFields() {
        assertEquals(new ErrorInfo("c", "m"), new ErrorInfo("c", "m"));
        assertNotEquals(new ErrorInfo("c", "m"), new ErrorInfo("c", "n"));
        assertEquals("ErrorInfo(code=c, message=m)", new ErrorInfo("c", "m").toString());
        // A null message fails at construction with a NullPointerException whose text ends by
        // naming the parameter.
        try {
            new ErrorInfo("c", null);
            fail();
        } catch (NullPointerException e) {
            assertTrue(e.getMessage().endsWith(", parameter message"));
        }
    }

    @Test
    public void callContinuationResolvesOrRejects() throws Exception {
        Page page = new Page();
        PluginCall ok = new PluginCall(page.activity.bridge, "Filesystem", "fs1", "writeFile", new JSObject());
        PluginCall failed = new PluginCall(page.activity.bridge, "Filesystem", "fs2", "writeFile", new JSObject());
        PluginCall quiet = new PluginCall(page.activity.bridge, "Filesystem", "fs3", "writeFile", new JSObject());
        // The third argument picks the outcome. With 0, a null error resolves the call with an
        // empty data string and an error is dropped unanswered. With 5, an error rejects with the
        // method name, "failed: " and the exception's message.
        new PluginCallContinuation(ok, null, 0).invoke(null, null, null);
        new PluginCallContinuation(failed, null, 5).invoke(null, new IOException("disk full"), null);
        new PluginCallContinuation(quiet, null, 0).invoke(null, new IOException("late"), null);
        Page.idle();
        assertEquals("", answer("fs1").getJSONObject("data").getString("data"));
        JSONObject error = answer("fs2").getJSONObject("error");
        assertFalse(answer("fs2").getBoolean("success"));
        assertEquals("writeFile failed: disk full", error.getString("message"));
        assertEquals(null, answer("fs3"));

        PluginCall permitted = new PluginCall(page.activity.bridge, "Filesystem", "fs4", "writeFile", new JSObject());
        // Given an empty TaskScope and a null second argument, the permission step still leads to
        // a successful answer for the call it was given.
        new PermissionContinuation(new FilesystemPlugin(), new DirectoryPath(DirectoryType.DOCUMENTS, "a.txt"), permitted,
                new PluginCallContinuation(permitted, null, 0), null).invoke(new runtime.TaskScope() { }, null);
        Page.idle();
        assertTrue(answer("fs4").getBoolean("success"));
    }

    @Test
    public void signInFailureIsMappedOrDroppedWhenCancelled() {
        List<Object> got = new ArrayList<>();
        // Runnable::run makes anything the controller hands off run inline, so got can be read
        // right after each onFailure.
        playservices.SignInController controller = new playservices.SignInController(Runnable::run, new credentials.ResultCallback() {
            public void onResult(credentials.CredentialResult result) {
                got.add(result);
            }

            public void onError(errors.CredentialError error) {
                got.add(error.type + " " + error.getMessage());
            }
        });
        // An ApiException becomes type 2 with its status code and a trailing ": ", any other
        // exception type 1 with its own message, both after the same prefix.
        new TapSignInHandler(controller, null).onFailure(new api.ApiException(7));
        new TapSignInHandler(controller, null).onFailure(new IllegalStateException("none"));
        // A signal cancelled before the failure makes the handler drop it, so the list holds two
        // entries, not three.
        CancellationSignal cancelled = new CancellationSignal();
        cancelled.cancel();
        new TapSignInHandler(controller, cancelled).onFailure(new IllegalStateException("late"));
        assertEquals(List.of("2 During begin sign in, failure response from one tap: 7: ",
                "1 During begin sign in, failure response from one tap: none"), got);
    }

    @Test
    public void fadeOutHidesTheEntry() {
        View view = new View(RuntimeEnvironment.getApplication());
        fade.FadeController controller = new fade.FadeController(new fade.FadeConfig(100));
        // fadingIn starts true so the test can see startFadeOut clear it while setting fadingOut.
        controller.fadingIn = true;
        boolean[] done = {false};
        new TapSignInHandler(controller, (ui.DoneCallback) () -> done[0] = true).startFadeOut(new views.Entry(new s_2(0, view, null)));
        assertTrue(controller.fadingOut);
        assertFalse(controller.fadingIn);
        // Advancing the main looper 200 ms lets the fade end: alpha reaches 0, the view is GONE
        // and the done callback has fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0f, view.getAlpha(), 0.001f);
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(done[0]);
    }

    @Test
    public void asyncInvocationPostsTheOutcome() throws Exception {
        Page page = new Page();
        PluginCall ok = new PluginCall(page.activity.bridge, "Filesystem", "dl1", "downloadFile", new JSObject());
        PluginCall bad = new PluginCall(page.activity.bridge, "Filesystem", "dl2", "downloadFile", new JSObject());
        Handler main = new Handler(Looper.getMainLooper());
        // The client throws for the bad call and otherwise returns a path built from the method
        // name, here /data/downloadFile.
        PluginClient client = (method, call, bridge, progress) -> {
            if (call == bad) throw new java.io.IOException("offline");
            return new JSObject().put("path", "/data/" + method);
        };
        for (PluginCall call : new PluginCall[] {ok, bad}) {
            // invoke returns Unit even when the client throws, so the failure is caught inside and
            // turned into a rejection.
            assertSame(kotlin.Unit.INSTANCE, new AsyncInvocation(client, "downloadFile", call, page.activity.bridge, null, main,
                    new androidx.emoji2.text.w_2(new FilesystemPlugin(), "DATA", call, 0)).invoke());
        }
        // The outcome goes through the main Handler, so nothing is answered until the looper is
        // idled.
        assertEquals(null, answer("dl1"));
        Page.idle();
        assertEquals("/data/downloadFile", answer("dl1").getJSONObject("data").getString("path"));
        // A failure rejects with "Error downloading file: " followed by the exception's message.
        assertEquals("Error downloading file: offline", answer("dl2").getJSONObject("error").getString("message"));
    }
}
