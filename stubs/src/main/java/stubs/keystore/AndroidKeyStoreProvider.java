// Stand-in for Android's "AndroidKeyStore" security provider (android.security.keystore2
// .AndroidKeyStoreProvider and its KeyStore and RSA KeyPairGenerator), which the platform installs
// in every app process and Robolectric does not have. Keys live in this process's memory instead
// of the keystore daemon; the key material is a plain JDK RSA key, not hardware-backed. Installed
// by install() from the app's start path (the engine stand-in's doAttachBaseContext) only when no
// provider of that name exists.
package stubs.keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

public final class AndroidKeyStoreProvider extends Provider {
    public static final String NAME = "AndroidKeyStore";

    /** alias -> entry, shared by the KeyStore and the generator as the keystore daemon would be. */
    static final Map<String, Entry> ENTRIES = Collections.synchronizedMap(new LinkedHashMap<>());

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "In-memory stand-in for Android's AndroidKeyStore");
        put("KeyStore." + NAME, KeyStoreImpl.class.getName());
        put("KeyPairGenerator.RSA", RsaGenerator.class.getName());
    }

    /**
     * Registers the provider unless one named AndroidKeyStore is already there. This stand-in
     * loaded by another class loader (an earlier Robolectric sandbox in the same JVM) is swapped
     * for this one, since it cannot read this loader's KeyGenParameterSpec.
     */
    public static synchronized void install() {
        Provider existing = Security.getProvider(NAME);
        if (existing instanceof AndroidKeyStoreProvider) return;
        if (existing != null && !existing.getClass().getName().equals(AndroidKeyStoreProvider.class.getName())) return;
        if (existing != null) Security.removeProvider(NAME);
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    static final class Entry {
        final PrivateKey key;
        final Certificate[] chain;
        final Date created;

        Entry(PrivateKey key, Certificate[] chain) {
            this.key = key;
            this.chain = chain;
            this.created = new Date();
        }
    }

    public static final class KeyStoreImpl extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            Entry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.key;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry == null || entry.chain == null ? null : entry.chain.clone();
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry == null || entry.chain == null || entry.chain.length == 0 ? null : entry.chain[0];
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.created;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
                throws KeyStoreException {
            if (!(key instanceof PrivateKey)) throw new KeyStoreException("Only private keys are kept");
            ENTRIES.put(alias, new Entry((PrivateKey) key, chain == null ? null : chain.clone()));
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            // As on Android: an encoded key of unknown format cannot be imported.
            throw new KeyStoreException("Operation not supported because key encoding is unknown");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            ENTRIES.put(alias, new Entry(null, new Certificate[]{cert}));
        }

        @Override
        public void engineDeleteEntry(String alias) {
            ENTRIES.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            synchronized (ENTRIES) {
                return Collections.enumeration(new java.util.ArrayList<>(ENTRIES.keySet()));
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return ENTRIES.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry != null && entry.key != null;
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry != null && entry.key == null;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            synchronized (ENTRIES) {
                for (Map.Entry<String, Entry> e : ENTRIES.entrySet()) {
                    Certificate[] chain = e.getValue().chain;
                    if (chain != null && chain.length > 0 && chain[0].equals(cert)) return e.getKey();
                }
            }
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            // Android's key store cannot be exported either.
            throw new UnsupportedOperationException("Can not serialize AndroidKeyStore to OutputStream");
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            if (stream != null) throw new IllegalArgumentException("InputStream not supported");
        }
    }

    /** KeyPairGenerator "RSA": makes the pair and a self-signed certificate, kept under the alias. */
    public static final class RsaGenerator extends KeyPairGeneratorSpi {
        private KeyGenParameterSpec spec;
        private SecureRandom random;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new IllegalArgumentException("A KeyGenParameterSpec is required");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("Unsupported params class: " + params);
            }
            this.spec = (KeyGenParameterSpec) params;
            this.random = random;
        }

        @Override
        public KeyPair generateKeyPair() {
            if (spec == null) throw new IllegalStateException("Not initialized");
            try {
                // The JDK's own RSA generator; this provider sits after it in the provider list.
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                int size = spec.getKeySize() > 0 ? spec.getKeySize() : 2048;
                if (random != null) generator.initialize(size, random); else generator.initialize(size);
                KeyPair pair = generator.generateKeyPair();
                X509Certificate certificate = selfSigned(pair, spec);
                ENTRIES.put(spec.getKeystoreAlias(), new Entry(pair.getPrivate(), new Certificate[]{certificate}));
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException("Failed to generate key pair", e);
            }
        }
    }

    // X.509 v3 certificate, sha256WithRSAEncryption, subject = issuer from the spec.
    static X509Certificate selfSigned(KeyPair pair, KeyGenParameterSpec spec) throws Exception {
        byte[] sha256WithRsa = der(0x30, concat(der(0x06, new byte[]{0x2a, (byte) 0x86, 0x48, (byte) 0x86,
                (byte) 0xf7, 0x0d, 0x01, 0x01, 0x0b}), der(0x05, new byte[0])));
        byte[] name = spec.getCertificateSubject().getEncoded();
        BigInteger serial = spec.getCertificateSerialNumber();
        byte[] tbs = der(0x30, concat(
                der(0xa0, der(0x02, new byte[]{2})),
                der(0x02, serial.toByteArray()),
                sha256WithRsa,
                name,
                der(0x30, concat(time(spec.getCertificateNotBefore()), time(spec.getCertificateNotAfter()))),
                name,
                pair.getPublic().getEncoded()));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(pair.getPrivate());
        signature.update(tbs);
        byte[] signed = signature.sign();
        byte[] bits = new byte[signed.length + 1];
        System.arraycopy(signed, 0, bits, 1, signed.length);
        byte[] certificate = der(0x30, concat(tbs, sha256WithRsa, der(0x03, bits)));
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(certificate));
    }

    // UTCTime for 1950-2049, GeneralizedTime otherwise, as RFC 5280 asks.
    private static byte[] time(Date date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        boolean utc = year >= 1950 && year < 2050;
        SimpleDateFormat format = new SimpleDateFormat(utc ? "yyMMddHHmmss'Z'" : "yyyyMMddHHmmss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return der(utc ? 0x17 : 0x18, format.format(date).getBytes(java.nio.charset.StandardCharsets.US_ASCII));
    }

    private static byte[] der(int tag, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = content.length;
        if (length < 0x80) {
            out.write(length);
        } else {
            int bytes = (32 - Integer.numberOfLeadingZeros(length) + 7) / 8;
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--) out.write(length >>> (i * 8));
        }
        out.write(content, 0, length);
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }
}
