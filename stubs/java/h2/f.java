// Stand-in for Play services' restore-credential client (minified), connected to its service.
package h2;

import android.os.IInterface;

public class f extends com.google.android.gms.common.internal.a_2 {
    public f(IInterface service) {
        super(service);
    }
}
