// Stand-in for Play services' restore-credential request (minified): a parcelable carrying its value.
package g2;

import android.os.Parcel;
import android.os.Parcelable;

public class d_2 implements Parcelable {
    public final String value;

    public d_2(String value) {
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
