// Stand-in for Play services' sign-in client (minified), connected to its service.
package y2;

import android.os.IInterface;

public class c_2 extends com.google.android.gms.common.internal.a_2 {
    public c_2(IInterface service) {
        super(service);
    }
}
