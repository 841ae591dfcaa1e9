/*
 * Connects Android location services to a Capacitor JS layer. It checks permissions and shows the
 * OS permission dialogs, starts and stops foreground location updates, and controls a background
 * tracking service. It also reads cached fixes, runs a timed live probe and reports diagnostics.
 * Permission requests and the background start keep their PluginCall alive in the bridge and hold
 * it in a pending field or closure; a launcher callback or service listener later settles it
 * through finishCallDeferred or rejectCallDeferred. Only one request of each permission kind can
 * wait at a time, and startUpdates keeps a single listener. load() must run first, because it
 * fetches the LocationManager and registers the three launchers.
 */
package com.gartavel.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * The aliases group the permissions Capacitor knows for this plugin; the methods below check
 * grants directly with checkSelfPermission and prompt through their own launchers.
 */
@CapacitorPlugin(name = "ZyrnLocation",
    permissions = {
        @Permission(strings = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        }, alias = ZyrnLocationPlugin.LOCATION_ALIAS),
        @Permission(strings = {
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        }, alias = ZyrnLocationPlugin.BACKGROUND_ALIAS),
        @Permission(strings = {
            Manifest.permission.POST_NOTIFICATIONS
        }, alias = ZyrnLocationPlugin.NOTIFICATIONS_ALIAS)
    })
public class ZyrnLocationPlugin extends Plugin {
    // Compile-time constants, so the annotation above can reference them by name.
    static final String LOCATION_ALIAS = "location";
    static final String BACKGROUND_ALIAS = "backgroundLocation";
    static final String NOTIFICATIONS_ALIAS = "notifications";

    // Remembers that an OS location request has returned at least once, so a later refusal
    // to show the dialog can be read as "permanently denied".
    private static final String PREFS = "zyrn_location";
    // Only markLocationResultSeen writes this key, always as true, and nothing here clears it. It
    // defaults to false, so before the first dialog result both isLocationPermanentlyDenied and
    // the diagnostics permResultSeen field read false.
    private static final String PREF_LOC_RESULT_SEEN = "loc_perm_result_v2";

    private static final String TAG = "ZyrnLocation";

    // Every deferred settle and the background-start timeout go through this handler, so they run
    // on the main thread in the order they were posted.
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Set in load() and may be null when the system service is missing. Most methods check it
    // directly; getLastKnown relies on usableProviders returning an empty list when it is null,
    // which ends in the "No cached location" rejection.
    LocationManager locationManager;
    // The one listener registered by startUpdates, or null when nothing is running; stopListening
    // removes it and clears the field.
    private LocationListener activeListener;

    // permission dialogs ------------------------------------------------------------------------
    // We drive the OS prompts ourselves with ActivityResultLauncher (registered in load()) and
    // resolve from the launcher callbacks.
    private androidx.activity.result.ActivityResultLauncher<String[]> locationPermLauncher;
    private androidx.activity.result.ActivityResultLauncher<String> backgroundPermLauncher;
    // Each launcher stays null if its registration in load() threw, and the matching request
    // method checks for that before launching.
    private androidx.activity.result.ActivityResultLauncher<String> notificationPermLauncher;
    // A pending field is non-null only while its dialog is out. A second request of the same kind
    // is rejected as BUSY; the background request opens settings instead. Each result handler
    // nulls its field before settling.
    private PluginCall pendingLocationPermCall;
    private PluginCall pendingBackgroundPermCall;
    private PluginCall pendingNotificationCall;

    /// Runs on the main handler: releases the kept-alive call, then resolves it.
    public static void doCompleteCall(PluginCall call, JSObject ret) {
        try {
            // Keep-alive is cleared before resolving; the call saved by retainCall is released
            // from the bridge by finishCallDeferred.
            call.setKeepAlive(false);
            // A null ret resolves with no payload.
            if (ret != null) call.resolve(ret); else call.resolve();
        } catch (Exception e) {
            Log.e("ZyrnLocation", "finishCallDeferred failed: " + e.getMessage());
            // The inner catch swallows a second failure so nothing escapes the posted runnable,
            // which has no caller to report to.
            try { call.setKeepAlive(false); call.reject("Permission callback failed: " + e.getMessage(), "CALLBACK_FAILED"); } catch (Exception ignored) {}
        }
    }

    // Same pattern as doCompleteCall for a rejection. A failure is only logged, because this runs
    // from a posted runnable.
    private static void doRejectCall(PluginCall call, String message, String code) {
        try { call.setKeepAlive(false); call.reject(message, code); }
        catch (Exception e) { Log.e("ZyrnLocation", "rejectCallDeferred failed: " + e.getMessage()); }
    }

    // A null call is ignored. The bridge releases the call at once on the current thread, while
    // the resolve itself is queued on the main handler and runs after the current callback
    // returns.
    private void finishCallDeferred(PluginCall call, JSObject ret) {
        if (call == null) return;
        if (getBridge() != null) getBridge().releaseCall(call);
        mainHandler.post(() -> doCompleteCall(call, ret));
    }

