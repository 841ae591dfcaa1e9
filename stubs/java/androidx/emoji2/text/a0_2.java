// Stand-in for emoji2's MetadataRepo: the loaded emoji font data.
package androidx.emoji2.text;

import android.graphics.Typeface;

import java.nio.ByteBuffer;

public class a0_2 {
    public final Typeface typeface;
    public final ByteBuffer metadata;

    public a0_2(Typeface typeface, ByteBuffer metadata) {
        this.typeface = typeface;
        this.metadata = metadata;
    }
}
