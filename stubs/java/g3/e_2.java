// Stand-in for Play services' cached request state (minified): a parcelable carrying its value.
package g3;

import android.os.Parcel;
import android.os.Parcelable;

public class e_2 implements Parcelable {
    public final String value;

    public e_2(String value) {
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
