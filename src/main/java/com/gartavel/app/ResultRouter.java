package com.gartavel.app;

import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

/**
 * One callback class serving three permission results, chosen by kind.
 */
public final class ResultRouter implements ActivityResultCallback, MarkerInterface {
    public final int kind;
    public final ZyrnLocationPlugin plugin;

    public ResultRouter(ZyrnLocationPlugin plugin, int kind) {
        this.kind = kind;
        this.plugin = plugin;
    }

    @Override
    public void onActivityResult(Object result) {
        // Kind 0 expects a Map result; any kind other than 0 or 1 is treated as the notification
        // result.
        switch (kind) {
            case 0:
                plugin.handleLocationPermissionResult((Map) result);
                break;
            case 1:
                plugin.handleBackgroundPermissionResult((Boolean) result);
                break;
            default:
                plugin.handleNotificationPermissionResult((Boolean) result);
                break;
        }
    }
}
