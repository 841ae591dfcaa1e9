package collect;

public final class PackedBits {
    // upper three bits of the packed value
    public final byte typeBits;
    // lower five bits of the packed value
    public final byte valueBits;

    public PackedBits(int nativeBits) {
        // Type bits stay unshifted: 0xE5 gives typeBits 0xE0 (byte -32) and valueBits 5.
        this.typeBits = (byte) (nativeBits & 224);
        this.valueBits = (byte) (nativeBits & 31);
    }
}
