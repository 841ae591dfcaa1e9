// Stand-in for androidx core's InputContentInfoCompat API 25 implementation (minified).
package k0;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class f {
    public final InputContentInfo a;

    public f(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.a = new InputContentInfo(contentUri, description, linkUri);
    }
}
