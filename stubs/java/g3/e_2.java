// Stand-in for Play services' cached request state (minified): a parcelable carrying its value.
package g3;

import playservices.ValueParcel;

public class e_2 extends ValueParcel {
    public e_2(String value) {
        super(value);
    }
}
