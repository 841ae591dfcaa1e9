// Stand-in for Play services' call-options parcel (minified).
package j2;

import android.os.Parcel;
import android.os.Parcelable;

public final class f implements Parcelable {
    public final g_2 options;

    public f(g_2 options) {
        this.options = options;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(options.a);
        parcel.writeInt(options.b);
        parcel.writeInt(options.c);
        parcel.writeInt(options.d ? 1 : 0);
    }
}
