// Stand-in for Play services' base binder proxy (minified): the remote binder and its interface descriptor.
package a3;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class a_2 implements IInterface {
    public final IBinder e;
    public final String f;

    /** kind: the merged proxy's kind; every kind talks to its binder alike. */
    public a_2(IBinder remote, String descriptor, int kind) {
        this.e = remote;
        this.f = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return e;
    }

    /** A request parcel headed by the interface token. */
    public Parcel e() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(f);
        return data;
    }

    /** The same request parcel, as other modules name it. */
    public Parcel b() {
        return e();
    }

    /** Sends call code and reads the reply's exception. */
    public void n(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            e.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /** Sends call code one-way (the answer comes through the callback binder in the request). */
    public void d(Parcel data, int code) throws RemoteException {
        try {
            e.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
