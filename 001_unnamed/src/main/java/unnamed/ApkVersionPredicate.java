/*
 * Adapts ApkSigChecks.isDevReleaseRotation to IntPredicate; the selector-0 case and the default
 * both call it, so every selector gives the same answer for a value.
 */
package unnamed;

import com.android.apksig.ApkVerifier;
import com.android.apksig.internal.apk.v3.V3SchemeVerifier;

import java.util.function.IntPredicate;

public final class ApkVersionPredicate implements IntPredicate {
	public final int selector;

	public ApkVersionPredicate(int selector) {
		this.selector = selector;
	}

	@Override
	public boolean test(int value) {
		switch (this.selector) {
			case 0:
				return ApkSigChecks.isDevReleaseRotation(value);
			default:
				return ApkSigChecks.isDevReleaseRotation(value);
		}
	}
}
