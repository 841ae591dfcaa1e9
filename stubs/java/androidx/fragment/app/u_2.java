// Stand-in for Play services' SafeParcelReader.ParseException: the message with the parcel's position and size.
package androidx.fragment.app;

import android.os.Parcel;

public class u_2 extends RuntimeException {
    public u_2(String message, Parcel parcel) {
        super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
    }
}
