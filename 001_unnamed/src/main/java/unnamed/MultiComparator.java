package unnamed;

import com.android.apksig.DefaultApkSignerEngine;
import com.android.apksig.internal.apk.ApkSigningBlockUtilsLite;
import com.android.apksig.internal.apk.ApkSupportedSignature;

import java.util.Comparator;

import top.drararen.blackbox.utils.DexFileRecovery;

/**
 * type picks the ordering. Values 0 to 2 delegate, and any other value compares byte arrays.
 */
public final class MultiComparator implements Comparator {
    public final int type;

    public MultiComparator(int i) {
        this.type = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.type) {
            case 0:
                return ApkSigChecks.compareAlgorithmIds((ApkSupportedSignature) obj, (ApkSupportedSignature) obj2);
            case 1:
                return ApkSigChecks.compareMinSdk((DefaultApkSignerEngine.SignerConfig) obj, (DefaultApkSignerEngine.SignerConfig) obj2);
            case 2:
                return DexFileRecovery.a((DexFileRecovery.RecoveryStrategy) obj, (DexFileRecovery.RecoveryStrategy) obj2);
            default:
                byte[] bArr = (byte[]) obj;
                byte[] bArr2 = (byte[]) obj2;
                // Shorter arrays sort first whatever their content. Equal lengths compare signed
                // bytes: 0x80 is -128, so it sorts before 0x7F.
                if (bArr.length != bArr2.length) {
                    return bArr.length - bArr2.length;
                }
                for (int i = 0; i < bArr.length; i++) {
                    byte b = bArr[i];
                    byte b2 = bArr2[i];
                    if (b != b2) {
                        return b - b2;
                    }
                }
                return 0;
        }
    }
}
