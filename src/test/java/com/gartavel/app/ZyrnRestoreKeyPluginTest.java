/*
 * These tests drive the ZyrnRestoreKey plugin's create, find and clear methods through a Page
 * under Robolectric, and set the device's screen lock through the KeyguardManager shadow. data
 * unwraps a call's answer, and keyId checks for a "key" status and reads the id from the nested
 * responseJson string. The tests check that find returns the id that create made, with or without
 * a screen lock. They also check that clear leaves find with "none", that bad or missing
 * requestJson is refused, and that a watch makes create report "unavailable".
 */
package com.gartavel.app;

import static com.gartavel.app.Page.options;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZyrnRestoreKeyPluginTest {
    /**
     * findAnswersTheCreatedKey looks up with only a new challenge and no user, so find still
     * matches the key that this full request created.
     */
    private static final String REQUEST = "{\"challenge\":\"Y2g\",\"user\":{\"id\":\"dTE\",\"name\":\"ana\"}}";
    private Page page;

    @Before
    public void start() {
        // Each test gets a new Page and activity, so screen-lock and system-feature settings start
        // over.
        page = new Page();
    }

    private JSONObject data(String method, JSONObject options) throws Exception {
        return Page.data(page.call("ZyrnRestoreKey", method, options));
    }

    /**
     * responseJson is a JSON string inside the answer, so it is parsed again to read id; the
     * assertion message is the whole answer, so a failed status shows its message.
     */
    private String keyId(JSONObject answer) throws Exception {
        assertEquals(answer.toString(), "key", answer.getString("status"));
        return new JSONObject(answer.getString("responseJson")).getString("id");
    }

    private void screenLock(boolean secure) {
        // Sets the secure flag on the shadow of this activity's KeyguardManager.
        shadowOf(page.activity.getSystemService(KeyguardManager.class)).setIsDeviceSecure(secure);
    }

    @Test
    public void createAnswersKeyWithTheResponse() throws Exception {
        screenLock(true);
        JSONObject created = data("create", options("requestJson", REQUEST));
        assertFalse(keyId(created).isEmpty());
    }

    @Test
    public void createWithoutBackupFallsBackToDirectTransfer() throws Exception {
        // No screen lock: no end-to-end encrypted backup, so the key is registered without it.
        screenLock(false);
        String id = keyId(data("create", options("requestJson", REQUEST)));
        assertEquals(id, keyId(data("find", options("requestJson", REQUEST))));
    }

    @Test
    public void badRequests() throws Exception {
        // "{nope" cannot be parsed, yet the call still resolves, with a "failed" status in its
        // data instead of a rejection.
        JSONObject created = data("create", options("requestJson", "{nope"));
        assertEquals("failed", created.getString("status"));
        assertEquals("requestJson must not be empty, and must be a valid JSON", created.getString("message"));
        // "[1]" is valid JSON but an array rather than an object, and it also gives "failed".
        JSONObject found = data("find", options("requestJson", "[1]"));
        assertEquals("failed", found.getString("status"));
        // A missing key and an empty string are refused one level earlier: the call itself fails
        // with an error message.
        for (JSONObject options : new JSONObject[] {options(), options("requestJson", "")}) {
            JSONObject answer = page.call("ZyrnRestoreKey", "create", options);
            assertFalse(answer.getBoolean("success"));
            assertEquals("requestJson is required", answer.getJSONObject("error").getString("message"));
        }
    }

    @Test
    public void findAnswersTheCreatedKey() throws Exception {
        screenLock(true);
        String id = keyId(data("create", options("requestJson", REQUEST)));
        assertEquals(id, keyId(data("find", options("requestJson", "{\"challenge\":\"bmV3\"}"))));
    }

    @Test
    public void clearDropsTheKey() throws Exception {
        screenLock(true);
        data("create", options("requestJson", REQUEST));
        // clear takes no options, so null is passed.
        assertTrue(page.call("ZyrnRestoreKey", "clear", null).getBoolean("success"));
        assertEquals("none", data("find", options("requestJson", REQUEST)).getString("status"));
    }

    @Test
    public void watchCreateIsUnavailable() throws Exception {
        // Marking the device as a watch is enough for create to answer "unavailable", with no
        // screen lock set.
        shadowOf(page.activity.getPackageManager()).setSystemFeature("android.hardware.type.watch", true);
        assertEquals("unavailable", data("create", options("requestJson", REQUEST)).getString("status"));
    }
}
