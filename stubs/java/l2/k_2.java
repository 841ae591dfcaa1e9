// Stand-in for Play services' one-way state (minified): a parcelable carrying its value.
package l2;

import android.os.Parcel;
import android.os.Parcelable;

public class k_2 implements Parcelable {
    public final String value;

    public k_2(String value) {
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
