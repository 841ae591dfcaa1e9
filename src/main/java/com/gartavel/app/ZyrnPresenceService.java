package com.gartavel.app;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

/**
 * ZyrnPresenceService — a foreground service that shows the "running"
 * notification while started and stops itself when the task is removed.
 */
public class ZyrnPresenceService extends Service {

    @Override
    public final IBinder onBind(Intent intent) {
        // Unbound — we never expose a Binder.
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // From Q onward going foreground names the location type; older releases call
            // startForeground with notification id 4712 alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(4712,
                        PresenceNotifier.buildRunningNotification(getApplicationContext()),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            } else {
                startForeground(4712,
                        PresenceNotifier.buildRunningNotification(getApplicationContext()));
            }
        } catch (RuntimeException e) {
            // Going foreground can be refused; stop instead of crashing.
            Log.w("ZyrnPresence", "startForeground failed: " + e.getMessage());
            stopSelf();
        }
        // Not sticky: once killed, the system does not restart the service without a new start.
        return START_NOT_STICKY;
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        // Stopping when the task is swiped away keeps the running notification from outliving the
        // app.
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }
}
