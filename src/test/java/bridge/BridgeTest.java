package bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.gartavel.app.Page;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import java.io.IOException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import p3.DirectoryPath;
import p3.DirectoryType;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private static JSONObject answer(String callbackId) throws Exception {
        for (JSONObject message : Page.messages()) {
            if (callbackId.equals(message.optString("callbackId"))) return message;
        }
        return null;
    }

    @Test
    public void doubleUriComparesBothPathsInOrder() {
        DirectoryPath a = new DirectoryPath(DirectoryType.DATA, "a");
        DirectoryPath b = new DirectoryPath(DirectoryType.CACHE, "b");
        DoubleUri ab = new DoubleUri(a, b);
        assertEquals(ab, new DoubleUri(new DirectoryPath(DirectoryType.DATA, "a"), b));
        assertEquals(31 * a.hashCode() + b.hashCode(), ab.hashCode());
        assertNotEquals(ab, new DoubleUri(b, a));
        assertNotEquals(ab, new DoubleUri(a, a));
    }

    @Test
    public void errorInfoRejectsNullsAndComparesBothFields() {
        assertEquals(new ErrorInfo("c", "m"), new ErrorInfo("c", "m"));
        assertNotEquals(new ErrorInfo("c", "m"), new ErrorInfo("c", "n"));
        assertEquals("ErrorInfo(code=c, message=m)", new ErrorInfo("c", "m").toString());
        try {
            new ErrorInfo("c", null);
            fail();
        } catch (NullPointerException e) {
            assertEquals("Parameter specified as non-null is null: parameter message", e.getMessage());
        }
    }

    @Test
    public void callContinuationResolvesOrRejects() throws Exception {
        Page page = new Page();
        PluginCall ok = new PluginCall(page.activity.bridge, "Filesystem", "fs1", "writeFile", new JSObject());
        PluginCall failed = new PluginCall(page.activity.bridge, "Filesystem", "fs2", "writeFile", new JSObject());
        PluginCall quiet = new PluginCall(page.activity.bridge, "Filesystem", "fs3", "writeFile", new JSObject());
        new PluginCallContinuation(ok, null, 0).invoke(null, null, null);
        new PluginCallContinuation(failed, null, 5).invoke(null, new IOException("disk full"), null);
        new PluginCallContinuation(quiet, null, 0).invoke(null, new IOException("late"), null);
        Page.idle();
        assertEquals("", answer("fs1").getJSONObject("data").getString("data"));
        JSONObject error = answer("fs2").getJSONObject("error");
        assertFalse(answer("fs2").getBoolean("success"));
        assertEquals("'writeFile' failed with: disk full", error.getString("message"));
        assertEquals(null, answer("fs3"));
    }
}
