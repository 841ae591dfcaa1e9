// Stand-in for Play services' small request parcelables (minified as g2.d_2, g3.e_2, l2.k_2, w2.b_2): carries one value.
package playservices;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * No CREATOR field, so unlike real parcelables it cannot be read back.
 */
public abstract class ValueParcel implements Parcelable {
    public final String value;

    protected ValueParcel(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(value);
    }
}
