/*
 * A Comparator whose type selects the ordering. Type 0 compares ApkSupportedSignature values and
 * type 1 compares SignerConfig values, both through ApkSigChecks. Type 2 compares
 * DexFileRecovery.RecoveryStrategy values through DexFileRecovery.a, and any other type compares
 * byte arrays.
 */
package unnamed;

import com.android.apksig.DefaultApkSignerEngine;
import com.android.apksig.internal.apk.ApkSigningBlockUtilsLite;
import com.android.apksig.internal.apk.ApkSupportedSignature;

import java.util.Comparator;

import top.drararen.blackbox.utils.DexFileRecovery;

public final class MultiComparator implements Comparator {
    public final int type;

    public MultiComparator(int type) {
        this.type = type;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        switch (this.type) {
            case 0:
                return ApkSigChecks.compareAlgorithmIds((ApkSupportedSignature) first, (ApkSupportedSignature) second);
            case 1:
                return ApkSigChecks.compareMinSdk((DefaultApkSignerEngine.SignerConfig) first, (DefaultApkSignerEngine.SignerConfig) second);
            case 2:
                return DexFileRecovery.a((DexFileRecovery.RecoveryStrategy) first, (DexFileRecovery.RecoveryStrategy) second);
            default:
                byte[] left = (byte[]) first;
                byte[] right = (byte[]) second;
                // Byte arrays are ordered first by length and then by the first differing byte as
                // a signed value. For example, {1} sorts before {0, 0}, and 0x7F sorts after
                // (byte) 0x80, which is -128, since 127 - (-128) = 255.
                if (left.length != right.length) {
                    return left.length - right.length;
                }
                for (int i = 0; i < left.length; i++) {
                    if (left[i] != right[i]) {
                        return left[i] - right[i];
                    }
                }
                return 0;
        }
    }
}
