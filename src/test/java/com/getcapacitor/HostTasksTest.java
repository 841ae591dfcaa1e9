/*
 * Tests two uses of DispatchTask and one of CallbackDispatcher under Robolectric, with a fresh
 * Page fixture for each test. In the first use, a SystemBars plug-in call sets a bar style, and
 * the test checks that the call reports success. In the second, a SplashScreen is shown, and the
 * test checks its fade-in, its spinner and the case where the view cannot be added. A final test
 * checks that only an OK file-chooser result passes the URI to the web callback.
 */
package com.getcapacitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
    public void systemBarsTaskPassesStyleAndBarAndResolves() throws Exception {
        PluginCall call = new PluginCall(page.activity.bridge, "SystemBars", "sb1", "setStyle", new JSObject());
        new DispatchTask(new SystemBars(page.activity), "LIGHT", "NavigationBar", call).run();
        Page.idle();
        // Masking with both light flags shows that only the navigation bar changed: if the status
        // bar had also turned light, the masked value would equal the whole mask, not the
        // navigation flag alone.
        int light = WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS | WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
        assertEquals(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                page.activity.getWindow().getInsetsController().getSystemBarsAppearance() & light);
        assertTrue(Page.messages().get(0).getBoolean("success"));
    }

    @Test
    public void splashTaskFadesInViewAndSpinner() {
        SplashScreen screen = splash(true);
        ShowListener listener = new ShowListener();
        new DispatchTask(screen, page.activity, new ShowOptions(200), listener, 2).run();
        // A second screen without a spinner shows that its spinner is still attached but left
        // INVISIBLE.
        SplashScreen quiet = splash(false);
        new DispatchTask(quiet, page.activity, new ShowOptions(200), new ShowListener(), 2).run();
        // Advancing the main looper 500 ms, more than the 200 given to ShowOptions, runs the work
        // both tasks posted before anything is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(listener.shown);
        assertEquals(1f, screen.splashView.getAlpha(), 0.001f);
        assertTrue(screen.splashView.isAttachedToWindow() && screen.spinner.isAttachedToWindow());
        assertEquals(View.VISIBLE, screen.spinner.getVisibility());
        assertTrue(quiet.spinner.isAttachedToWindow());
        assertEquals(View.INVISIBLE, quiet.spinner.getVisibility());
    }

    @Test
    public void splashTaskStopsWhenTheViewCannotBeAdded() {
        SplashScreen screen = splash(true);
        // Adding the splash view beforehand makes the task's own add fail; the task must then
        // leave the view GONE and never attach the spinner.
        screen.windowManager.addView(screen.splashView, new WindowManager.LayoutParams());
        screen.splashView.setVisibility(View.GONE);
        new DispatchTask(screen, page.activity, new ShowOptions(200), new ShowListener(), 2).run();
        assertEquals(View.GONE, screen.splashView.getVisibility());
        assertFalse(screen.spinner.isAttachedToWindow());
    }

    @Test
    public void fileChooserResultPassesTheUriOnlyWhenOk() {
        Uri uri = Uri.parse("content://x/1");
        List<Object> got = new ArrayList<>();
        // The cast turns the method reference into a ValueCallback<Uri[]>, so each value it
        // receives is appended to got.
        CallbackDispatcher dispatcher = new CallbackDispatcher(0, uri, (android.webkit.ValueCallback<Uri[]>) got::add);
        // -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED: the first call must deliver an array
        // holding the URI and the second must deliver null.
        dispatcher.onFileChosen(new ActivityResult(-1, null));
        dispatcher.onFileChosen(new ActivityResult(0, null));
        assertArrayEquals(new Uri[] {uri}, (Uri[]) got.get(0));
        assertNull(got.get(1));
    }
}
