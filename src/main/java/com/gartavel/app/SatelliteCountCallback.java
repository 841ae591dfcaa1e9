/*
 * Keeps running peaks of visible satellites and satellites used in the fix across GNSS status
 * updates. The peaks go into one-element arrays the caller owns, so the caller reads index 0 after
 * the callbacks have run.
 */
package com.gartavel.app;

import android.location.GnssStatus;

public final class SatelliteCountCallback extends GnssStatus.Callback {
    public final int[] maxSatellites;
    public final int[] maxUsedInFix;

    public SatelliteCountCallback(int[] maxSatellites, int[] maxUsedInFix) {
        this.maxSatellites = maxSatellites;
        this.maxUsedInFix = maxUsedInFix;
    }

    @Override
    public final void onSatelliteStatusChanged(GnssStatus status) {
        int used = 0;
        int i = 0;
        while (true) {
            if (i >= status.getSatelliteCount()) {
                break;
            }
            if (status.usedInFix(i)) {
                used++;
            }
            i++;
        }
        this.maxSatellites[0] = Math.max(this.maxSatellites[0], status.getSatelliteCount());
        this.maxUsedInFix[0] = Math.max(this.maxUsedInFix[0], used);
    }
}
