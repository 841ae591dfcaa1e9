// Stand-in for androidx.core's TypefaceCompatUtil (minified fragment): maps a font file into memory.
package typeface;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public final class FontFiles {
    /** The file read-only in memory, or null when it cannot be opened. */
    public static MappedByteBuffer mapFile(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (!(in instanceof FileInputStream)) return null;
            FileChannel channel = ((FileInputStream) in).getChannel();
            return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
