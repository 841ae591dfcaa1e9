// Stand-in for Play services' cached-state service proxy (minified).
package e3;

import android.os.IBinder;

public class b0_2 extends a3.a_2 {
    public b0_2(IBinder remote, String descriptor) {
        super(remote, descriptor, 0);
    }
}
