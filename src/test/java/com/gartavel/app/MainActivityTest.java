/*
 * Starts MainActivity through Page and checks two things: its startup state, and the
 * runtime-permission round trip from onRequestPermissionsResult back to a waiting bridge call.
 */
package com.gartavel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.lifecycle.Lifecycle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsResumedWithTheAppUrlAndTheArchiveClients() {
        Page page = new Page();
        assertEquals(Lifecycle.State.RESUMED, page.activity.getLifecycle().getCurrentState());
        assertEquals("https://localhost/", shadowOf(page.activity.bridge.k).getLastLoadedUrl());
        assertTrue(shadowOf(page.activity.bridge.k).getWebViewClient() instanceof ArchiveInterceptor);
        assertTrue(page.activity.bridge.plugins.containsKey("ZyrnArchiveFs"));
    }

    @Test
    public void permissionResultsReachTheWaitingCallThroughTheDispatcher() throws Exception {
        Page page = new Page();
        // The call stays unanswered until the permission result is delivered, so its id is kept
        // for the later lookup.
        String callbackId = page.post("ZyrnLocation", "requestPermissions", null);
        ShadowActivity.PermissionsRequest request = shadowOf(page.activity).getLastRequestedPermission();
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Each result is read back with checkSelfPermission after the grant, so the array matches
        // the shadow's grant state and is not written by hand.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = page.activity.checkSelfPermission(request.requestedPermissions[i]);
        }
        page.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        Page.idle();
        JSONObject states = Page.data(Page.answer(callbackId));
        assertEquals("granted", states.getString("location"));
        // Background location is never granted here, so it must read denied both in the answer and
        // in the PluginPermStates preferences, keyed by the permission name.
        assertEquals("denied", states.getString("backgroundLocation"));
        assertEquals("denied", page.activity.getSharedPreferences("PluginPermStates", 0)
                .getString(Manifest.permission.ACCESS_BACKGROUND_LOCATION, null));
    }
}
