// Stand-in for Play services' identity-credential client (minified), connected to its service.
package x2;

import android.os.IInterface;

public class e_2 extends com.google.android.gms.common.internal.a_2 {
    public e_2(IInterface service) {
        super(service);
    }
}
