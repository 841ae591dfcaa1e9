// Stand-in for androidx core's ResourcesCompat cache key: resources and theme.
package y;

import android.content.res.Resources;

import java.util.Objects;

public class ResourcesKey {
    public final Resources resources;
    public final Resources.Theme theme;

    public ResourcesKey(Resources resources, Resources.Theme theme) {
        this.resources = resources;
        this.theme = theme;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourcesKey && resources.equals(((ResourcesKey) o).resources) && Objects.equals(theme, ((ResourcesKey) o).theme);
    }

    @Override
    public int hashCode() {
        return Objects.hash(resources, theme);
    }
}
