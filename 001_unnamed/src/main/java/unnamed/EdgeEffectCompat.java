package unnamed;

import android.widget.EdgeEffect;

public abstract class EdgeEffectCompat {
	/**
	 * Passes a and b straight to EdgeEffect.onPull as its pull distance and displacement.
	 */
	public static void onPull(EdgeEffect edgeEffect, float a, float b) {
		edgeEffect.onPull(a, b);
	}
}
