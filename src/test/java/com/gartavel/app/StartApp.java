package com.gartavel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the app under Robolectric and plays the page: each line of the calls file (-Dcalls=FILE)
 * is one call, {"plugin":"ZyrnArchiveFs","method":"stat","options":{"name":"a.pmtiles"}}, posted
 * through the bridge; every result, rejection and event the bridge sends back is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        Page page = new Page();
        System.out.println("started " + page.activity.getClass().getSimpleName() + ", loaded "
                + org.robolectric.Shadows.shadowOf(page.activity.bridge.k).getLastLoadedUrl());
        int printed = 0;
        // Needs -Dcalls; without it, Paths.get receives null and throws.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.trim().isEmpty()) continue;
            JSONObject call = new JSONObject(line);
            System.out.println("> " + line);
            String id = page.post(call.getString("plugin"), call.getString("method"), call.optJSONObject("options"));
            // Answers the dialogs and starts the services the call asked for before waiting, since
            // a call that needs a permission or a service can only answer after that.
            os(page);
            // a call answered later (the mesh's sends, a probe's end): wait for it, at most 5 s
            waitFor(5000, () -> page.activity.bridge.w.containsKey(id)
                    || Page.sent.stream().anyMatch(s -> s.contains("\"callbackId\":\"" + id + "\"")));
            // printed carries across calls, so each script is printed once and in order.
            for (; printed < Page.sent.size(); printed++) System.out.println("< " + Page.sent.get(printed));
        }
        // events from the plug-ins' own threads (the mesh's frames) may come after the last answer
        waitFor(1000, () -> false);
        for (; printed < Page.sent.size(); printed++) System.out.println("< " + Page.sent.get(printed));
    }

    /** Waits until done, at most ms; the main looper's clock follows the real time passed, running what falls due. */
    private static void waitFor(long ms, BooleanSupplier done) throws InterruptedException {
        // clock is when the looper was last advanced. Each pass moves it by the real time since
        // then, so delays posted by the code under test fall due on time.
        long clock = System.currentTimeMillis(), end = clock + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // The sleep lets plug-in threads run and post.
            Thread.sleep(10);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
            clock = now;
        }
    }

    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /**
     * The OS's part: the user allows what a permission dialog asks, and the dialog's result comes back
     * as the activity result it is on a device; started services start, stopped ones end.
     */
    private void os(Page page) throws Exception {
        ShadowApplication app = shadowOf(page.activity.getApplication());
        ShadowActivity activity = shadowOf(page.activity);
        for (Intent dialog; (dialog = activity.getNextStartedActivity()) != null; ) {
            // Only the permission-request activity is answered; any other started activity is
            // taken off the queue and dropped.
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(dialog.getAction())) continue;
            String[] names = dialog.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            app.grantPermissions(names);
            activity.receiveResult(dialog, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
        }
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                // One controller per class name, so a repeated start reuses it and onCreate runs
                // once, as on a device.
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
            }
            // Flags 0; the start id is 1 on every start.
            service.withIntent(intent).startCommand(0, 1);
        }
        for (Intent intent; (intent = app.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            // A stop for a service that was never started is ignored.
            if (service != null) service.destroy();
        }
        Page.idle();
    }
}
