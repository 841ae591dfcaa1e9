// Stand-in for a Play services parcel helper (minified): the constant its class initialisation leaves.
package y2;

public final class f {
    public static final int a = 0;
}
