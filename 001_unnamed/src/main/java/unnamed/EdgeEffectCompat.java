package unnamed;

import android.widget.EdgeEffect;

public abstract class EdgeEffectCompat {
	/**
	 * Passes deltaDistance and displacement straight to EdgeEffect.onPull.
	 */
	public static void onPull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
		edgeEffect.onPull(deltaDistance, displacement);
	}
}
