// Stand-in for Play services' cached-state (call 63) client (minified), connected to its service.
package e3;

import android.os.IInterface;

public class l_2 extends com.google.android.gms.common.internal.a_2 {
    public l_2(IInterface service) {
        super(service);
    }
}
