// Stand-in for androidx core's EdgeEffectCompat API 21 pull.
package l0;

import android.widget.EdgeEffect;

public class EdgeEffectApi21 {
    public static void onPull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        edgeEffect.onPull(deltaDistance, displacement);
    }
}
