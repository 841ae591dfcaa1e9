/*
 * Foreground Android service that records location fixes from the GPS and network providers and
 * turns each fix into a JSON point. Each point goes into a static bounded queue that callers empty
 * with drain(), is pushed to an optional static sink, and updates a stats notification. An
 * ACTION_START intent goes foreground, checks permission and registers providers, then sets
 * RUNNING and answers the one-shot start listener. ACTION_STOP, sent by the notification's Stop
 * button, runs the stop listener and calls stopSelf(), after which onDestroy removes the location
 * updates. The queue, sequence counter, running flag and listeners are static, so they outlive a
 * single service instance, while the stats fields are reset on every start.
 */
package com.gartavel.app;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class ZyrnTrackingService extends Service {

    public static final String ACTION_START = "com.gartavel.app.TRACKING_START";
    public static final String ACTION_STOP  = "com.gartavel.app.TRACKING_STOP";
    public static final String EXTRA_INTERVAL = "intervalMs";
    private static final String TAG = "ZyrnTracking";

    private static final String CHANNEL_ID = "zyrn_tracking";
    /**
     * The same id is used by startForeground and updateNotification, so each update replaces the
     * foreground notification instead of posting a second one.
     */
    private static final int NOTIFICATION_ID = 4711;

    // Bounded safety net for points that have not been drained yet.
    private static final int MAX_BUFFER_POINTS = 20_000;

    private static volatile TrackPointSink sink;
    /**
     * Consumed by reportStart, so a listener installed before a start attempt hears exactly one
     * result for it.
     */
    private static volatile StartResultListener startResultListener;
    private static volatile Runnable stopRequestListener;

    public static void setSink(TrackPointSink s) { sink = s; }
    public static void setStartResultListener(StartResultListener l) { startResultListener = l; }

    /**
     * Install the callback for a stop requested from the foreground notification's Stop button.
     * It runs before stopSelf().
     */
    public static void setStopRequestListener(Runnable l) { stopRequestListener = l; }

    /**
     * Copies the listener to a local and clears the field before calling it, so a later report
     * finds null and does nothing; listener exceptions are logged and never escape into
     * onStartCommand.
     */
    private static void reportStart(boolean ok, String error) {
        StartResultListener l = startResultListener;
        startResultListener = null; // one-shot per start attempt
        if (l == null) return;
        try {
            l.onStartResult(ok, error);
        } catch (Exception e) {
            Log.w(TAG, "start listener failed: " + e.getMessage());
        }
    }

    /**
     * Static, so undrained points survive the service being destroyed and restarted within the
     * same process.
     */
    private static final ConcurrentLinkedQueue<JSONObject> BUFFER = new ConcurrentLinkedQueue<>();
    private static final AtomicLong SEQ = new AtomicLong(0);
    /**
     * True only between a fully successful start (foreground plus at least one provider
     * registered) and onDestroy.
     */
    private static final AtomicBoolean RUNNING = new AtomicBoolean(false);

    public static boolean isRunning() { return RUNNING.get(); }

    /** Drain buffered points (FIFO). */
    public static List<JSONObject> drain() {
        // Polls until the queue is empty, so an empty buffer yields an empty list, never null; a
        // point added while draining lands in this list or in the next drain.
        List<JSONObject> out = new ArrayList<>();
        JSONObject p;
        while ((p = BUFFER.poll()) != null) out.add(p);
        return out;
    }

    private LocationManager locationManager;
    private LocationListener listener;

    // Stats shown in the notification.
    private long startedAt;
    /**
     * These three stats and lastLocation are zeroed at each accepted start and are read only by
     * buildNotification.
     */
    private int pointCount;
    private double distanceMeters;
    private Location lastLocation;

    /**
     * The channel has to exist before onStartCommand calls startForeground with a notification
     * that uses it.
     */
    @Override public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        createChannel();
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // START_STICKY redelivers a null Intent after the process was killed; there is no
            // start request behind it, so nothing is recorded.
            Log.w(TAG, "null Intent (sticky restart) — refusing orphan recording");
            reportStart(false, "Recording service restarted without a request");
            stopSelf();
            return START_NOT_STICKY;
        }
        String action = intent.getAction();
        if (ACTION_STOP.equals(action)) {
            // Runs on every ACTION_STOP, even when nothing is recording, and unlike the start
            // listener it is not cleared after use.
            Runnable l = stopRequestListener;
            if (l != null) {
                try { l.run(); } catch (Exception e) { Log.w(TAG, "stop listener failed: " + e.getMessage()); }
            }
            stopSelf();
            return START_NOT_STICKY;
        }
        // A repeated start while already recording reports success without registering again.
        if (RUNNING.get()) { reportStart(true, null); return START_STICKY; }
        // Any other action while idle is refused instead of starting a recording.
        if (!ACTION_START.equals(action)) {
            Log.w(TAG, "unexpected action while idle: " + action + " — stop");
            reportStart(false, "Unexpected start action: " + action);
            stopSelf();
            return START_NOT_STICKY;
        }
        // Stats restart here, so a new recording's notification does not carry the previous run's
        // points, distance or elapsed time.
        startedAt = SystemClock.elapsedRealtime();
        pointCount = 0;
        distanceMeters = 0;
        lastLocation = null;

        // Go foreground before checking location permission; stop right after if location
        // can't actually be used.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Q and later the foreground start names the location service type.
                startForeground(NOTIFICATION_ID, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            } else {
                startForeground(NOTIFICATION_ID, buildNotification());
            }
        } catch (Exception e) {
            Log.e(TAG, "startForeground failed: " + e.getMessage());
            reportStart(false, "Foreground service refused: " + e.getMessage());
            stopSelf();
            return START_NOT_STICKY;
        }

        // Without the extra the interval is 5000 ms; startLocationUpdates clamps whatever arrives.
        long intervalMs = intent.getLongExtra(EXTRA_INTERVAL, 5000);
        if (!startLocationUpdates(intervalMs)) {
            // No provider accepted: stop with a reason instead of staying foregrounded without fixes.
            reportStart(false, "No location provider accepted the recording request");
            stopSelf();
            return START_NOT_STICKY;
        }
        // Set only after registration succeeded, so an isRunning() caller never sees true for a
        // service that has no provider feeding it.
        RUNNING.set(true);
        reportStart(true, null);
        // Sticky, so the system may restart the service after the process dies; that restart
        // arrives as the null Intent handled at the top.
        return START_STICKY;
    }

    /**
     * Returns true when at least one provider took the listener. Either permission is enough to
     * try, and each provider's failure is caught on its own: with only coarse permission, the GPS
     * request may throw SecurityException while the network request still succeeds.
     */
    private boolean startLocationUpdates(long intervalMs) {
        if (locationManager == null) return false;

        boolean fine = ContextCompat.checkSelfPermission(this,
            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(this,
            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse) {
            Log.w(TAG, "No location permission; not recording.");
            return false;
        }

        // Stored in the field before hooking providers so onDestroy can remove it.
        listener = new LocationListener() {
            @Override public void onLocationChanged(Location loc) { record(loc); }
            @Override public void onProviderEnabled(String p) {}
            @Override public void onProviderDisabled(String p) {}
        };

        // Clamps the interval to the range 1000 to 10000 ms: 500 gives 1000, 5000 stays 5000 and
        // 30000 gives 10000.
        long minTimeMs = Math.max(1000, Math.min(intervalMs, 10000));
        boolean registered = false;

        // Both providers share one listener with a minimum distance of 0, so fixes from both
        // arrive interleaved in record().
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    // No Looper is passed, so callbacks arrive on the calling thread's looper,
                    // which is the main thread because onStartCommand runs there.
                    locationManager.requestLocationUpdates(provider, minTimeMs, 0f, listener);
                    registered = true;
                }
            } catch (Exception e) {
                Log.w(TAG, "requestLocationUpdates(" + provider + "): " + e.getMessage());
            }
        }
        return registered;
    }

    void record(Location loc) {
        if (loc == null) return;

        // Distance is the sum of straight-line metres between consecutive fixes, whichever
        // provider sent them; the first fix after a start adds nothing because lastLocation was
        // reset.
        if (lastLocation != null) distanceMeters += lastLocation.distanceTo(loc);
        lastLocation = loc;
        pointCount++;

        JSONObject point = new JSONObject();
        // JSONObject.put throws for NaN or infinite doubles; such a fix is then neither buffered
        // nor forwarded, although it is already counted in the stats above.
        try {
            JSONObject coords = new JSONObject();
            coords.put("latitude", loc.getLatitude());
            coords.put("longitude", loc.getLongitude());
            if (loc.hasAccuracy()) coords.put("accuracy", (double) loc.getAccuracy());
            if (loc.hasAltitude()) coords.put("altitude", loc.getAltitude());
            if (loc.hasSpeed())    coords.put("speed", (double) loc.getSpeed());
            if (loc.hasBearing())  coords.put("heading", (double) loc.getBearing());
            point.put("coords", coords);
            point.put("timestamp", loc.getTime());          // wall ms (loc.getTime() is epoch millis)
            // seq keeps increasing across drains for the lifetime of the process.
            point.put("provider", loc.getProvider());
            point.put("mock", isMockLocation(loc));
            point.put("seq", SEQ.incrementAndGet());
        } catch (Exception e) {
            return;
        }

        // After each add the oldest points are dropped until at most 20000 remain, so with no
        // drain the 20001st point evicts the first.
        BUFFER.add(point);
        while (BUFFER.size() > MAX_BUFFER_POINTS) BUFFER.poll(); // safety net

        // Forward to the registered sink, if any.
        TrackPointSink s = sink;
        // The volatile field is read once into s, so a concurrent setSink(null) cannot clear it
        // between the null check and the call.
        if (s != null) {
            try { s.onTrackPoint(point); } catch (Exception e) { Log.w(TAG, "sink: " + e.getMessage()); }
        }

        // Re-posts the notification on every fix; the elapsed minutes shown change only when a fix
        // arrives.
        updateNotification();
    }

    // ── Notification ────────────────────────────────────────────────────────

    private Notification buildNotification() {
        // Tapping the notification opens the app.
        Intent open = new Intent(this, MainActivity.class);
        // SINGLE_TOP with CLEAR_TOP brings an existing MainActivity to the front instead of
        // stacking a new one.
        open.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, open,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The Stop button delivers ACTION_STOP to onStartCommand, which ends with stopSelf().
        int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // Request code 1 keeps this service PendingIntent separate from the activity one created
        // with code 0.
        PendingIntent stopIntent = PendingIntent.getService(this, 1,
            new Intent(this, ZyrnTrackingService.class).setAction(ACTION_STOP), pendingFlags);

        // Integer division floors the minutes: 119999 ms gives 1, and with 12 points over 3456.7 m
        // the text reads "12 pts · 3.46 km · 1 min".
        long elapsedMin = (SystemClock.elapsedRealtime() - startedAt) / 60000;
        String text = String.format(Locale.US, "%d pts · %.2f km · %d min",
            pointCount, distanceMeters / 1000.0, elapsedMin);

        NotificationCompat.Action stopAction =
            new NotificationCompat.Action(0, "Stop", stopIntent);

        return new NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("Location tracking")
            .setContentText(text)
            .setSmallIcon(R.mipmap.ic_launcher_monochrome)
            .setContentIntent(contentIntent)
            .addAction(stopAction)
            .setOngoing(true)
            .setSilent(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .build();
    }

    /**
     * Returns quietly when the manager is missing, and notify failures are only logged, so a fix
     * is never lost over the notification.
     */
    private void updateNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        try {
            nm.notify(NOTIFICATION_ID, buildNotification());
        } catch (Exception e) {
            Log.w(TAG, "notify failed: " + e.getMessage());
        }
    }


    /**
     * Channels exist only from Android O; an already-created channel is left as it is and not
     * rebuilt.
     */
    private void createChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager nm = getSystemService(NotificationManager.class);
        if (nm == null || nm.getNotificationChannel(CHANNEL_ID) != null) return;
        NotificationChannel ch = new NotificationChannel(CHANNEL_ID, "Location tracking",
            NotificationManager.IMPORTANCE_LOW);
        ch.setDescription("Records your GPS track while the app is in the background.");
        ch.setShowBadge(false);
        ch.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        ch.enableVibration(false);
        nm.createNotificationChannel(ch);
    }

    /** Mock-location flag of a fix; any failure counts as not mocked. */
    private static boolean isMockLocation(Location loc) {
        try {
            // isMock() is used from Android S on and isFromMockProvider() before it; catching
            // Throwable also covers a missing-method error on unexpected platforms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) return loc.isMock();
            return loc.isFromMockProvider();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Returns null, so the service cannot be bound and is driven only through start intents.
     */
    @Nullable @Override public IBinder onBind(Intent intent) { return null; }

    /**
     * RUNNING is cleared first so isRunning() turns false before teardown; removing the listener
     * stops further record() calls for this instance.
     */
    @Override public void onDestroy() {
        RUNNING.set(false);
        if (locationManager != null && listener != null) {
            try { locationManager.removeUpdates(listener); } catch (Exception ignored) {}
        }
        listener = null;
        super.onDestroy();
    }
}
