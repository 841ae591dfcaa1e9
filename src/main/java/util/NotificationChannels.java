/*
 * Holds the ids and settings of three notification channels, each split into a lookup on a
 * NotificationManager, a constructor that fixes the name and importance, and setters for
 * description and alerting. The caller decides the order of these steps. Android fixes a channel's
 * importance, sound and vibration once the manager has created it, so the configure and complete
 * steps take effect only on a channel not yet registered.
 */
package util;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/** The app's three notification channels: the running notice, team messages and new map items. */
public final class NotificationChannels {
    /**
     * The system stores the user's channel settings under these ids, so changing an id makes a new
     * channel instead of renaming the old one.
     */
    public static final String RUNNING = "zyrn_running";
    public static final String MESSAGES = "zyrn_messages";
    public static final String MAP_ITEMS = "zyrn_map_items";

    private NotificationChannels() {
    }

    public static NotificationChannel findRunningChannel(NotificationManager manager) {
        return manager.getNotificationChannel(RUNNING);
    }

    public static NotificationChannel newRunningChannel() {
        // LOW importance shows the notice without a sound.
        return new NotificationChannel(RUNNING, "Zyrn running", NotificationManager.IMPORTANCE_LOW);
    }

    public static void configureRunningChannel(NotificationChannel channel) {
        channel.setDescription("Shown while Zyrn shares presence with the TAK mesh");
    }

    /** The running notice stays quiet: no badge, sound or vibration. */
    public static void completeRunningChannel(NotificationChannel channel) {
        channel.setShowBadge(false);
        // Passing null removes the sound entirely, instead of leaving the default one in place.
        channel.setSound(null, null);
        channel.enableVibration(false);
    }

    public static NotificationChannel findMessagesChannel(NotificationManager manager) {
        return manager.getNotificationChannel(MESSAGES);
    }

    public static NotificationChannel newMessagesChannel() {
        // HIGH importance lets a message sound and appear as a heads-up notice.
        return new NotificationChannel(MESSAGES, "Team messages", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void configureMessagesChannel(NotificationChannel channel) {
        channel.setDescription("Chat messages from the TAK mesh");
        channel.enableVibration(true);
    }

    public static NotificationChannel findMapItemsChannel(NotificationManager manager) {
        return manager.getNotificationChannel(MAP_ITEMS);
    }

    public static NotificationChannel newMapItemsChannel() {
        return new NotificationChannel(MAP_ITEMS, "Map items", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void configureMapItemsChannel(NotificationChannel channel) {
        channel.setDescription("New markers and shapes shared on the map");
    }
}
