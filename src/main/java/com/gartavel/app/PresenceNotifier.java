/*
 * Keeps process-wide presence state and builds the notifications around it. handleIncoming parses
 * each payload under a lock on the shared store and turns it into a chat alert, a last-seen update
 * or a one-time new map item alert. It refreshes the ongoing running notification whenever the
 * nearby count changed or 30 seconds have passed. startPresence must run first, because
 * refreshNotification does nothing until presenceActive is set. Every notification goes through
 * postNotification, which drops it when Android 13 and later lack the notification permission.
 */
package com.gartavel.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import util.NotificationChannels;
import util.StringBuilders;

public abstract class PresenceNotifier {
    /**
     * Shared parser state (own uid, seen uids, last-seen times); handleIncoming changes it only
     * inside synchronized(store).
     */
    public static final CotEventParser store = new CotEventParser();
    /**
     * Base text for the running notification; empty means only the contact count or the tap hint
     * is shown.
     */
    public static volatile String statusText = "";
    public static volatile boolean presenceActive = false;
    public static volatile boolean serviceStarted = false;
    /**
     * Starts true, so alerts are posted silently at low priority until this is changed.
     */
    public static volatile boolean silentAlerts = true;
    /**
     * -1 means no count cached yet, and buildRunningNotification then counts fresh instead of
     * using the cache.
     */
    public static volatile int nearbyCount = -1;
    /**
     * Starting at 0 makes the first incoming payload always pass the 30 second check and refresh
     * the notification.
     */
    public static volatile long lastNotifiedAt = 0;
    public static volatile boolean keepAlive = false;

