// Stand-in for emoji2's TextView helper (minified): the text view it serves.
package c1;

import android.widget.TextView;

public final class g_2 {
    public final TextView a;

    public g_2(TextView textView) {
        this.a = textView;
    }
}
