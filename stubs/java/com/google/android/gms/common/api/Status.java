// Stand-in for Play services' Status: c is the status code (0 or less is success), e the resolution.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public final class Status {
    public final int c;
    public final PendingIntent e;

    public Status(int code, PendingIntent resolution) {
        this.c = code;
        this.e = resolution;
    }
}
