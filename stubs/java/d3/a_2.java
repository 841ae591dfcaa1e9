// Stand-in for a Play services parcel helper (minified): writes an optional parcelable behind a presence marker.
package d3;

import android.os.Parcel;
import android.os.Parcelable;

public final class a_2 {
    public static final int a = 0;

    public static void b(Parcel parcel, Parcelable value) {
        e3.c_2.b(parcel, value);
    }
}
