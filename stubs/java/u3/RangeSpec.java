// Stand-in for the Filesystem plug-in's read range: an offset and a length.
package u3;

public final class RangeSpec {
    public final int offset;
    public final int length;

    public RangeSpec(int offset, int length) {
        this.offset = offset;
        this.length = length;
    }
}
