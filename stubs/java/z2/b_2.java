// Stand-in for a Play services parcel helper (minified): the constant its class initialisation leaves.
package z2;

public final class b_2 {
    public static final int a = 0;
}
