// Stand-in for Kotlin's Charsets: the default charset is UTF-8.
package o4;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class StringCodecs {
    public static final Charset defaultCharset = StandardCharsets.UTF_8;
}
