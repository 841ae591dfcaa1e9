// Stand-in for Play services' one-way state client (minified), connected to its service.
package n2;

import android.os.IInterface;

public class c_2 extends com.google.android.gms.common.internal.a_2 {
    public c_2(IInterface service) {
        super(service);
    }
}
