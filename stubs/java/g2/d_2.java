// Stand-in for Play services' restore-credential request (minified): a parcelable carrying its value.
package g2;

import playservices.ValueParcel;

public class d_2 extends ValueParcel {
    public d_2(String value) {
        super(value);
    }
}
