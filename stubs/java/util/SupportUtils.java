// Stand-in for androidx.core's TraceCompat and emoji2's MetadataListReader (minified fragment).
package util;

import android.os.Trace;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class SupportUtils {
    public static void beginSection(String name) {
        Trace.beginSection(name);
    }

    /** The emoji metadata ("Emji" entry of the font's "meta" table), or IOException when absent. */
    public static ByteBuffer parseMetadata(ByteBuffer font) throws IOException {
        ByteBuffer in = font.duplicate().order(ByteOrder.BIG_ENDIAN);
        int tables = in.getShort(4) & 0xffff;
        for (int i = 0; i < tables; i++) {
            int entry = 12 + 16 * i;
            if (in.getInt(entry) != 0x6d657461) continue; // "meta"
            int meta = in.getInt(entry + 8);
            int maps = in.getInt(meta + 12);
            for (int j = 0; j < maps; j++) {
                int map = meta + 16 + 12 * j;
                if (in.getInt(map) == 0x456d6a69) { // "Emji"
                    in.position(meta + in.getInt(map + 4));
                    ByteBuffer data = in.slice();
                    data.limit(in.getInt(map + 8));
                    return data;
                }
            }
        }
        throw new IOException("Cannot read metadata.");
    }
}
