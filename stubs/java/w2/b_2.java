// Stand-in for Play services' identity-credential request (minified): a parcelable carrying its value.
package w2;

import playservices.ValueParcel;

public class b_2 extends ValueParcel {
    public b_2(String value) {
        super(value);
    }
}
