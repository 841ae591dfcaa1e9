// Stand-in for Play services' identity-credential service proxy (minified).
package x2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class b_2 extends a3.a_2 implements d_2 {
    public b_2(IBinder remote, String descriptor) {
        super(remote, descriptor, 0);
    }

    /** Sends call code and reads the reply's exception. */
    public void b(Parcel data, int code) throws RemoteException {
        n(data, code);
    }
}
