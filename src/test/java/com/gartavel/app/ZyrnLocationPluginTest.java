/*
 * Tests the ZyrnLocation plug-in through the bridge, with Robolectric shadows acting as the OS.
 * ShadowApplication grants permissions and records started activities and services,
 * ShadowLocationManager supplies providers, fixes and GNSS status, and answerDialog plays the user
 * answering a permission dialog. Calls that wait on a dialog or a service are posted first; the OS
 * side is then acted out and the answer read afterwards. Calls that answer at once go through data
 * and code, and events are filtered by name from Page's recorded messages.
 */
package com.gartavel.app;

import static com.gartavel.app.Page.answer;
import static com.gartavel.app.Page.options;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZyrnLocationPluginTest {
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;
    private static final String BACKGROUND = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
    private static final String NOTIFY = Manifest.permission.POST_NOTIFICATIONS;
    private Page page;
    private ShadowApplication app;
    /**
     * Shadow of the app's LocationManager; tests set provider state, last-known fixes and live
     * locations through it.
     */
    private ShadowLocationManager locations;

    @Before
    public void start() {
        page = new Page();
        app = shadowOf(page.activity.getApplication());
        locations = shadowOf((LocationManager) page.activity.getSystemService(Context.LOCATION_SERVICE));
        // Every test starts with the network provider on, which startUpdates reports as
        // "gps,network"; tests that need it off switch it off themselves.
        locations.setProviderEnabled("network", true);
    }

    private JSONObject data(String method, JSONObject options) throws Exception {
        return Page.data(page.call("ZyrnLocation", method, options));
    }

    /**
     * Posts the call without options, asserts a rejection, and returns its error code, such as
     * BUSY or PERMISSION_DENIED.
     */
    private String code(String method) throws Exception {
        JSONObject answer = page.call("ZyrnLocation", method, null);
        assertFalse(answer.toString(), answer.getBoolean("success"));
        return answer.getJSONObject("error").getString("code");
    }

    /**
     * Returns the data of every recorded event with this name, oldest first.
     */
    private static List<JSONObject> events(String name) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject message : Page.messages()) {
            if (name.equals(message.optString("eventName"))) out.add(message.getJSONObject("data"));
        }
        return out;
    }

    /** The user answers the open OS dialog, allowing only the given permissions. */
    private void answerDialog(String... allowed) {
        ShadowActivity.PermissionsRequest request = shadowOf(page.activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Allowed names get 0 and all others -1; with no names given, every entry is -1.
            results[i] = Arrays.asList(allowed).contains(request.requestedPermissions[i]) ? 0 : -1;
        }
        // Grants are applied to the shadow app before the result is delivered, so permission
        // checks made while handling the result agree with the array.
        app.grantPermissions(allowed);
        page.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        Page.idle();
    }

    /**
     * Builds a fix with 5 m accuracy, the ±5m seen in the probe, timed ageMs in the past, the age
     * that getLastKnown compares with maximumAge.
     */
    private static Location fix(String provider, double lat, double lon, long ageMs) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis() - ageMs);
        return location;
    }

    @Test
    public void locationPermissionAlreadyGranted() throws Exception {
        app.grantPermissions(FINE, COARSE);
        // With both permissions already held, the answer comes at once and no dialog is opened.
        JSONObject ret = data("requestLocationPermission", null);
        assertTrue(ret.getBoolean("fine") && ret.getBoolean("granted"));
        assertFalse(ret.getBoolean("permanentlyDenied"));
    }

    @Test
    public void locationPermissionDialogGrantedWhileSecondRequestIsBusy() throws Exception {
        // The OS variant opens a dialog, and its call stays unanswered until answerDialog runs.
        String id = page.post("ZyrnLocation", "requestLocationPermissionOs", null);
        assertNull(answer(id));
        assertEquals("BUSY", code("requestLocationPermission"));
        answerDialog(FINE, COARSE);
        JSONObject ret = answer(id).getJSONObject("data");
        assertTrue(ret.getBoolean("fine") && ret.getBoolean("coarse") && ret.getBoolean("granted"));
        assertFalse(ret.getBoolean("permanentlyDenied"));
    }

    @Test
    public void deniedThenPermanentlyDeniedOnLaterCall() throws Exception {
        // While the system still shows the rationale, a denial counts as plain denied.
        shadowOf(page.activity.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
        String id = page.post("ZyrnLocation", "requestLocationPermission", null);
        answerDialog();
        JSONObject first = answer(id).getJSONObject("data");
        assertFalse(first.getBoolean("granted") || first.getBoolean("permanentlyDenied"));
        // "don't ask again": the system no longer shows the rationale
        shadowOf(page.activity.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, false);
        // The later call answers at once with permanentlyDenied, and diagnostics records that a
        // permission result was seen.
        JSONObject later = data("requestLocationPermission", null);
        assertTrue(later.getBoolean("permanentlyDenied"));
        assertTrue(data("diagnostics", null).getBoolean("permResultSeen"));
    }

    @Test
    public void backgroundLocation() throws Exception {
        // Without a foreground grant, the request answers needs-foreground; the status reports
        // that background access is needed through a settings redirect and is not promptable.
        assertEquals("needs-foreground", data("requestBackgroundLocation", null).getString("method"));
        JSONObject status = data("backgroundLocationStatus", null);
        assertTrue(status.getBoolean("needed") && status.getBoolean("settingsRedirect"));
        assertFalse(status.getBoolean("promptable"));
        app.grantPermissions(FINE);
        assertTrue(data("backgroundLocationStatus", null).getBoolean("promptable"));
        String id = page.post("ZyrnLocation", "requestBackgroundLocation", null);
        // After the dialog the answer is granted with method os-request, and a further request
        // answers already.
        answerDialog(BACKGROUND);
        JSONObject ret = answer(id).getJSONObject("data");
        assertTrue(ret.getBoolean("granted"));
        assertEquals("os-request", ret.getString("method"));
        assertEquals("already", data("requestBackgroundLocation", null).getString("method"));
    }

    @Test
    public void notificationPermission() throws Exception {
        String id = page.post("ZyrnLocation", "requestNotificationPermission", null);
        // While the notification dialog is open, a second request is BUSY; once the permission is
        // allowed, later requests are granted at once.
        assertEquals("BUSY", code("requestNotificationPermission"));
        answerDialog(NOTIFY);
        assertTrue(answer(id).getJSONObject("data").getBoolean("granted"));
        assertTrue(data("requestNotificationPermission", null).getBoolean("granted"));
    }

    @Test
    public void updatesReportLocationsAndProviderChanges() throws Exception {
        app.grantPermissions(FINE);
        assertEquals("gps,network", data("startUpdates", options("minTimeMs", 0)).getString("providers"));
        locations.simulateLocation(fix("gps", 47.5, 8.25, 0));
        // Turning network off after the gps fix must produce one providerChange event with enabled
        // false, alongside the location event.
        locations.setProviderEnabled("network", false);
        Page.idle();
        JSONObject location = events("location").get(0);
        assertEquals(47.5, location.getJSONObject("coords").getDouble("latitude"), 1e-9);
        assertEquals("gps", location.getString("provider"));
        assertFalse(location.getBoolean("mock"));
        JSONObject change = events("providerChange").get(0);
        assertEquals("network", change.getString("provider"));
        assertFalse(change.getBoolean("enabled"));
        data("stopUpdates", null);
        // stopUpdates must leave no listener registered with the location manager.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void updatesRejectedWithoutPermissionOrWithLocationOff() throws Exception {
        // With no permission, the call is rejected with PERMISSION_DENIED. With coarse only and
        // location off, it is rejected with LOCATION_DISABLED, so coarse alone passes the
        // permission check.
        assertEquals("PERMISSION_DENIED", code("startUpdates"));
        app.grantPermissions(COARSE);
        locations.setLocationEnabled(false);
        assertEquals("LOCATION_DISABLED", code("startUpdates"));
    }

    @Test
    public void lastKnownIsNewestWithinMaximumAge() throws Exception {
        app.grantPermissions(FINE);
        // With no cached fix at all, the call rejects with POSITION_UNAVAILABLE.
        assertEquals("POSITION_UNAVAILABLE", code("getLastKnown"));
        locations.setLastKnownLocation("gps", fix("gps", 1, 1, 30_000));
        locations.setLastKnownLocation("network", fix("network", 2, 2, 10_000));
        // gps is 30 s old and network 10 s old, both within 60 s, so the newer network fix wins;
        // once network is 90 s old it falls outside maximumAge and gps is returned.
        JSONObject last = data("getLastKnown", options("maximumAge", 60_000));
        assertEquals("network", last.getString("provider"));
        locations.setLastKnownLocation("network", fix("network", 2, 2, 90_000));
        assertEquals("gps", data("getLastKnown", options("maximumAge", 60_000)).getString("provider"));
    }

    @Test
    public void probeReportsCachedLiveAndSatellites() throws Exception {
        app.grantPermissions(FINE);
        locations.setLastKnownLocation("gps", fix("gps", 47, 8, 0));
        locations.setProviderEnabled("network", false);
        // The probe answers only at its 3000 ms timeout, so it is posted and the main looper's
        // clock is then advanced by hand.
        String id = page.post("ZyrnLocation", "probe", options("timeoutMs", 3000));
        // Two GPS satellites are added; the eighth argument, usedInFix, is true only for the
        // first, so one satellite counts as used in the fix.
        locations.simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 1, 30, 10, 10, true, true, true, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 2, 30, 10, 10, true, true, false, false, 0, false, 0)
                .build());
        // 1500 ms pass before the live fix, so it is reported "after 1.5s"; another 1500 ms reach
        // the timeout, giving elapsedMs 3000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        locations.simulateLocation(fix("gps", 47.1, 8.2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        JSONObject ret = answer(id).getJSONObject("data");
        // Cached fixes print with five decimals, so 47 becomes 47.00000; the disabled network
        // provider shows none cached and "provider disabled" live.
        assertTrue(ret.getJSONObject("cached").getString("gps").startsWith("47.00000,8.00000 ("));
        assertEquals("none", ret.getJSONObject("cached").getString("network"));
        assertEquals("FIX 47.10000,8.20000 ±5m after 1.5s", ret.getJSONObject("live").getString("gps"));
        assertEquals("provider disabled", ret.getJSONObject("live").getString("network"));
        assertEquals(2, ret.getInt("satellitesVisible"));
        assertEquals(1, ret.getInt("satellitesUsedInFix"));
        assertEquals(3000, ret.getLong("elapsedMs"));
    }

    @Test
    public void settingsScreens() throws Exception {
        assertTrue(data("openLocationSettings", null).getBoolean("opened"));
        // Started activities are read from the shadow app in order, one for each settings call.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, app.getNextStartedActivity().getAction());
        assertTrue(data("openAppSettings", null).getBoolean("opened"));
        assertEquals("package:com.gartavel.app", app.getNextStartedActivity().getDataString());
        JSONObject permission = data("openLocationPermissionSettings", null);
        assertTrue(permission.getBoolean("opened"));
        Intent manage = app.getNextStartedActivity();
        assertEquals("android.intent.action.MANAGE_APP_PERMISSION", manage.getAction());
        assertEquals("android.permission-group.LOCATION", manage.getStringExtra("android.intent.extra.PERMISSION_GROUP_NAME"));
        // With location on, the call answers already-on; with location off, it answers method
        // settings with enabled false.
        assertEquals("already-on", data("enableLocationServices", null).getString("method"));
        locations.setLocationEnabled(false);
        JSONObject enable = data("enableLocationServices", null);
        assertEquals("settings", enable.getString("method"));
        assertFalse(enable.getBoolean("enabled"));
    }

    @Test
    public void diagnostics() throws Exception {
        app.grantPermissions(COARSE);
        JSONObject ret = data("diagnostics", null);
        // With coarse only, coarse, services and the GPS provider read true, while fine,
        // background and notifications read false.
        assertTrue(ret.getBoolean("coarse") && ret.getBoolean("servicesEnabled") && ret.getBoolean("gpsProvider"));
        assertFalse(ret.getBoolean("fine") || ret.getBoolean("background") || ret.getBoolean("notifications"));
        assertEquals("missing", ret.getString("playServices"));
        // Both permission launchers are expected to be ready as soon as the activity is up.
        assertTrue(ret.getBoolean("permLauncherReady") && ret.getBoolean("notifyLauncherReady"));
    }

    /** Starts the service the plug-in started, as the OS would. */
    private ServiceController<ZyrnTrackingService> startService() {
        // Takes the start intent the plug-in sent, checks its action, and runs create and
        // onStartCommand as the OS would; the plug-in's call stays unanswered until this runs.
        Intent intent = app.getNextStartedService();
        assertEquals(ZyrnTrackingService.ACTION_START, intent.getAction());
        ServiceController<ZyrnTrackingService> service = Robolectric.buildService(ZyrnTrackingService.class, intent);
        service.create().startCommand(0, 1);
        Page.idle();
        return service;
    }

    @Test
    public void backgroundTracking() throws Exception {
        app.grantPermissions(FINE);
        String id = page.post("ZyrnLocation", "startBackgroundTracking", options("intervalMs", 2000));
        ServiceController<ZyrnTrackingService> service = startService();
        assertTrue(answer(id).getJSONObject("data").getBoolean("started"));
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Location tracking", notification.extras.getString(Notification.EXTRA_TITLE));
        // The service must be in the foreground with the location type and a notification titled
        // Location tracking.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION, service.get().getForegroundServiceType());
        locations.simulateLocation(fix("gps", 47.5, 8.25, 0));
        Page.idle();
        assertEquals(47.5, events("trackPoint").get(0).getJSONObject("coords").getDouble("latitude"), 1e-9);
        JSONObject drained = data("drainTrackPoints", null);
        assertTrue(drained.getBoolean("running"));
        assertEquals(1, drained.getJSONArray("points").length());
        // This network fix arrives after the drain, so stopBackgroundTracking later returns only
        // this fix: the drained gps point is not returned again.
        locations.simulateLocation(fix("network", 47.6, 8.25, 0));
        // the notification's Stop action
        Intent stop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        service.withIntent(stop).startCommand(0, 2);
        Page.idle();
        // The tap reaches the page as a single trackStopRequested event; the page's own call then
        // stops tracking.
        assertEquals(1, events("trackStopRequested").size());
        JSONArray points = data("stopBackgroundTracking", null).getJSONArray("points");
        assertEquals(1, points.length());
        assertEquals("network", points.getJSONObject(0).getString("provider"));
        service.destroy();
    }

    @Test
    public void startRefusedWithoutProviderRejects() throws Exception {
        app.grantPermissions(FINE);
        // With both providers off, the service is still started and destroyed, and the pending
        // call rejects with SERVICE_START_FAILED.
        locations.setProviderEnabled("gps", false);
        locations.setProviderEnabled("network", false);
        String id = page.post("ZyrnLocation", "startBackgroundTracking", null);
        startService().destroy();
        assertEquals("SERVICE_START_FAILED", answer(id).getJSONObject("error").getString("code"));
    }
}
