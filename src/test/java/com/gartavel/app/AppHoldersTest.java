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

/** The merged holders' cases that belong to the app or reach it, run against MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppHoldersTest {
    private Page page;

    @Before
    public void start() {
        page = new Page();
    }

    private Object plugin(String id) {
        return page.activity.bridge.getPlugin(id).instance;
    }

    private static List<String> events() throws Exception {
        Page.idle();
        List<String> names = new ArrayList<>();
        for (JSONObject message : Page.messages()) if (message.has("eventName")) names.add(message.getString("eventName"));
        return names;
    }

    @Test
    public void trackStopRequestReachesThePage() throws Exception {
        new n_2(7, plugin("ZyrnLocation")).run();
        assertTrue(events().contains("trackStopRequested"));
    }

    @Test
    public void meshNetworkWatchEndsWhenTheMeshIsStopped() {
        // returns at once instead of polling every 15 s
        new n_2(9, plugin("ZyrnTakMesh")).run();
    }

    @Test
    public void webViewIsShownAgain() {
        List<Integer> seen = new ArrayList<>();
        WebView webView = new WebView(page.activity) {
            @Override
            protected void onWindowVisibilityChanged(int visibility) {
                seen.add(visibility);
            }
        };
        new n_2(6, webView).run();
        assertEquals(List.of(0), seen);
    }

    @Test
    public void keyboardShows() {
        InputMethodManager keyboardService = page.activity.getSystemService(InputMethodManager.class);
        WebView webView = page.activity.bridge.k;
        webView.requestFocus();
        new n_2(10, webView).run();
        assertTrue(shadowOf(keyboardService).isSoftInputVisible());
        keyboardService.hideSoftInputFromWindow(webView.getWindowToken(), 0);
        assertFalse(shadowOf(keyboardService).isSoftInputVisible());

        KeyboardPlugin keyboard = new KeyboardPlugin();
        keyboard.bridge = page.activity.bridge;
        new n_2(12, keyboard).run();
        assertTrue(shadowOf(keyboardService).isSoftInputVisible());
    }

    private PluginCall call(String pluginId, String callbackId) {
        return new PluginCall(page.activity.bridge, pluginId, callbackId, "run", new JSObject());
    }

    private static JSONObject answer(String callbackId) throws Exception {
        Page.idle();
        for (JSONObject message : Page.messages()) if (callbackId.equals(message.optString("callbackId"))) return message;
        throw new AssertionError("no answer to " + callbackId);
    }

    @Test
    public void locationCallsAreCompletedThroughThePlugin() throws Exception {
        PluginCall kept = call("ZyrnLocation", "k3");
        kept.setKeepAlive(true);
        new k_2(3, kept, new JSObject().put("done", true)).run();
        assertTrue(answer("k3").getJSONObject("data").getBoolean("done"));
        assertFalse(kept.f);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        new k_2(4, plugin("ZyrnLocation"), call("ZyrnLocation", "k4")).run();
        JSONObject permissions = answer("k4").getJSONObject("data");
        assertTrue(permissions.getBoolean("coarse"));
        assertFalse(permissions.getBoolean("fine"));
        assertTrue(permissions.getBoolean("granted"));
    }

    @Test
    public void restoreCredentialClearResolves() throws Exception {
        new k_2(5, plugin("ZyrnRestoreKey"), call("ZyrnRestoreKey", "k5")).run();
        assertTrue(answer("k5").getBoolean("success"));
    }

    @Test
    public void meshReadsADirectPeerAndStopsAcceptingWhenStopped() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket peer = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
            Socket accepted = server.accept();
            peer.getOutputStream().write("hello".getBytes());
            peer.shutdownOutput();
            new k_2(6, plugin("ZyrnTakMesh"), accepted).run();
            // not running: the accept loop returns at once
            new k_2(7, plugin("ZyrnTakMesh"), server).run();
        }
        Page.idle();
        JSONObject frame = null;
        for (JSONObject message : Page.messages()) if ("frame".equals(message.optString("eventName"))) frame = message.getJSONObject("data");
        assertEquals("tcp", frame.getString("channel"));
        assertEquals("hello", new String(Base64.decode(frame.getString("data"), 0)));
    }

    @Test
    public void reloadDestroysTheWebViewAndRecreatesTheActivity() {
        MainActivity old = page.activity;
        WebView webView = old.bridge.k;
        new k_2(2, new g_2(old), webView).run();
        Page.idle();
        assertTrue(shadowOf(webView).wasDestroyCalled());
        assertNotSame(old, page.controller.get());
    }

    @Test
    public void filesystemDownloadResolvesOrRejects() throws Exception {
        FilesystemPlugin filesystem = new FilesystemPlugin();
        filesystem.bridge = page.activity.bridge;
        filesystem.legacyImplementation = new Object();
        JSObject result = new JSObject().put("path", "/sdcard/Documents/a.pmtiles");
        new k_2(13, new w_2(filesystem, "DOCUMENTS", call("Filesystem", "d1"), 0), result).run();
        assertEquals("/sdcard/Documents/a.pmtiles", answer("d1").getJSONObject("data").getString("path"));
        new k_2(13, new w_2(filesystem, "CACHE", call("Filesystem", "d2"), 0), new JSObject().put("path", "/cache/b")).run();
        assertTrue(answer("d2").getBoolean("success"));
        assertEquals(Set.of("/sdcard/Documents/a.pmtiles"), ShadowMediaScannerConnection.getSavedPaths());

        new k_2(14, new w_2(filesystem, "DOCUMENTS", call("Filesystem", "d3"), 0), new IOException("disk full")).run();
        assertEquals("Error downloading file: disk full", answer("d3").getJSONObject("error").getString("message"));
    }
}
