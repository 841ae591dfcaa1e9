/*
 * Records how long the first fix for one provider took and where it was, as a text line, then
 * stops listening. Several instances can share one results object, one key per provider.
 */
package com.gartavel.app;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.SystemClock;

import com.getcapacitor.JSObject;

import java.util.Locale;

/**
 * One-shot listener: writes the first fix into results under provider, then unregisters itself.
 */
public final class SingleFixListener implements LocationListener {
    public final JSObject results;
    public final String provider;
    public final ZyrnLocationPlugin plugin;
    public final long startTime;

    public SingleFixListener(ZyrnLocationPlugin plugin, JSObject results, String provider, long startTime) {
        this.plugin = plugin;
        this.results = results;
        this.provider = provider;
        this.startTime = startTime;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // For example latitude 48.1234567, longitude 11.5, accuracy 12.4 and 3500 ms elapsed give
        // FIX 48.12346,11.50000 ±12m after 3.5s; without accuracy it shows ±-1m, and Locale.US
        // keeps the decimal point a dot.
        String result = String.format(Locale.US, "FIX %.5f,%.5f ±%.0fm after %.1fs",
                location.getLatitude(), location.getLongitude(),
                location.hasAccuracy() ? location.getAccuracy() : -1.0f,
                (SystemClock.elapsedRealtime() - this.startTime) / 1000.0d);
        this.results.put(this.provider, result);
        try {
            // Removal failures are ignored; if updates keep coming, each later fix overwrites the
            // same provider key.
            this.plugin.locationManager.removeUpdates(this);
        } catch (Exception e) {
            // Best-effort cleanup.
        }
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }
}
