// Stand-in for androidx.core's FontsContractCompat.FontInfo (minified fragment): a font provider's answer,
// its result code (0 OK, 2 unavailable) and where the font file is.
package fonts;

import android.net.Uri;

public class FetchedFont {
    public final int status;
    public final Uri location;

    public FetchedFont(int status, Uri location) {
        this.status = status;
        this.location = location;
    }
}
