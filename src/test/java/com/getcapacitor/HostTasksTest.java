package com.getcapacitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.activity.result.ActivityResult;

import com.gartavel.app.Page;
import com.getcapacitor.plugin.SystemBars;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import splash.ShowListener;
import splash.ShowOptions;
import splash.SplashConfig;
import splash.SplashScreen;

@RunWith(RobolectricTestRunner.class)
public class HostTasksTest {
    private final Page page = new Page();

    private SplashScreen splash(boolean showSpinner) {
        SplashConfig config = new SplashConfig();
        config.showSpinner = showSpinner;
        return new SplashScreen(config, page.activity.getWindowManager(), new View(page.activity), new View(page.activity));
    }

    @Test
    public void systemBarsTaskSetsTheNamedBarAndResolves() throws Exception {
        PluginCall call = new PluginCall(page.activity.bridge, "SystemBars", "sb1", "setStyle", new JSObject());
        SystemBars bars = new SystemBars(page.activity);
        new DispatchTask(bars, "LIGHT", "", call).run();
        new DispatchTask(bars, "DARK", "StatusBar", call).run();
        Page.idle();
        int appearance = page.activity.getWindow().getInsetsController().getSystemBarsAppearance();
        assertEquals(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                appearance & (WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS | WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS));
        JSONObject answer = Page.messages().get(Page.messages().size() - 1);
        assertEquals("sb1", answer.getString("callbackId"));
        assertTrue(answer.getBoolean("success"));
    }

    @Test
    public void splashTaskAddsAndFadesInViewAndSpinner() {
        SplashScreen screen = splash(true);
        ShowListener listener = new ShowListener();
        new DispatchTask(screen, page.activity, new ShowOptions(200), listener, 2).run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(screen.splashView.isAttachedToWindow());
        assertEquals(View.VISIBLE, screen.splashView.getVisibility());
        assertEquals(1f, screen.splashView.getAlpha(), 0.001f);
        assertTrue(listener.shown);
        assertTrue(screen.spinner.isAttachedToWindow());
        assertEquals(View.VISIBLE, screen.spinner.getVisibility());

        SplashScreen hidden = splash(false);
        new DispatchTask(hidden, page.activity, new ShowOptions(200), new ShowListener(), 2).run();
        Page.idle();
        assertTrue(hidden.spinner.isAttachedToWindow());
        assertEquals(View.INVISIBLE, hidden.spinner.getVisibility());
    }

    @Test
    public void splashTaskStopsWhenTheViewCannotBeAdded() {
        SplashScreen screen = splash(true);
        screen.windowManager.addView(screen.splashView, new WindowManager.LayoutParams());
        screen.splashView.setVisibility(View.GONE);
        ShowListener listener = new ShowListener();
        new DispatchTask(screen, page.activity, new ShowOptions(200), listener, 2).run();
        Page.idle();
        assertEquals(View.GONE, screen.splashView.getVisibility());
        assertFalse(screen.spinner.isAttachedToWindow());
        assertFalse(listener.shown);
    }

    @Test
    public void fileChooserResultPassesTheUriOnlyWhenOk() {
        Uri uri = Uri.parse("content://x/1");
        List<Object> got = new ArrayList<>();
        CallbackDispatcher dispatcher = new CallbackDispatcher(0, uri, (android.webkit.ValueCallback<Uri[]>) got::add);
        dispatcher.onFileChosen(new ActivityResult(Activity.RESULT_OK, null));
        dispatcher.onFileChosen(new ActivityResult(Activity.RESULT_CANCELED, null));
        assertArrayEquals(new Uri[] {uri}, (Uri[]) got.get(0));
        assertNull(got.get(1));
    }
}
