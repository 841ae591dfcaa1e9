package com.gartavel.app;

import java.util.Map;

/**
 * One callback class serving three permission results, chosen by kind.
 */
public final class ResultRouter implements e.b_2, MarkerInterface {
    public final int kind;
    public final ZyrnLocationPlugin plugin;

    public ResultRouter(ZyrnLocationPlugin plugin, int kind) {
        this.kind = kind;
        this.plugin = plugin;
    }

    @Override
    public void e(Object result) {
        // Kind 0 expects a Map result; any kind other than 0 or 1 is treated as the notification
        // result.
        switch (kind) {
            case 0:
                ZyrnLocationPlugin.onLocationPermissionResult(plugin, (Map) result);
                break;
            case 1:
                ZyrnLocationPlugin.onBackgroundPermissionResult(plugin, (Boolean) result);
                break;
            default:
                ZyrnLocationPlugin.onNotificationPermissionResult(plugin, (Boolean) result);
                break;
        }
    }
}
