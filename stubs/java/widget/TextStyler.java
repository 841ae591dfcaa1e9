// Stand-in for AppCompat's text helper (minified fragment): applies a loaded typeface to its text view.
package widget;

import android.graphics.Typeface;
import android.widget.TextView;

public class TextStyler {
    public final TextView view;

    public TextStyler(TextView view) {
        this.view = view;
    }

    public void applyTypeface(Typeface typeface) {
        view.setTypeface(typeface);
    }
}
