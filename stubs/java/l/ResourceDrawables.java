// Stand-in for AppCompat's ResourceManagerInternal: loads a drawable resource.
package l;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceDrawables {
    private static final ResourceDrawables instance = new ResourceDrawables();

    public static ResourceDrawables getInstance() {
        return instance;
    }

    public Drawable load(Context context, int resId) {
        // Hands back plain Context.getDrawable, skipping the caching and tinting AppCompat's
        // manager applies.
        return context.getDrawable(resId);
    }
}
