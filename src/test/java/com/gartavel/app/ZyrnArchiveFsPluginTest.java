/*
 * Exercises the ZyrnArchiveFs plug-in through the bridge, with a new Page for each test; the
 * helpers post a call and unwrap either its data or its rejection message. Writes go through a
 * token that open returns and that close or abort releases. stat, list, read and delete work by
 * file name, so a file is written with open, write and close before it is read back.
 */
package com.gartavel.app;

import static com.gartavel.app.Page.options;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZyrnArchiveFsPluginTest {
    private Page page;

    @Before
    public void start() {
        page = new Page();
    }

    private JSONObject data(String method, JSONObject options) throws Exception {
        return Page.data(page.call("ZyrnArchiveFs", method, options));
    }

    /**
     * Asserts that the call was rejected and returns its error message for text checks.
     */
    private String error(String method, JSONObject options) throws Exception {
        JSONObject answer = page.call("ZyrnArchiveFs", method, options);
        assertFalse(answer.toString(), answer.getBoolean("success"));
        return answer.getJSONObject("error").getString("message");
    }

    /**
     * NO_WRAP keeps line breaks out of the payload; getBytes uses the default charset, and the
     * texts used here are ASCII.
     */
    private static String b64(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Finishes a whole file in one open-write-close cycle, so read, stat and list see it complete.
     */
    private void writeFile(String name, String text) throws Exception {
        int token = data("open", options("name", name)).getInt("token");
        data("write", options("token", token, "data", b64(text)));
        data("close", options("token", token));
    }

    @Test
    public void info() throws Exception {
        JSONObject info = data("info", null);
        assertTrue(info.getBoolean("available"));
        assertEquals("/__zyrnfs/", info.getString("route"));
        assertTrue(info.getString("path").endsWith("offline-maps"));
    }

    @Test
    public void openWriteCloseReportSizes() throws Exception {
        int token = data("open", options("name", "a.pmtiles")).getInt("token");
        JSONObject first = data("write", options("token", token, "data", b64("hello")));
        assertEquals(5, first.getInt("written"));
        assertEquals(5, first.getInt("size"));
        // With no position, the write lands after the five bytes already there: 5 + 2 = 7.
        assertEquals(7, data("write", options("token", token, "data", b64("!!"))).getInt("size"));
        // Two bytes written at position 10 of a 7-byte file extend it to 10 + 2 = 12.
        assertEquals(12, data("write", options("token", token, "data", b64("xy"), "position", 10)).getInt("size"));
        assertEquals(12, data("close", options("token", token)).getInt("size"));
        // Closing a token a second time is not rejected; it reports size -1.
        assertEquals(-1, data("close", options("token", token)).getInt("size"));
    }

    @Test
    public void abortClosesAndDeletes() throws Exception {
        int token = data("open", options("name", "b.pmtiles")).getInt("token");
        // abort takes the name as well as the token; afterwards the file no longer exists and the
        // token can no longer write.
        data("abort", options("token", token, "name", "b.pmtiles"));
        assertFalse(data("stat", options("name", "b.pmtiles")).getBoolean("exists"));
        assertTrue(error("write", options("token", token, "data", b64("x"))).contains("no open archive"));
    }

    @Test
    public void releaseHandlesClosesEveryOpenToken() throws Exception {
        // The first call closes whatever is already open, so the next count covers only the two
        // opens below.
        data("releaseHandles", null);
        data("open", options("name", "c1"));
        data("open", options("name", "c2"));
        assertEquals(2, data("releaseHandles", null).getInt("closed"));
        assertEquals(0, data("releaseHandles", null).getInt("closed"));
    }

    @Test
    public void readIsRangedWithTotal() throws Exception {
        writeFile("r.bin", "0123456789");
        // Asking for 5 bytes at position 8 of the 10-byte file returns only the last two, "89",
        // with the full size in total.
        JSONObject chunk = data("read", options("name", "r.bin", "position", 8, "length", 5));
        assertEquals("89", new String(Base64.decode(chunk.getString("data"), Base64.DEFAULT)));
        assertEquals(2, chunk.getInt("bytes"));
        assertEquals(10, chunk.getInt("total"));
        // A read at end of file returns zero bytes, while a zero length is rejected.
        assertEquals(0, data("read", options("name", "r.bin", "position", 10, "length", 5)).getInt("bytes"));
        assertTrue(error("read", options("name", "r.bin", "position", 0, "length", 0)).contains("length out of range"));
        assertTrue(error("read", options("name", "gone", "position", 0, "length", 1)).contains("no such archive"));
    }

    @Test
    public void statListDelete() throws Exception {
        writeFile("s.bin", "abc");
        JSONObject stat = data("stat", options("name", "s.bin"));
        assertTrue(stat.getBoolean("exists"));
        assertEquals(3, stat.getInt("size"));
        JSONObject row = data("list", null).getJSONArray("files").getJSONObject(0);
        assertEquals("s.bin", row.getString("name"));
        assertEquals(3, row.getInt("size"));
        assertTrue(data("delete", options("name", "s.bin")).getBoolean("deleted"));
        // Deleting a file that is already gone answers deleted false instead of rejecting.
        assertFalse(data("delete", options("name", "s.bin")).getBoolean("deleted"));
        assertEquals(0, data("list", null).getJSONArray("files").length());
    }

    @Test
    public void rejections() throws Exception {
        assertEquals("token and data are required", error("write", options("token", 1)));
        assertEquals("token is required", error("close", null));
        assertEquals("token and name are required", error("abort", options("token", 1)));
        // A negative position gets the same message as a missing field.
        assertEquals("name, position and length are required", error("read", options("name", "x", "position", -1, "length", 1)));
        int token = data("open", options("name", "p.bin")).getInt("token");
        // A fractional position is rejected; a single character is not valid Base64, and the write
        // reports it as malformed.
        assertEquals("invalid position", error("write", options("token", token, "data", b64("x"), "position", 1.5)));
        assertEquals("write failed: malformed data", error("write", options("token", token, "data", "a")));
        // Names containing .. and the empty name are rejected by stat, open and delete alike.
        assertTrue(error("stat", options("name", "../x")).contains("illegal name"));
        assertTrue(error("open", options("name", "")).contains("empty name"));
        assertTrue(error("delete", options("name", "..")).contains("illegal name"));
        assertTrue(error("write", options("token", 999, "data", b64("x"))).contains("no open archive for token 999"));
    }
}
