// Stand-in for androidx.core's TypefaceCompatBaseImpl (minified fragment): a typeface from fetched fonts.
package typeface;

import android.content.Context;
import android.graphics.Typeface;

import fonts.FetchedFont;

public interface TypefaceBuilder {
    Typeface fromFontInfo(Context context, FetchedFont[] fonts, int style);
}
