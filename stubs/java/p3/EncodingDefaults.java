// Stand-in for the Filesystem plug-in's encoding used when none is named: binary data as base64.
package p3;

public final class EncodingDefaults extends EncodingSpec {
    public static final EncodingDefaults defaultSpec = new EncodingDefaults();

    private EncodingDefaults() {}
}
