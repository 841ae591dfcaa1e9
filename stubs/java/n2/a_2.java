// Stand-in for Play services' one-way state service proxy (minified).
package n2;

import android.os.IBinder;

public class a_2 extends a3.a_2 {
    public a_2(IBinder remote, String descriptor) {
        super(remote, descriptor, 0);
    }
}
