/*
 * Adapts platform location callbacks to one of two owners picked by mode. With mode 0 fixes become
 * location events and provider switches become providerChange events on ZyrnLocationPlugin; with
 * any other mode each fix goes to ZyrnTrackingService.record and provider switches are ignored.
 * Status changes do nothing in any mode.
 */
package com.gartavel.app;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.getcapacitor.JSObject;

public final class LocationListenerAdapter implements LocationListener {

    /**
     * 0 routes to ZyrnLocationPlugin; every other value routes to ZyrnTrackingService, and target
     * must be of the matching type.
     */
    public final int mode;

    private final void logProvider(String provider) {
    }

    private final void logStatus(String provider) {
    }

    public LocationListenerAdapter(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    private final void reportStatus(String provider, int status, Bundle extras) {
    }

    private final void reportExtras(String provider, int status, Bundle extras) {
    }

    public final Object target;

    @Override
    public final void onLocationChanged(Location location) {
        switch (mode) {
            case 0:
                // Only mode 0 skips a null fix; the tracking branch passes whatever it receives
                // straight to record.
                if (location != null) {
                    ZyrnLocationPlugin plugin = (ZyrnLocationPlugin) target;
                    plugin.notifyListeners("location", plugin.locationToJs(location));
                }
                return;
            default:
                ((ZyrnTrackingService) target).record(location);
                return;
        }
    }

    @Override
    public final void onProviderEnabled(String provider) {
        switch (mode) {
            case 0:
                // The event payload is {provider, enabled}; the disabled callback sends the same
                // shape with enabled false.
                JSObject data = new JSObject();
                data.put("provider", provider);
                data.put("enabled", true);
                ((ZyrnLocationPlugin) target).notifyListeners("providerChange", data);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {
        switch (mode) {
            case 0:
                JSObject data = new JSObject();
                data.put("provider", provider);
                data.put("enabled", false);
                ((ZyrnLocationPlugin) target).notifyListeners("providerChange", data);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
        switch (mode) {
            case 0:
                return;
            case 1:
                return;
        }
    }
}
