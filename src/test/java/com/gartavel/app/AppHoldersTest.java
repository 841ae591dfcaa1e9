/*
 * Robolectric tests that construct the app's holder objects with an int and their targets, call
 * run, and check what the bridge of a live MainActivity sends back. Calls and plugins come from
 * page.activity.bridge. message idles the main looper, then searches Page.messages for the answer
 * by callbackId or an event by eventName. Outside effects are observed through Robolectric shadows
 * for permissions, the input method and the media scanner, and through real loopback sockets for
 * the mesh.
 */
package com.gartavel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import androidx.activity.k_2;
import androidx.activity.n_2;
import androidx.emoji2.text.w_2;

import com.capacitorjs.plugins.filesystem.FilesystemPlugin;
import com.capacitorjs.plugins.keyboard.KeyboardPlugin;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.getcapacitor.plugin.g_2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The merged holders' cases that belong to the app or answer through its bridge, against MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppHoldersTest {
    /**
     * Rebuilt before each test, so each test works against its own MainActivity.
     */
    private Page page;

    @Before
    public void start() {
        page = new Page();
    }

    /**
     * The instance the bridge registered under this id, so cases act on the same plugin the bridge
     * answers for.
     */
    private Object plugin(String id) {
        return page.activity.bridge.getPlugin(id).instance;
    }

    /**
     * Every call uses method run and empty options; message later matches its answer by
     * callbackId.
     */
    private PluginCall call(String pluginId, String callbackId) {
        return new PluginCall(page.activity.bridge, pluginId, callbackId, "run", new JSObject());
    }

    /** The answer to a call, or the data of the last event of that name. */
    private static JSONObject message(String key, String value) throws Exception {
        // Idling first delivers posted answers; the loop keeps the last match, so the newest event
        // of a name wins.
        Page.idle();
        JSONObject found = null;
        for (JSONObject m : Page.messages()) if (value.equals(m.optString(key))) found = m;
        if (found == null) throw new AssertionError("nothing with " + key + " " + value);
        return found;
    }

    @Test
    public void locationCasesReachThePlugin() throws Exception {
        PluginCall kept = call("ZyrnLocation", "k3");
        kept.setKeepAlive(true);
        new k_2(3, kept, new JSObject().put("done", true)).run();
        assertTrue(message("callbackId", "k3").getJSONObject("data").getBoolean("done"));
        assertFalse(kept.f);

        // Only coarse location is granted, so the answer reports coarse and granted true and fine
        // false.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        new k_2(4, plugin("ZyrnLocation"), call("ZyrnLocation", "k4")).run();
        JSONObject granted = message("callbackId", "k4").getJSONObject("data");
        assertTrue(granted.getBoolean("coarse") && granted.getBoolean("granted") && !granted.getBoolean("fine"));

        new n_2(7, plugin("ZyrnLocation")).run();
        // message throws unless a trackStopRequested event was sent.
        message("eventName", "trackStopRequested");
    }

    @Test
    public void restoreCredentialClearResolves() throws Exception {
        new k_2(5, plugin("ZyrnRestoreKey"), call("ZyrnRestoreKey", "k5")).run();
        assertTrue(message("callbackId", "k5").getBoolean("success"));
    }

    @Test
    public void meshCasesReachThePlugin() throws Exception {
        // A real loopback pair on a free port; the peer writes hello and shuts its output, so
        // reading the accepted socket reaches end of stream after five bytes.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket peer = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
            Socket accepted = server.accept();
            peer.getOutputStream().write("hello".getBytes());
            peer.shutdownOutput();
            new k_2(6, plugin("ZyrnTakMesh"), accepted).run();
            // the mesh is not running: the accept loop and the network watch return at once
            new k_2(7, plugin("ZyrnTakMesh"), server).run();
            new n_2(9, plugin("ZyrnTakMesh")).run();
        }
        JSONObject frame = message("eventName", "frame").getJSONObject("data");
        assertEquals("tcp", frame.getString("channel"));
        // Base64.decode with flag 0 (DEFAULT) restores the bytes the peer wrote.
        assertEquals("hello", new String(Base64.decode(frame.getString("data"), 0)));
    }

    @Test
    public void webViewIsReloadedAndShownAgain() {
        MainActivity old = page.activity;
        WebView webView = old.bridge.k;
        new k_2(2, new g_2(old), webView).run();
        // After idling, the old WebView has been destroyed and the controller returns a different
        // activity than old.
        Page.idle();
        assertTrue(shadowOf(webView).wasDestroyCalled());
        assertNotSame(old, page.controller.get());

        List<Integer> seen = new ArrayList<>();
        // The subclass records each visibility passed to onWindowVisibilityChanged; the run causes
        // exactly one call, with 0 (View.VISIBLE).
        new n_2(6, new WebView(page.controller.get()) {
            @Override
            protected void onWindowVisibilityChanged(int visibility) {
                seen.add(visibility);
            }
        }).run();
        assertEquals(List.of(0), seen);
    }

    @Test
    public void keyboardShows() {
        InputMethodManager keyboardService = page.activity.getSystemService(InputMethodManager.class);
        WebView webView = page.activity.bridge.k;
        webView.requestFocus();
        new n_2(10, webView).run();
        assertTrue(shadowOf(keyboardService).isSoftInputVisible());
        // Hiding it in between makes the next check show that the plugin case displays it again,
        // rather than reading leftover state.
        keyboardService.hideSoftInputFromWindow(webView.getWindowToken(), 0);
        assertFalse(shadowOf(keyboardService).isSoftInputVisible());
        KeyboardPlugin keyboard = new KeyboardPlugin();
        // A bare KeyboardPlugin given only the activity's bridge is enough for this case.
        keyboard.bridge = page.activity.bridge;
        new n_2(12, keyboard).run();
        assertTrue(shadowOf(keyboardService).isSoftInputVisible());
    }

    @Test
    public void filesystemDownloadResolvesOrRejects() throws Exception {
        FilesystemPlugin filesystem = new FilesystemPlugin();
        filesystem.bridge = page.activity.bridge;
        filesystem.legacyImplementation = new Object();
        // Both the DOCUMENTS and CACHE downloads resolve with the result passed to them.
        new k_2(13, new w_2(filesystem, "DOCUMENTS", call("Filesystem", "d1"), 0), new JSObject().put("path", "/docs/a")).run();
        new k_2(13, new w_2(filesystem, "CACHE", call("Filesystem", "d2"), 0), new JSObject().put("path", "/cache/b")).run();
        assertEquals("/docs/a", message("callbackId", "d1").getJSONObject("data").getString("path"));
        assertTrue(message("callbackId", "d2").getBoolean("success"));
        // only public folders are scanned
        assertEquals(Set.of("/docs/a"), ShadowMediaScannerConnection.getSavedPaths());

        // An exception in place of a result rejects with "Error downloading file: " and its
        // message.
        new k_2(14, new w_2(filesystem, "DOCUMENTS", call("Filesystem", "d3"), 0), new IOException("disk full")).run();
        assertEquals("Error downloading file: disk full", message("callbackId", "d3").getJSONObject("error").getString("message"));
    }
}
