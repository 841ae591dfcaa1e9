package com.gartavel.app;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runnable that passes its captured state unchanged to ZyrnLocationPlugin.doFinishProbe, so the
 * probe can be finished on whatever thread or timer runs it.
 */
public final class LocationUpdateTask implements Runnable {
    public final ZyrnLocationPlugin plugin;
    public final AtomicBoolean done;
    public final ArrayList listeners;
    public final SatelliteCountCallback gnssCallback;
    public final JSObject result;
    public final JSObject live;
    public final int[] satTotal;
    public final int[] satUsed;
    public final long startMs;
    public final PluginCall call;

    public LocationUpdateTask(ZyrnLocationPlugin plugin, AtomicBoolean done, ArrayList listeners,
                              SatelliteCountCallback gnssCallback, JSObject result, JSObject live,
                              int[] satTotal, int[] satUsed, long startMs, PluginCall call) {
        this.plugin = plugin;
        this.done = done;
        this.listeners = listeners;
        this.gnssCallback = gnssCallback;
        this.result = result;
        this.live = live;
        this.satTotal = satTotal;
        this.satUsed = satUsed;
        this.startMs = startMs;
        this.call = call;
    }

    @Override
    public final void run() {
        this.plugin.doFinishProbe(
                this.done,
                this.listeners,
                this.gnssCallback,
                this.result,
                this.live,
                this.satTotal,
                this.satUsed,
                this.startMs,
                this.call
        );
    }
}
