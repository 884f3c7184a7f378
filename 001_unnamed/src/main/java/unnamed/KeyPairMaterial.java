package unnamed;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * The launcher entry's signing key and its certificate, as read from the key store under
 * hide_entry_v1; LauncherEntryManager hands both to apksig's SignerConfig.
 */
public final class KeyPairMaterial {
    public final PrivateKey privateKey;
    public final X509Certificate certificate;

    public KeyPairMaterial(PrivateKey privateKey, X509Certificate certificate) {
        this.privateKey = privateKey;
        this.certificate = certificate;
    }
}