    // Counterpart of finishCallDeferred for rejections: release now, reject on the next main-loop
    // pass.
    private void rejectCallDeferred(PluginCall call, String message, String code) {
        if (call == null) return;
        if (getBridge() != null) getBridge().releaseCall(call);
        mainHandler.post(() -> doRejectCall(call, message, code));
    }

    // Reads and clears the pending call first, so a repeated callback finds null and does nothing.
    void handleNotificationPermissionResult(Boolean granted) {
        PluginCall call = pendingNotificationCall;
        pendingNotificationCall = null;
        if (call == null) return;
        JSObject ret = new JSObject();
        // True if the dialog reports a grant, if the API is below 33, or if the OS now shows the
        // grant. For example, a false launcher result still yields true when checkSelfPermission
        // reports the permission held.
        boolean isGranted = Boolean.TRUE.equals(granted)
            || android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU
            || hasOsPermission(Manifest.permission.POST_NOTIFICATIONS);
        ret.put("granted", isGranted);
        finishCallDeferred(call, ret);
    }

    // Like the notification handler. The result is true when either the launcher result or the
    // current OS check shows the grant.
    void handleBackgroundPermissionResult(Boolean granted) {
        PluginCall call = pendingBackgroundPermCall;
        pendingBackgroundPermCall = null;
        if (call == null) return;
        JSObject ret = new JSObject();
        ret.put("granted", Boolean.TRUE.equals(granted) || hasOsPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION));
        // "os-request" tells JS the dialog path was taken, as opposed to "already",
        // "needs-foreground" or "location-settings" in requestBackgroundLocation.
        ret.put("method", "os-request");
        finishCallDeferred(call, ret);
    }

    // The pending slot is freed before the post, so a new request can begin while this one is
    // still waiting to be resolved.
    void handleLocationPermissionResult(Map<String, Boolean> results) {
        final PluginCall call = pendingLocationPermCall;
        pendingLocationPermCall = null;
        if (call == null) return;
        // Resolve on the next main-loop pass, from the OS grant state.
        mainHandler.post(() -> resolveOsPermissionResult(call));
    }

    public void resolveOsPermissionResult(PluginCall call) {
        markLocationResultSeen();
        boolean fine = hasOsPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        boolean coarse = hasOsPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        JSObject ret = new JSObject();
        ret.put("fine", fine);
        ret.put("coarse", coarse);
        ret.put("granted", fine || coarse);
        ret.put("permanentlyDenied", !fine && !coarse && isLocationPermanentlyDenied());
        finishCallDeferred(call, ret);
    }

    // A plain grant check through the plugin context; it never prompts.
    private boolean hasOsPermission(String permission) {
        return ActivityCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    private SharedPreferences locationPrefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void markLocationResultSeen() {
        locationPrefs().edit().putBoolean(PREF_LOC_RESULT_SEEN, true).apply();
    }

    /// "Permanently denied" = an OS request has returned before AND the system now refuses to
    /// show the rationale for either location permission. A fresh install (prefs empty) can
    /// never read true.
    private boolean isLocationPermanentlyDenied() {
        // Any held foreground grant rules out a denial, so those two checks run before the
        // preference and rationale lookups.
        if (hasOsPermission(Manifest.permission.ACCESS_FINE_LOCATION)) return false;
        if (hasOsPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) return false;
        if (!locationPrefs().getBoolean(PREF_LOC_RESULT_SEEN, false)) return false;
        AppCompatActivity activity = getActivity();
        // The rationale checks need an Activity, so with none the answer falls back to "not
        // denied".
        if (activity == null) return false;
        boolean canShowFine = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean canShowCoarse = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A denial is reported only when the system will show a rationale for neither fine nor
        // coarse.
        return !canShowFine && !canShowCoarse;
    }

    // Maps the availability code to one of four strings. Any other code, such as SERVICE_INVALID,
    // reads "missing", and so does any Throwable, including Errors, raised by the lookup.
    private String playServicesState() {
        try {
            int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext());
            if (code == ConnectionResult.SUCCESS) return "ok";
            if (code == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) return "update-required";
            if (code == ConnectionResult.SERVICE_DISABLED) return "disabled";
            return "missing";
        } catch (Throwable th) {
            return "missing";
        }
    }

    // On API 30 and later this asks PackageManager for the system's own label for the background
    // option. An empty label, an exception or an older API falls back to the English default.
    private String backgroundOptionLabel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            try {
                CharSequence label = getContext().getPackageManager().getBackgroundPermissionOptionLabel();
                if (label != null && label.length() > 0) return label.toString();
            } catch (Exception ignored) {}
        }
        return "Allow all the time";
    }

    @Override
    public void load() {
        // getSystemService may return null; later methods check locationManager for that.
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // A launcher that fails to register stays null; the request methods check for that.
        try {
            // Any exception here, such as a null activity or a registration made too late in the
            // activity lifecycle, leaves this launcher null.
            locationPermLauncher = getActivity().registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                results -> handleLocationPermissionResult(results));
        } catch (Exception e) {
            Log.w(TAG, "Could not register location permission launcher: " + e.getMessage());
            locationPermLauncher = null;
        }
        try {
            // Each launcher registers in its own try, so one failure does not stop the others from
            // registering.
            backgroundPermLauncher = getActivity().registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                granted -> handleBackgroundPermissionResult(granted));
        } catch (Exception e) {
            Log.w(TAG, "Could not register background permission launcher: " + e.getMessage());
            backgroundPermLauncher = null;
        }
        try {
            notificationPermLauncher = getActivity().registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                granted -> handleNotificationPermissionResult(granted));
        } catch (Exception e) {
            Log.w(TAG, "Could not register notification permission launcher: " + e.getMessage());
            notificationPermLauncher = null;
        }
    }

    @PluginMethod
    public void startUpdates(PluginCall call) {
        // Either foreground grant is enough to start.
        if (!hasOsPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
            && !hasOsPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            call.reject("Location permission not granted", "PERMISSION_DENIED");
            return;
        }
        if (locationManager == null) {
            call.reject("No location service on this device", "UNAVAILABLE");
            return;
        }
        // Only report "started" if at least one provider is enabled and accepts the request.
        List<String> providers = usableProviders(true);
        if (providers.isEmpty()) {
            call.reject("Location services are off", "LOCATION_DISABLED");
            return;
        }
        // Defaults are 1000 ms and 0 m, so updates are limited only by time unless JS passes a
        // distance.
        long minTimeMs = call.getLong("minTimeMs", 1000L);
        float minDistanceM = call.getFloat("minDistanceM", 0f);

        // Removing the old listener before assigning a new one keeps at most one registration
        // alive.
        stopListening(); // single active listener; replace any previous
        activeListener = new LocationListenerAdapter(
            0,
            this
        );
        List<String> registered = new ArrayList<>();
        // Each provider is tried on its own, so one that throws does not fail the call. Example:
        // [gps, network] where gps throws and network succeeds resolves with providers "network".
        for (String provider : providers) {
            try {
                // Callbacks arrive on the main looper.
                locationManager.requestLocationUpdates(
                    provider, minTimeMs, minDistanceM, activeListener, Looper.getMainLooper());
                registered.add(provider);
            } catch (Exception e) {
                Log.w(TAG, "requestLocationUpdates(" + provider + ") failed: " + e.getMessage());
            }
        }
        // The field is cleared when nothing accepted the listener, so stopListening has nothing to
        // remove later.
        if (registered.isEmpty()) {
            activeListener = null;
            call.reject("No location provider accepted the request", "UNAVAILABLE");
            return;
        }
        JSObject result = new JSObject();
        result.put("started", true);
        // A comma-joined string such as "gps,network", not a JS array.
        result.put("providers", TextUtils.join(",", registered));
        call.resolve(result);
    }

    @PluginMethod
    public void stopUpdates(PluginCall call) {
        // Always resolves, even when no listener was running.
        stopListening();
        call.resolve();
    }

    /**
     * Background tracking through {@link ZyrnTrackingService}. Routes track points and stop
     * requests from the service to JS, starts the service, and resolves once the service
     * reports whether it started — or rejects if it does not report within the timeout.
     */
    @PluginMethod
    public void startBackgroundTracking(PluginCall call) {
        if (!hasOsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            && !hasOsPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            call.reject("Location permission not granted", "PERMISSION_DENIED");
            return;
        }
        // Checks the master location switch rather than the provider list that startUpdates uses.
        if (!isLocationEnabled()) {
            call.reject("Location services are off", "LOCATION_DISABLED");
            return;
        }
        // Default 5000 ms, passed to the service as the intervalMs extra.
        long intervalMs = call.getLong("intervalMs", 5000L);

        // Sink and stop listener are installed before the service starts, so anything it reports
        // early reaches JS.
        ZyrnTrackingService.setSink(point -> doEmitTrackPoint(point));
        ZyrnTrackingService.setStopRequestListener(() -> doNotifyTrackStopRequested());

        // Hold the call until the service reports whether it started; whichever of the
        // start result, the start failure or the timeout comes first settles it.
        final AtomicBoolean settled = new AtomicBoolean(false);
        // The call is retained before the listener is installed and the service started, because
        // the listener may settle it on a later pass.
        retainCall(call);
        // This listener shares the settled flag with the catch block and the timeout, so the first
        // of the three to flip it owns the call.
        ZyrnTrackingService.setStartResultListener(
            (started, error) -> handleTrackingStartResult(settled, call, started, error));

        Intent svc = new Intent(getContext(), ZyrnTrackingService.class)
            .setAction("com.gartavel.app.TRACKING_START")
            .putExtra("intervalMs", intervalMs);
        try {
            Context ctx = getContext();
            // From API 26 the start goes through startForegroundService; older versions use
            // startService.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(ctx, svc);
            } else {
                ctx.startService(svc);
            }
        } catch (Exception e) {
            // The listener is cleared so a late report from the service finds nothing. The
            // compareAndSet still guards against a result that already settled the call.
            ZyrnTrackingService.setStartResultListener(null);
            if (settled.compareAndSet(false, true)) {
                rejectCallDeferred(call, "Could not start tracking service: " + e.getMessage(), "SERVICE_START_FAILED");
            }
            return;
        }
        // The timeout is 6 s on API 31 and later and 11 s before; the message shows it in whole
        // seconds, "6s" or "11s".
        final long timeoutMs = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ? 6_000L : 11_000L;
        mainHandler.postDelayed(() -> {
            // If the start result already settled the call, the timeout does nothing and leaves
            // the listener as is.
            if (!settled.compareAndSet(false, true)) return;
            ZyrnTrackingService.setStartResultListener(null);
            rejectCallDeferred(call,
                "Recording service did not start within " + (timeoutMs / 1000) + "s",
                "SERVICE_START_TIMEOUT");
        }, timeoutMs);
    }

    // Only the first caller to flip settled acts; later reports for the same call are dropped. A
    // failure with a null error uses the default message.
    private void handleTrackingStartResult(AtomicBoolean settled, PluginCall call, boolean started, String error) {
        if (!settled.compareAndSet(false, true)) return;
        if (started) {
            JSObject ret = new JSObject();
            ret.put("started", true);
            finishCallDeferred(call, ret);
            return;
        }
        rejectCallDeferred(call, error == null ? "Recording did not start" : error, "SERVICE_START_FAILED");
    }

    /**
     * Stop the background service and detach its listeners. Returns the points the service
     * buffered so JS can fold them into the session.
     */
    @PluginMethod
    public void stopBackgroundTracking(PluginCall call) {
        // All three listeners are detached before the stop request, so the plugin gets no points
        // or start results after this point.
        ZyrnTrackingService.setSink(null);
        ZyrnTrackingService.setStopRequestListener(null);
        ZyrnTrackingService.setStartResultListener(null);
        try {
            // A failed stopService is only logged; the call still resolves with whatever points
            // were drained.
            getContext().stopService(new Intent(getContext(), ZyrnTrackingService.class));
        } catch (Exception e) {
            Log.w(TAG, "stopService failed: " + e.getMessage());
        }
        JSObject result = new JSObject();
        // Uses the same drain as drainTrackPoints, wrapped as a JS array.
        result.put("points", pointsToArray(ZyrnTrackingService.drain()));
        call.resolve(result);
    }

    /**
     * Read + clear the service's buffered points, together with whether the service is running.
     */
    @PluginMethod
    public void drainTrackPoints(PluginCall call) {
        JSObject result = new JSObject();
        // The running flag is read before the drain, both straight from the service's static
        // state.
        result.put("running", ZyrnTrackingService.isRunning());
        result.put("points", pointsToArray(ZyrnTrackingService.drain()));
        call.resolve(result);
    }

    /**
     * The tracking service asked JS to stop tracking.
     */
    public void doNotifyTrackStopRequested() {
        // The event carries an empty payload; JS decides how to stop.
        notifyListeners("trackStopRequested", new JSObject());
    }

    // A point that fails conversion is dropped silently, so the service callback never sees an
    // exception.
    private void doEmitTrackPoint(JSONObject point) {
        try {
            notifyListeners("trackPoint", JSObject.fromJSONObject(point));
        } catch (Exception ignored) {}
    }

    private com.getcapacitor.JSArray pointsToArray(List<JSONObject> points) {
        // Keeps the list order; an empty list gives an empty array.
        com.getcapacitor.JSArray arr = new com.getcapacitor.JSArray();
        for (JSONObject p : points) arr.put(p);
        return arr;
    }

    /**
     * Keep the call alive and saved in the bridge so it can be resolved or rejected later,
     * from a launcher result or the tracking service.
     */
    private void retainCall(PluginCall call) {
        // A null call is ignored. If saving fails, it is only logged and keep-alive stays set.
        if (call == null) return;
        call.setKeepAlive(true);
        try {
            if (getBridge() != null) getBridge().saveCall(call);
        } catch (Exception e) {
            Log.w(TAG, "saveCall failed: " + e.getMessage());
        }
    }

    // Same behaviour as requestLocationPermissionOs; this name just delegates.
    @PluginMethod
    public void requestLocationPermission(PluginCall call) {
        requestLocationPermissionOs(call);
    }

    @PluginMethod
    public void requestLocationPermissionOs(PluginCall call) {
        // Resolve synchronously only when fine is granted or the request is known to be
        // permanently denied; otherwise show the real OS dialog.
        boolean fine = hasOsPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        boolean coarse = hasOsPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        // With fine granted, the call resolves at once and coarse is reported as it stands.
        if (fine) {
            JSObject ret = new JSObject();
            ret.put("fine", true);
            ret.put("coarse", coarse);
            ret.put("granted", true);
            ret.put("permanentlyDenied", false);
            call.resolve(ret);
            return;
        }
        // The denial check runs only when coarse is also missing. A coarse-only grant skips both
        // fast paths and asks for fine alone.
        if (!coarse && isLocationPermanentlyDenied()) {
            JSObject ret = new JSObject();
            ret.put("fine", false);
            ret.put("coarse", false);
            ret.put("granted", false);
            ret.put("permanentlyDenied", true);
            call.resolve(ret);
            return;
        }

        // The OS dialog needs an Activity, so without one the call is rejected before any state
        // changes.
        if (getActivity() == null) {
            call.reject("No activity available for permission request", "UNAVAILABLE");
            return;
        }
        // Ask for fine only when coarse is already granted, otherwise for both.
        String[] permissions = coarse
            ? new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }
            : new String[]{ Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
        if (locationPermLauncher == null) {
            call.reject("Permission launcher unavailable — open App Settings", "UNAVAILABLE");
            return;
        }
        // Only one location dialog can be tracked, because the result handler reads this single
        // field.
        if (pendingLocationPermCall != null) {
            call.reject("Location permission request already in progress", "BUSY");
            return;
        }
        // Retained and stored before launch, so the launcher callback finds a kept-alive call in
        // the pending slot.
        retainCall(call);
        pendingLocationPermCall = call;
        try {
            locationPermLauncher.launch(permissions);
        } catch (Exception e) {
            // The slot is freed on launch failure, so later requests are not rejected as BUSY.
            pendingLocationPermCall = null;
            Log.e(TAG, "locationPermLauncher.launch failed: " + e.getMessage());
            rejectCallDeferred(call, "Could not show permission dialog: " + e.getMessage(), "ASK_FAILED");
        }
    }

    @PluginMethod
    public void requestNotificationPermission(PluginCall call) {
        // Below API 33 notifications need no runtime grant.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU
            || hasOsPermission(Manifest.permission.POST_NOTIFICATIONS)) {
            JSObject ret = new JSObject();
            ret.put("granted", true);
            call.resolve(ret);
            return;
        }
        // Same guards and order as the location request: launcher, then busy check, then retain
        // and launch.
        if (notificationPermLauncher == null) {
            call.reject("Notification permission launcher unavailable", "UNAVAILABLE");
            return;
        }
        if (pendingNotificationCall != null) {
            call.reject("Notification permission request already in progress", "BUSY");
            return;
        }
        retainCall(call);
        pendingNotificationCall = call;
        try {
            notificationPermLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        } catch (Exception e) {
            // Frees the slot and rejects on the next main-loop pass, as in the location path.
            pendingNotificationCall = null;
            Log.e(TAG, "notificationPermLauncher.launch failed: " + e.getMessage());
            rejectCallDeferred(call, "Could not show permission dialog: " + e.getMessage(), "ASK_FAILED");
        }
    }

    @PluginMethod
    public void requestBackgroundLocation(PluginCall call) {
        // Below API 29 there is no separate background grant, so the answer is "already".
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q || hasOsPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            JSObject ret = new JSObject();
            ret.put("granted", true);
            ret.put("method", "already");
            call.resolve(ret);
            return;
        }

        // Background location needs a foreground location grant first; report that
        // precondition instead of prompting.
        if (!hasOsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasOsPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            JSObject ret = new JSObject();
            ret.put("granted", false);
            ret.put("needsForeground", true);
            ret.put("method", "needs-foreground");
            call.resolve(ret);
            return;
        }

        // Checked before the launcher, since the dialog and the settings fallback both need an
        // Activity.
        if (getActivity() == null) {
            call.reject("No activity available for background location request", "UNAVAILABLE");
            return;
        }
        // After a successful launch the method returns, and handleBackgroundPermissionResult
        // settles the call later.
        if (backgroundPermLauncher != null && pendingBackgroundPermCall == null) {
            retainCall(call);
            pendingBackgroundPermCall = call;
            try {
                backgroundPermLauncher.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                return;
            } catch (Exception e) {
                // Clearing the slot and falling through sends a failed launch to the settings path
                // below.
                pendingBackgroundPermCall = null;
                Log.e(TAG, "backgroundPermLauncher.launch failed: " + e.getMessage());
            }
        }

        // No launcher, a request already pending, or the launch failed: open the location
        // permission page instead.
        JSObject ret = new JSObject();
        // Read right after opening settings, so it normally shows the state before the user acts.
        ret.put("granted", hasOsPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION));
        ret.put("openedSettings", openLocationPermissionSettings());
        ret.put("method", "location-settings");
        // Gives JS the system's wording for the option the user should pick on that page.
        ret.put("optionLabel", backgroundOptionLabel());
        call.resolve(ret);
    }

    @PluginMethod
    public void backgroundLocationStatus(PluginCall call) {
        JSObject ret = new JSObject();
        boolean needed = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q;
        // Below API 29 background counts as granted because no separate grant exists.
        boolean granted = !needed || hasOsPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        boolean foregroundGranted = hasOsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            || hasOsPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        ret.put("needed", needed);
        ret.put("granted", granted);
        ret.put("foregroundGranted", foregroundGranted);
        // Example: API 30 with coarse granted and background missing gives promptable true and
        // settingsRedirect true.
        ret.put("promptable", needed && !granted && foregroundGranted);
        ret.put("settingsRedirect", needed && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R);
        ret.put("optionLabel", backgroundOptionLabel());
        call.resolve(ret);
    }

    @PluginMethod
    public void openLocationPermissionSettings(PluginCall call) {
        JSObject ret = new JSObject();
        ret.put("opened", openLocationPermissionSettings());
        ret.put("optionLabel", backgroundOptionLabel());
        call.resolve(ret);
    }

    // Tries two permission-manager intents, then the app details screen. True means only that
    // startActivity did not throw. NEW_TASK lets each start work from a non-Activity context.
    private boolean openLocationPermissionSettings() {
        String pkg = getContext().getPackageName();
        // Try the location permission group page, then the background permission page,
        // then fall back to the app details screen.
        try {
            Intent intent = new Intent("android.intent.action.MANAGE_APP_PERMISSION");
            intent.putExtra("android.intent.extra.PACKAGE_NAME", pkg);
            intent.putExtra("android.intent.extra.PERMISSION_GROUP_NAME", "android.permission-group.LOCATION");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "MANAGE_APP_PERMISSION (group) failed: " + e.getMessage());
        }
        try {
            Intent intent = new Intent("android.intent.action.MANAGE_APP_PERMISSION");
            intent.putExtra("android.intent.extra.PACKAGE_NAME", pkg);
            intent.putExtra("android.intent.extra.PERMISSION_NAME", Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            return true;
        } catch (Exception nameEx) {
            Log.w(TAG, "MANAGE_APP_PERMISSION (name) failed: " + nameEx.getMessage());
        }
        // The last fallback; its own result is returned, so false means all three attempts failed.
        return openSettingsIntent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", pkg, null));
    }

    // ---- Settings helpers ----------------------------------------------------------------------

    /**
     * Open the system Location settings screen. `opened: false` tells JS the intent could not
     * be started; the promise is never rejected.
     */
    @PluginMethod
    public void openLocationSettings(PluginCall call) {
        JSObject ret = new JSObject();
        // Never rejects; the opened flag carries the outcome.
        ret.put("opened", openSettingsIntent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, null));
        call.resolve(ret);
    }

    /**
     * Show the App Info page for our own package. `opened` reports whether the intent started.
     */
    @PluginMethod
    public void openAppSettings(PluginCall call) {
        JSObject ret = new JSObject();
        // Like openLocationSettings but aimed at this package's details page.
        ret.put("opened", openSettingsIntent(
            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", getContext().getPackageName(), null)));
        call.resolve(ret);
    }

    /**
     * Try to start an activity with the given action and optional data. Returns false (never
     * throws) when the activity cannot be started.
     */
    private boolean openSettingsIntent(String action, Uri data) {
        try {
            Intent i = new Intent(action);
            // A null data opens the screen for the action alone.
            if (data != null) i.setData(data);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(i);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "Could not open settings (" + action + "): " + e.getMessage());
            return false;
        }
    }

    /**
     * If location services are off, open the Location settings screen so the user can turn
     * them on. Reports the current state and how it was handled.
     */
    @PluginMethod
    public void enableLocationServices(PluginCall call) {
        // Already on: no screen is opened.
        if (isLocationEnabled()) {
            JSObject ret = new JSObject();
            ret.put("enabled", true);
            ret.put("method", "already-on");
            call.resolve(ret);
            return;
        }
        boolean opened = openSettingsIntent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, null);
        JSObject ret = new JSObject();
        // Read right after the screen opens and not awaited, so it usually still reads false.
        ret.put("enabled", isLocationEnabled());
        ret.put("method", opened ? "settings" : "failed");
        call.resolve(ret);
    }

    @PluginMethod
    public void getLastKnown(PluginCall call) {
        if (!hasOsPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
            && !hasOsPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            call.reject("Location permission not granted", "PERMISSION_DENIED");
            return;
        }
        // Newest cached fix from the enabled providers, at most `maximumAge` ms old
        // (default 5 minutes; 0 or less accepts any age).
        long maxAgeMs = call.getLong("maximumAge", 5 * 60 * 1000L);
        // For each usable provider, skips null or too-old fixes and keeps the newest. Example:
        // with maximumAge 300000, a fix 400 s old is skipped.
        Location best = null;
        for (String provider : usableProviders(true)) {
            try {
                Location loc = locationManager.getLastKnownLocation(provider);
                if (loc == null) continue;
                if (maxAgeMs > 0 && (System.currentTimeMillis() - loc.getTime()) > maxAgeMs) continue;
                if (best == null || loc.getTime() > best.getTime()) best = loc;
            } catch (SecurityException e) {
                call.reject("Location permission not granted", "PERMISSION_DENIED");
                return;
            }
        }
        if (best == null) {
            call.reject("No cached location", "POSITION_UNAVAILABLE");
            return;
        }
        // Resolves with the same shape locationToJs gives every fix.
        call.resolve(locationToJs(best));
    }

    @PluginMethod
    public void probe(PluginCall call) {
        if (!hasOsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            && !hasOsPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            call.reject("Location permission not granted", "PERMISSION_DENIED");
            return;
        }
        if (locationManager == null) {
            call.reject("No location service", "UNAVAILABLE");
            return;
        }
        // The probe waits 25 s by default unless JS passes timeoutMs.
        long timeoutMs = call.getLong("timeoutMs", 25_000L);
        // elapsedRealtime is monotonic, so elapsedMs is not affected by wall-clock changes.
        long startMs = SystemClock.elapsedRealtime();

        final JSObject result = new JSObject();
        final Handler h = new Handler(Looper.getMainLooper());
        // Shared by every path that can finish the probe; only the first to flip it resolves.
        final AtomicBoolean done = new AtomicBoolean(false);
        final List<LocationListener> listeners = new ArrayList<>();
        // Single-element arrays give the callback and doFinishProbe one shared, writable counter
        // each.
        final int[] satTotal = { 0 };
        final int[] satUsed  = { 0 };

        // Cached last-known per provider.
        JSObject cached = new JSObject();
        // The passive provider is read here from cache but gets no live listener later.
        for (String p : new String[]{ LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER }) {
            try {
                Location l = locationManager.getLastKnownLocation(p);
                // Formats as latitude,longitude with five decimals plus age in whole seconds, e.g.
                // "12.34567,-1.23456 (37s old)".
                cached.put(p, l == null ? "none"
                    : String.format(Locale.US, "%.5f,%.5f (%.0fs old)",
                        l.getLatitude(), l.getLongitude(),
                        (System.currentTimeMillis() - l.getTime()) / 1000.0));
            } catch (SecurityException e) {
                cached.put(p, "permission denied");
            } catch (Exception e) {
                cached.put(p, "error: " + e.getMessage());
            }
        }
        result.put("cached", cached);

        JSObject live = new JSObject();
        // Preset, so a provider that never reports keeps this text.
        live.put(LocationManager.GPS_PROVIDER, "no fix within timeout");
        live.put(LocationManager.NETWORK_PROVIDER, "no fix within timeout");

        GnssStatus.Callback gnssCb = new SatelliteCountCallback(satTotal, satUsed);

        // Finishes the probe once; posted after the timeout by doStartProbeListeners.
        final Runnable probeTimeout = () -> doFinishProbe(
            done, listeners, gnssCb, result, live, satTotal, satUsed, startMs, call
        );

        // Registration is posted instead of run inline, so listeners start on the next main-loop
        // pass.
        h.post(() -> doStartProbeListeners(
            gnssCb, h, live, startMs, listeners, probeTimeout, timeoutMs
        ));
    }

    // Registers the satellite callback and a live listener per enabled provider, then
    // schedules the probe's end.
    private void doStartProbeListeners(GnssStatus.Callback gnssCb, Handler h, JSObject live, long startMs,
                                       List<LocationListener> listeners, Runnable probeTimeout, long timeoutMs) {
        // A failed registration is ignored; the satellite counts then stay 0.
        if (gnssCb != null) {
            try { locationManager.registerGnssStatusCallback(gnssCb, h); } catch (Exception ignored) {}
        }
        // Only gps and network get live listeners, and a disabled one is marked without a request.
        for (String p : new String[]{ LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
            if (!providerEnabled(p)) {
                live.put(p, "provider disabled");
            } else {
                SingleFixListener listener = new SingleFixListener(this, live, p, startMs);
                try {
                    // Zero time and distance ask for every fix the provider produces.
                    locationManager.requestLocationUpdates(p, 0L, 0f, listener, Looper.getMainLooper());
                    listeners.add(listener);
                } catch (Exception e) {
                    live.put(p, "request failed: " + e.getMessage());
                }
            }
        }
        // The timeout starts after registration, so the total wait can exceed timeoutMs by the
        // time spent above.
        h.postDelayed(probeTimeout, timeoutMs);
    }

    void doFinishProbe(AtomicBoolean done, List<LocationListener> listeners, GnssStatus.Callback gnssCb,
                               JSObject result, JSObject live, int[] satTotal, int[] satUsed, long startMs,
                               PluginCall call) {
        // The done flag makes every later entry return at once, however many paths reach here.
        if (!done.compareAndSet(false, true)) return;
        // Only listeners that registered successfully are in the list, so each one removed was
        // actually added.
        for (LocationListener l : listeners) {
            try { locationManager.removeUpdates(l); } catch (Exception ignored) {}
        }
        if (gnssCb != null) {
            try { locationManager.unregisterGnssStatusCallback(gnssCb); } catch (Exception ignored) {}
        }
        result.put("live", live);
        result.put("satellitesVisible", satTotal[0]);
        result.put("satellitesUsedInFix", satUsed[0]);
        // Measured from the probe's start, so it includes the cache reads and the post delay.
        result.put("elapsedMs", SystemClock.elapsedRealtime() - startMs);
        result.put("servicesEnabled", isLocationEnabled());
        // The probe always resolves here, even with no live fix.
        call.resolve(result);
    }

    // The field is cleared before removeUpdates, so a throw still leaves no listener recorded.
    private void stopListening() {
        if (activeListener != null && locationManager != null) {
            LocationListener l = activeListener;
            activeListener = null;
            try { locationManager.removeUpdates(l); }
            catch (Exception ex) { Log.w(TAG, "removeUpdates failed: " + ex.getMessage()); }
        }
    }

    // ---- Diagnostics ---------------------------------------------------------------------------

    /**
     * Snapshot of the device-level location state: OS version and device, services and
     * providers, permission grants, Play Services state and launcher readiness.
     */
    @PluginMethod
    public void diagnostics(PluginCall call) {
        JSObject ret = new JSObject();
        int sdk = android.os.Build.VERSION.SDK_INT;
        ret.put("sdkInt", sdk);
        ret.put("release", android.os.Build.VERSION.RELEASE);
        ret.put("manufacturer", android.os.Build.MANUFACTURER);
        ret.put("model", android.os.Build.MODEL);
        ret.put("servicesEnabled", isLocationEnabled());
        ret.put("gpsProvider", providerEnabled(LocationManager.GPS_PROVIDER));
        ret.put("networkProvider", providerEnabled(LocationManager.NETWORK_PROVIDER));
        boolean fine = hasOsPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        boolean coarse = hasOsPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        ret.put("fine", fine);
        ret.put("coarse", coarse);
        // Before API 29 any foreground grant also covers background use.
        ret.put("background", sdk < android.os.Build.VERSION_CODES.Q
            ? (fine || coarse)
            : hasOsPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION));
        // Reads the denial state without marking the flag, so calling diagnostics does not change
        // later answers.
        ret.put("permanentlyDenied", isLocationPermanentlyDenied());
        ret.put("notifications", sdk < android.os.Build.VERSION_CODES.TIRAMISU
            || hasOsPermission(Manifest.permission.POST_NOTIFICATIONS));
        ret.put("playServices", playServicesState());
        // Always false on Android.
        ret.put("canShowEnableDialog", false);
        // Each flag is false when that launcher failed to register in load().
        ret.put("permLauncherReady", locationPermLauncher != null);
        ret.put("bgLauncherReady", backgroundPermLauncher != null);
        ret.put("notifyLauncherReady", notificationPermLauncher != null);
        ret.put("permResultSeen", locationPrefs().getBoolean(PREF_LOC_RESULT_SEEN, false));
        call.resolve(ret);
    }

    // Any failure of the enabled-check reads as disabled.
    private boolean providerEnabled(String p) {
        // A null manager also reads as disabled.
        try { return locationManager != null && locationManager.isProviderEnabled(p); }
        catch (Exception e) { return false; }
    }

    // Accuracy and altitudeAccuracy are left out when absent, while altitude, speed and heading
    // are always present, possibly null. The boxing casts keep those ternaries from unboxing a
    // null.
    JSObject locationToJs(Location loc) {
        JSObject coords = new JSObject();
        coords.put("latitude", loc.getLatitude());
        coords.put("longitude", loc.getLongitude());
        if (loc.hasAccuracy()) coords.put("accuracy", loc.getAccuracy());
        coords.put("altitude", loc.hasAltitude() ? (Double) loc.getAltitude() : null);
        coords.put("speed", loc.hasSpeed() ? (Float) loc.getSpeed() : null);
        coords.put("heading", loc.hasBearing() ? (Float) loc.getBearing() : null);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && loc.hasVerticalAccuracy()) {
            coords.put("altitudeAccuracy", loc.getVerticalAccuracyMeters());
        }
        JSObject out = new JSObject();
        // The timestamp is the fix's wall-clock time in milliseconds.
        out.put("timestamp", loc.getTime());
        out.put("provider", loc.getProvider());
        out.put("mock", isMockLocation(loc));
        out.put("coords", coords);
        return out;
    }

    // isMock() on API 31+, isFromMockProvider() before that; any failure reads as "not mock".
    private static boolean isMockLocation(Location loc) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) return loc.isMock();
            return loc.isFromMockProvider();
        } catch (Throwable t) {
            return false;
        }
    }

    // On API 28 and later this is the master switch; earlier, either gps or network being enabled
    // counts. A null manager or any exception reads as off.
    private boolean isLocationEnabled() {
        if (locationManager == null) return false;
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                return locationManager.isLocationEnabled();
            }
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) { return false; }
    }

    // Enabled gps and network providers; passive only when neither is enabled.
    private List<String> usableProviders(boolean includePassive) {
        // Example: gps and network disabled with passive enabled gives [passive]; gps enabled
        // gives [gps] and passive is not added.
        List<String> out = new ArrayList<>();
        if (locationManager == null) return out;
        if (providerEnabled(LocationManager.GPS_PROVIDER)) out.add(LocationManager.GPS_PROVIDER);
        if (providerEnabled(LocationManager.NETWORK_PROVIDER)) out.add(LocationManager.NETWORK_PROVIDER);
        if (out.isEmpty() && providerEnabled(LocationManager.PASSIVE_PROVIDER)) {
            out.add(LocationManager.PASSIVE_PROVIDER);
        }
        return out;
    }

    @Override
    public void handleOnDestroy() {
        // Only the foreground listener is removed here; the tracking service is left to
        // stopBackgroundTracking.
        stopListening();
        super.handleOnDestroy();
    }
}
