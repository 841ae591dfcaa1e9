// Stand-in for androidx.core's TypefaceCompat (minified fragment): its implementation, which makes the
// typeface from the first fetched font's file.
package typeface;

import android.graphics.Typeface;

import java.io.File;

public final class TypefaceFactory {
    public static final TypefaceBuilder impl = (context, fonts, style) ->
            fonts.length == 0 ? null : Typeface.create(Typeface.createFromFile(new File(fonts[0].location.getPath())), style);
}
