// Stand-in for androidx core's EdgeEffectCompat API 31 stretch pull and distance.
package l0;

import android.widget.EdgeEffect;

public class EdgeEffectApi31 {
    public static float onPullDistance(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        return edgeEffect.onPullDistance(deltaDistance, displacement);
    }

    public static float getDistance(EdgeEffect edgeEffect) {
        return edgeEffect.getDistance();
    }
}
