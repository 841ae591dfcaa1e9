// Stand-in for the Filesystem plug-in's text encoding with a charset.
package p3;

import java.nio.charset.Charset;

public final class NamedEncoding extends EncodingSpec {
    public final Charset charset;

    public NamedEncoding(Charset charset) {
        this.charset = charset;
    }
}
