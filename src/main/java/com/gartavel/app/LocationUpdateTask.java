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
    public final AtomicBoolean cancelled;
    public final ArrayList results;
    public final SatelliteCountCallback sink;
    public final JSObject successCallback;
    public final JSObject errorCallback;
    public final int[] bufferA;
    public final int[] bufferB;
    public final long timeoutMillis;
    public final PluginCall call;

    public LocationUpdateTask(ZyrnLocationPlugin plugin, AtomicBoolean cancelled, ArrayList results,
                              SatelliteCountCallback sink, JSObject successCallback, JSObject errorCallback,
                              int[] bufferA, int[] bufferB, long timeoutMillis, PluginCall call) {
        this.plugin = plugin;
        this.cancelled = cancelled;
        this.results = results;
        this.sink = sink;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
        this.bufferA = bufferA;
        this.bufferB = bufferB;
        this.timeoutMillis = timeoutMillis;
        this.call = call;
    }

    @Override
    public final void run() {
        this.plugin.doFinishProbe(
                this.cancelled,
                this.results,
                this.sink,
                this.successCallback,
                this.errorCallback,
                this.bufferA,
                this.bufferB,
                this.timeoutMillis,
                this.call
        );
    }
}
