// Stand-in for androidx core's ResourcesCompat cache entry: a list with the configuration and theme hash it was inflated for.
package y;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;

public class ColorStateEntry {
    public final ColorStateList value;
    public final Configuration configuration;
    public final int themeHash;

    public ColorStateEntry(ColorStateList value, Configuration configuration, Resources.Theme theme) {
        this.value = value;
        this.configuration = configuration;
        this.themeHash = theme == null ? 0 : theme.hashCode();
    }
}
