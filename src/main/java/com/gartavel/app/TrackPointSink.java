package com.gartavel.app;

import org.json.JSONObject;

/** Receives each track point the tracking service records; the plug-in sets it to emit events. */
public interface TrackPointSink {
    void onTrackPoint(JSONObject point);
}
