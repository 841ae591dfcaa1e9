package com.gartavel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import androidx.activity.n_2;

import com.capacitorjs.plugins.keyboard.KeyboardPlugin;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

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
}
