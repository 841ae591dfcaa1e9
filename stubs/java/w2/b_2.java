// Stand-in for Play services' identity-credential request (minified): a parcelable carrying its value.
package w2;

import android.os.Parcel;
import android.os.Parcelable;

public class b_2 implements Parcelable {
    public final String value;

    public b_2(String value) {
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
