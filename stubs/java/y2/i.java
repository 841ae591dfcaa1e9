// Stand-in for Play services' sign-in service proxy (minified).
package y2;

import android.os.IBinder;

public class i extends a3.a_2 {
    public i(IBinder remote, String descriptor) {
        super(remote, descriptor, 0);
    }
}
