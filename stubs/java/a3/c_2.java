// Stand-in for a Play services parcel helper (minified): the constant its class initialisation leaves.
package a3;

public final class c_2 {
    public static final int a = 0;
}
