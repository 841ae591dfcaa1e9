// Stand-in for Play services' BaseGmsClient (minified): a client connected to its service.
package com.google.android.gms.common.internal;

import android.os.IInterface;

public class a_2 {
    private final IInterface service;

    public a_2(IInterface service) {
        this.service = service;
    }

    /** getService: the connected service's interface. */
    public IInterface q() {
        return service;
    }
}
