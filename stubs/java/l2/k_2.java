// Stand-in for Play services' one-way state (minified): a parcelable carrying its value.
package l2;

import playservices.ValueParcel;

public class k_2 extends ValueParcel {
    public k_2(String value) {
        super(value);
    }
}
