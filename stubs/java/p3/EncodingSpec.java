// Stand-in for the Filesystem plug-in's file encoding; defaultEncoding is UTF-8 text.
package p3;

import java.nio.charset.StandardCharsets;

public abstract class EncodingSpec {
    public static final NamedEncoding defaultEncoding = new NamedEncoding(StandardCharsets.UTF_8);
}