    /**
     * Each of the three channels is created only when its lookup returns null, so repeated calls
     * are cheap and leave existing channels as they are; before Android O nothing happens.
     */
    public static void ensureChannels(Context context) {
        NotificationManager mgr;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (mgr = context.getSystemService(NotificationManager.class)) != null) {
            if (NotificationChannels.findRunningChannel(mgr) == null) {
                NotificationChannel running = NotificationChannels.newRunningChannel();
                NotificationChannels.configureRunningChannel(running);
                NotificationChannels.completeRunningChannel(running);
                mgr.createNotificationChannel(running);
            }
            if (NotificationChannels.findMessagesChannel(mgr) == null) {
                NotificationChannel messages = NotificationChannels.newMessagesChannel();
                NotificationChannels.configureMessagesChannel(messages);
                mgr.createNotificationChannel(messages);
            }
            if (NotificationChannels.findMapItemsChannel(mgr) == null) {
                NotificationChannel mapItems = NotificationChannels.newMapItemsChannel();
                NotificationChannels.configureMapItemsChannel(mapItems);
                mgr.createNotificationChannel(mapItems);
            }
        }
    }

    public static void handleIncoming(Context context, byte[] payload) {
        PresenceAlert alert = null;
        long now = System.currentTimeMillis();
        synchronized (store) {
            CotEvent ev = CotEventParser.parse(payload);
            // Unparsable payloads, events with an empty uid and the device's own events are
            // dropped without an alert, but the refresh check below still runs.
            if (ev != null && !ev.uid.isEmpty() && !store.isOwnEvent(ev)) {
                if (ev.isChat || ev.type.startsWith("b-t-f")) {
                    if (!ev.remarks.isEmpty()) {
                        // The label falls back from the chat sender's callsign to the event
                        // callsign, then to TAK.
                        String label = !ev.chatSenderCallsign.isEmpty() ? ev.chatSenderCallsign : (!ev.callsign.isEmpty() ? ev.callsign : "TAK");
                        // A message is direct only when the own uid is known and equals the chat
                        // id; for example sender Alpha gives key chat:Alpha and title Alpha when
                        // direct, and key chat:all with title Alpha · All Chat Rooms otherwise.
                        boolean isDirect = !store.ownUid.isEmpty() && store.ownUid.equals(ev.chatId);
                        alert = new PresenceAlert(1, "chat:" + (isDirect ? label : "all"), isDirect ? label : label + " · All Chat Rooms", ev.remarks);
                    }
                } else if (ev.fromTakClient) {
                    // Events from TAK clients only refresh their last-seen time, which feeds
                    // countRecent, and raise no alert.
                    store.lastSeenTimes.put(ev.uid, now);
                } else if (CotEventParser.isTrackableEvent(ev) && store.seenUids.add(ev.uid)) {
                    boolean shape = ev.type.startsWith("u-d-") || ev.type.startsWith("b-m-r") || ev.type.startsWith("u-r-b");
                    String title = "New " + (shape ? "shape" : "marker") + " on the map";
                    // For example an empty callsign with parent Bravo gives the uid followed by ·
                    // from Bravo.
                    String detail = (!ev.callsign.isEmpty() ? ev.callsign : ev.uid) + (ev.parentCallsign.isEmpty() ? "" : " · from " + ev.parentCallsign);
                    alert = new PresenceAlert(2, "item:" + ev.uid, title, detail);
                }
            }
        }
        int nearby = store.countRecent(now);
        // Refreshes when the count moved or more than 30000 ms passed; with count 3 cached and
        // still 3 twenty seconds later, nothing is reposted.
        if (nearby != nearbyCount || now - lastNotifiedAt > 30000) {
            refreshNotification(context);
        }
        if (alert == null) {
            return;
        }
        postAlert(context, alert, silentAlerts);
    }

    public static void postNotification(Context context, int id, Notification n) {
        // On Android 13 and later a missing POST_NOTIFICATIONS grant drops the notification
        // without any message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        try {
            // A notification asking for the side channel is queued there and cancelled here;
            // any other is posted directly.
            NotificationManagerCompat.from(context).notify(null, id, n);
        } catch (SecurityException missing) {
            Log.w("ZyrnPresence", "notification refused: " + missing.getMessage());
        }
    }

    public static void refreshNotification(Context context) {
        // Nothing is shown before startPresence, even when payloads keep arriving.
        if (!presenceActive) {
            return;
        }
        Context appCtx = context.getApplicationContext();
        // Updating the timestamp and the cached count here is what keeps handleIncoming from
        // reposting on every payload.
        lastNotifiedAt = System.currentTimeMillis();
        nearbyCount = store.countRecent(lastNotifiedAt);
        // Id 4712 is shared with startPresence, so each refresh replaces the same running
        // notification.
        postNotification(appCtx, 4712, buildRunningNotification(appCtx));
    }

    public static Notification buildRunningNotification(Context context) {
        ensureChannels(context);
        String base = statusText;
        // The cached count is used unless it is still -1, which only holds before the first
        // refresh.
        int nearby = nearbyCount < 0 ? store.countRecent(System.currentTimeMillis()) : nearbyCount;
        String text = base;
        if (nearby > 0) {
            String word = nearby == 1 ? "contact" : "contacts";
            // The prefix is the base text with · when the base is not empty, then the count and
            // TAK, passed on with the singular or plural word and nearby.
            text = StringBuilders.appendAndBuild(new StringBuilder().append(!base.isEmpty() ? base + " · " : "").append(nearby).append(" TAK "), word, " nearby");
        }
        if (text.isEmpty()) {
            text = "Tap to open the map";
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "zyrn_running");
        builder.setSmallIcon(R.mipmap.ic_launcher_monochrome);
        builder.setContentTitle(context.getString(R.string.app_name) + " running");
        builder.setContentText(text);
        // Tapping brings the existing MainActivity forward instead of stacking a new one; the
        // intent is immutable.
        PendingIntent tap = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(tap);
        // Ongoing and alert-once keep the running notification persistent and quiet on each
        // refresh.
        builder.setOngoing(true);
        builder.setOnlyAlertOnce(true);
        builder.setShowWhen(false);
        builder.setCategory("service");
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        return builder.build();
    }

    public static void startPresence(Context context) {
        Context appCtx = context.getApplicationContext();
        ensureChannels(appCtx);
        presenceActive = true;
        // Reset so the flag turns true only after a start request is accepted below.
        serviceStarted = false;
        boolean fine = ContextCompat.checkSelfPermission(appCtx, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(appCtx, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        // Without either location permission the service is not started and the running
        // notification is posted directly instead.
        if (fine || coarse) {
            try {
                Intent svc = new Intent(appCtx, ZyrnPresenceService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(appCtx, svc);
                } else {
                    appCtx.startService(svc);
                }
                serviceStarted = true;
                return;
            } catch (RuntimeException refused) {
                Log.w("ZyrnPresence", "presence service refused: " + refused.getMessage());
            }
        }
        postNotification(appCtx, 4712, buildRunningNotification(appCtx));
    }

    public static void postAlert(Context context, PresenceAlert alert, boolean silent) {
        Context app = context.getApplicationContext();
        ensureChannels(app);
        // extra carries the body, value the title and label the key; code 1 marks a chat alert,
        // any other code a map item.
        String body = (String) alert.extra;
        boolean isChat = alert.code == 1;
        NotificationCompat.Builder b = new NotificationCompat.Builder(app, isChat ? "zyrn_messages" : "zyrn_map_items");
        b.setSmallIcon(R.mipmap.ic_launcher_monochrome);
        b.setContentTitle((String) alert.value);
        b.setContentText(body);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(body);
        b.setStyle(style);
        PendingIntent tap = PendingIntent.getActivity(app, 0, new Intent(app, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        b.setContentIntent(tap);
        b.setAutoCancel(true);
        b.setCategory(isChat ? "msg" : "event");
        b.setPriority(isChat ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_DEFAULT);
        // Silent mode overrides the priority chosen above with LOW.
        if (silent) {
            b.setSilent(true);
            b.setPriority(NotificationCompat.PRIORITY_LOW);
        }
        if (!isChat) {
            b.setGroup("zyrn.items");
        }
        // The id comes from the key's hash, so alerts sharing a key replace each other; every
        // group chat message uses chat:all and shows as one notification.
        int id = ((String) alert.label).hashCode();
        postNotification(app, id, b.build());
    }
}
