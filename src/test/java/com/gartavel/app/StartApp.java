package com.gartavel.app;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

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
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.trim().isEmpty()) continue;
            JSONObject call = new JSONObject(line);
            System.out.println("> " + line);
            page.post(call.getString("plugin"), call.getString("method"), call.optJSONObject("options"));
            for (; printed < Page.sent.size(); printed++) System.out.println("< " + Page.sent.get(printed));
        }
    }
}
