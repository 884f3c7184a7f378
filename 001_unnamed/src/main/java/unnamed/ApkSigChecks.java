package unnamed;

import com.android.apksig.ApkVerifier;
import com.android.apksig.DefaultApkSignerEngine;
import com.android.apksig.internal.apk.ApkSupportedSignature;
import com.android.apksig.internal.apk.v3.V3SchemeConstants;

/**
 * apksig's one-line checks and orderings that FilterPredicate, ApkVersionPredicate and
 * MultiComparator use. In apksig 8.7.3 they are private lambdas of ApkVerifier, V3SchemeVerifier,
 * ApkSigningBlockUtilsLite and DefaultApkSignerEngine.Builder.
 */
public abstract class ApkSigChecks {
    /**
     * True for the issues that mean a broken or mismatched signing-certificate lineage.
     */
    public static boolean isLineageIssue(ApkVerifier.Issue issue) {
        return issue == ApkVerifier.Issue.V3_SIG_MALFORMED_LINEAGE || issue == ApkVerifier.Issue.V3_INCONSISTENT_LINEAGES
                || issue == ApkVerifier.Issue.V3_SIG_POR_DID_NOT_VERIFY || issue == ApkVerifier.Issue.V3_SIG_POR_CERT_MISMATCH;
    }

    /**
     * True for the signer attribute that makes a key rotation apply on development releases.
     */
    public static boolean isDevReleaseRotation(int attributeId) {
        return attributeId == V3SchemeConstants.ROTATION_ON_DEV_RELEASE_ATTR_ID;
    }

    /** Orders signatures by their algorithm id. */
    public static int compareAlgorithmIds(ApkSupportedSignature first, ApkSupportedSignature second) {
        return Integer.compare(first.algorithm.getId(), second.algorithm.getId());
    }

    /** Orders signer configs by the lowest SDK version they target. */
    public static int compareMinSdk(DefaultApkSignerEngine.SignerConfig first, DefaultApkSignerEngine.SignerConfig second) {
        return first.getMinSdkVersion() - second.getMinSdkVersion();
    }
}
