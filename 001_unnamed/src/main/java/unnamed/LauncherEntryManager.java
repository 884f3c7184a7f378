/*
 * Builds, signs and checks a small launcher-entry APK whose label and icon follow the user's
 * branding settings, then turns off this app's own launcher alias once the installed entry
 * matches. getEntryApk calls buildEntryApk when the stored "desired" key differs from the current
 * settings or the file is missing. buildEntryApk copies an asset template, rewrites its manifest
 * and its only PNG, signs it with an AndroidKeyStore key, and records the version, name, icon
 * path, icon hash and signer hash in the "entry_install" preferences. applyDesired later checks
 * the installed package against those records before disabling the alias and saving the applied
 * branding. Status strings carry the branding key they belong to, so getStatusJson ignores status
 * left over from other settings.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.TypedValue;

import com.android.apksig.ApkSigner;
import com.android.apksig.ApkVerifier;
import com.cyvevel.hideapp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Objects;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.security.auth.x500.X500Principal;

import org.json.JSONException;
import org.json.JSONObject;

public final class LauncherEntryManager {
    public static final String ENTRY_PACKAGE = "com.cyvevel.hideapp.entry";
    public static final String ENTRY_ACTIVITY = "com.cyvevel.hideapp.entry.EntryActivity";
    public static final String LAUNCHER_ALIAS = "com.cyvevel.hideapp.Launcher";
    public static final String DEFAULT_NAME = "APP隐藏助手";
    /**
     * Holds the build records and status; the applied "branding" value lives separately in
     * settings.prefs.
     */
    private static final String PREFS = "entry_install";
    /**
     * Side length in pixels of the square bitmap drawn by drawFallbackIcon.
     */
    private static final int ICON_SIZE = 256;

    /**
     * Both locks are static, so they cover every instance in the process: PREFS_LOCK serializes
     * applyDesired and FILE_LOCK serializes getEntryApk, so two callers cannot build the same
     * output file at once.
     */
    public static final Object PREFS_LOCK = new Object();
    public static final Object FILE_LOCK = new Object();

    public final Context context;
    public final HideSettings settings;

    public LauncherEntryManager(Context context) {
        this.context = context;
        this.settings = new HideSettings(context);
    }

    /**
     * Joins name and icon path with "|", e.g. name "Clock" and empty icon give "Clock|"; this
     * string is compared against the desired, applied, prompted and auto_requested values.
     */
    public static String brandingKey(JSONObject values) {
        return StringUtils.concatTriple(values.optString("name"), "|", values.optString("icon"));
    }

    public static KeyPairMaterial getOrCreateSigningKey() throws IOException, InvalidAlgorithmParameterException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
            CertificateException {
        // An AndroidKeyStore instance must be loaded, here with null, before it can be queried.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore"); keyStore.load(null);
        // The key is generated only once under this alias and reused afterwards, so each built
        // entry has the same signer and can install as an update over the previous one.
        if (!keyStore.containsAlias("hide_entry_v1")) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
            generator.initialize(new KeyGenParameterSpec.Builder("hide_entry_v1", KeyProperties.PURPOSE_SIGN)
                    .setKeySize(2048).setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                    .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                    .setCertificateSubject(new X500Principal("CN=Local watch launcher"))
                    .setCertificateSerialNumber(BigInteger.ONE).build());
            generator.generateKeyPair();
        }
        // The certificate is the one the keystore created with the key pair; its encoded form is
        // hashed into "signer" after signing.
        return new KeyPairMaterial((PrivateKey) keyStore.getKey("hide_entry_v1", null),
                (X509Certificate) keyStore.getCertificate("hide_entry_v1"));
    }

    public File buildEntryApk() {
        try {
            JSONObject values = settings.getValues();
            String key = brandingKey(values);
            String name = values.optString("name");
            String iconPath = values.optString("icon");
            // Fixed output path, the same one getEntryApk checks before deciding whether to
            // rebuild.
            File output = new File(context.getFilesDir(), "updates/entry.apk");
            File outputParent = output.getParentFile();
            //noinspection ResultOfMethodCallIgnored
            outputParent.mkdirs();
            File unsigned = new File(context.getCacheDir(), "entry-unsigned.apk");
            // With no icon configured, the bundled app drawable is rendered to PNG; otherwise the
            // configured icon is loaded as raw bytes.
            byte[] iconBytes = StringUtils.isEmpty(iconPath) ? drawFallbackIcon()
                    : new HideAppManager(context, 2).loadIcon(iconPath);
            long currentVersion;
            try {
                // Any failure, including the entry not being installed, counts as version 0.
                currentVersion = context.getPackageManager().getPackageInfo(ENTRY_PACKAGE, 0).getLongVersionCode();
            } catch (Throwable error) {
                currentVersion = 0L;
            }
            // The new version is above both the installed and the last built version, e.g.
            // installed 3 and stored 5 give 6, so each build is an upgrade.
            long nextVersion = Math.max(currentVersion, getPreferences().getInt("version", 0)) + 1L;
            // Version codes are stored as int in preferences and cast to int below, so values past
            // Integer.MAX_VALUE are refused.
            if (nextVersion > Integer.MAX_VALUE) {
                DispatchFunction.throwIllegalState("入口版本已达上限，请联系开发者");
                return null;
            }
            int version = (int) nextVersion;
            // The finally block deletes the temporary unsigned file whether signing and
            // verification succeed or throw.
            try {
                String iconResource = "";
                try (ZipInputStream input = new ZipInputStream(context.getAssets().open("launcher-template.apk"))) {
                    try (ZipOutputStream zipOutput = new ZipOutputStream(new FileOutputStream(unsigned))) {
                        for (ZipEntry entry = input.getNextEntry(); entry != null; entry = input.getNextEntry()) {
                            // Directories are not copied, and META-INF entries are dropped because
                            // the output is signed again from scratch.
                            if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) continue;
                            byte[] bytes = ResourceUtils.readAll(input);
                            if (entry.getName().equals("AndroidManifest.xml")) {
                                // The manifest gets the new version code and the configured name
                                // as its label.
                                bytes = ResourceUtils.rewriteManifest(version, name, bytes);
                            } else if (entry.getName().startsWith("res/") && entry.getName().endsWith(".png")) {
                                // The template must carry exactly one image, which becomes the entry icon
                                if (!StringUtils.isEmpty(iconResource)) {
                                    throw new IllegalStateException("入口模板包含多个图片资源");
                                }
                                // The path of the replaced image is kept; it is saved as icon_path
                                // and must equal the resolved icon path in iconEntryMatches.
                                iconResource = entry.getName();
                                bytes = iconBytes;
                            }
                            ZipEntry outputEntry = new ZipEntry(entry.getName());
                            // resources.arsc is written uncompressed; ZipOutputStream needs size,
                            // compressed size and CRC set before putNextEntry for a STORED entry,
                            // so they are computed from the full bytes first.
                            if (entry.getName().equals("resources.arsc")) {
                                CRC32 crc = new CRC32();
                                crc.update(bytes);
                                outputEntry.setMethod(ZipEntry.STORED);
                                outputEntry.setSize(bytes.length);
                                outputEntry.setCompressedSize(bytes.length);
                                outputEntry.setCrc(crc.getValue());
                            }
                            zipOutput.putNextEntry(outputEntry);
                            zipOutput.write(bytes);
                            zipOutput.closeEntry();
                        }
                    }
                }
                // The template must contain at least one PNG under res/, otherwise the entry would
                // have no replaceable icon.
                if (StringUtils.isEmpty(iconResource)) throw new IllegalStateException("入口模板缺少图标资源");
                KeyPairMaterial material = getOrCreateSigningKey();
                PrivateKey privateKey = material.privateKey;
                X509Certificate certificate = material.certificate;
                // Signs with the v2 scheme only, for minimum SDK 30; v1, v3 and v4 are off, and
                // verifyEntry demands a v2 result.
                new ApkSigner.Builder(Collections.singletonList(new ApkSigner.SignerConfig.Builder(
                        "local-entry", privateKey, Collections.singletonList(certificate)).build()))
                        .setInputApk(unsigned).setOutputApk(output).setMinSdkVersion(30)
                        .setAlignmentPreserved(false).setV1SigningEnabled(false).setV2SigningEnabled(true)
                        .setV3SigningEnabled(false).setV4SigningEnabled(false).build().sign();
                // Verification runs before anything is recorded; if it throws, the preferences
                // keep the previous build's values.
                verifyEntry(output, name, version);
                // commit writes synchronously, so applyDesired and getEntryApk read the new
                // version, key, name, icon and signer hashes at once.
                getPreferences().edit()
                        .putInt("version", version).putString("desired", key).putString("prompted", key)
                        .putString("name", name).putString("icon_path", iconResource)
                        .putString("icon_sha256", sha256Hex(iconBytes))
                        .putString("signer", sha256Hex(certificate.getEncoded())).commit();
                return output;
            } finally {
                //noinspection ResultOfMethodCallIgnored
                unsigned.delete();
            }
        } catch (Throwable error) {
            // Checked exceptions pass through unchanged without being declared or wrapped.
            throw sneakyThrow(error);
        }
    }

    public boolean applyDesired() {
        try {
            synchronized (PREFS_LOCK) {
                SharedPreferences prefs = getPreferences();
                String storedDesired = prefs.getString("desired", "");
                String desired = storedDesired == null ? "" : storedDesired;
                // The recorded build must exist and match the current settings; if settings
                // changed since the build, the installed entry is outdated.
                if (StringUtils.isEmpty(desired) || !desired.equals(desiredBranding())) return false;
                PackageManager pm = context.getPackageManager();
                PackageInfo packageInfo;
                try {
                    // Activities are needed to find the entry activity and signing certificates to
                    // compare the signer; any lookup failure means not installed.
                    packageInfo = pm.getPackageInfo(ENTRY_PACKAGE,
                            PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNING_CERTIFICATES);
                } catch (Throwable error) {
                    packageInfo = null;
                }
                // The installed version must equal the last built one, so an older entry still
                // installed is not accepted.
                if (packageInfo == null || packageInfo.getLongVersionCode() != prefs.getInt("version", 0)
                        || packageInfo.applicationInfo == null) return false;
                ActivityInfo activity = null;
                // Exactly one matching activity is required; a second match resets the result to
                // null and rejects the package.
                for (ActivityInfo candidate : packageInfo.activities == null ? new ActivityInfo[0] : packageInfo.activities) {
                    if (ENTRY_ACTIVITY.equals(candidate.name)) {
                        if (activity != null) { activity = null; break; }
                        activity = candidate;
                    }
                }
                if (activity == null) return false;
                String expectedName = prefs.getString("name", "");
                String appLabel = packageInfo.applicationInfo.loadLabel(pm).toString();
                String activityLabel = activity.loadLabel(pm).toString();
                // Both the application label and the activity label must equal the name recorded
                // at build time.
                if (!Objects.equals(appLabel, expectedName) || !Objects.equals(activityLabel, expectedName)) return false;
                SigningInfo signingInfo = packageInfo.signingInfo;
                Signature[] signers = signingInfo != null ? signingInfo.getApkContentsSigners() : null;
                if (signers == null) signers = new Signature[0];
                // Exactly one content signer is accepted, and its hash must equal the hash of the
                // keystore certificate saved as "signer".
                if (signers.length != 1) return false;
                String sha256 = sha256Hex(signers[0].toByteArray());
                String expectedSigner = prefs.getString("signer", "");
                if (!sha256.equals(expectedSigner)) return false;
                if (!iconEntryMatches(packageInfo.applicationInfo, activity)) return false;
                // Only after every check passes is this app's launcher alias disabled;
                // DONT_KILL_APP keeps the running process alive.
                pm.setComponentEnabledSetting(new ComponentName(context, LAUNCHER_ALIAS),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                // Saving the applied key makes needsUpdate return false for these settings while
                // the entry stays installed.
                settings.prefs.edit().putString("branding", desired).commit();
                setStatus("applied", "");
                return true;
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    private boolean iconEntryMatches(ApplicationInfo appInfo, ActivityInfo activity) {
        try {
            PackageManager pm = context.getPackageManager();
            TypedValue value = new TypedValue();
            Resources resources = pm.getResourcesForApplication(appInfo);
            // Resolves the activity's icon resource to its file path inside the APK; resolveRefs
            // true follows references to the final value.
            resources.getValue(activity.icon, value, true);
            SharedPreferences prefs = getPreferences();
            // The resolved path must be the PNG path replaced during the build.
            if (value.string == null || !value.string.toString().equals(prefs.getString("icon_path", ""))) return false;
            try (ZipFile apk = new ZipFile(appInfo.sourceDir);
                 InputStream input = apk.getInputStream(apk.getEntry(value.string.toString()))) {
                return sha256Hex(ResourceUtils.readAll(input)).equals(prefs.getString("icon_sha256", ""));
            }
        } catch (Throwable error) {
            return false;
        }
    }

    public String desiredBranding() {
        return brandingKey(settings.getValues());
    }

    public boolean needsUpdate() {
        boolean notInstalled;
        try {
            context.getPackageManager().getPackageInfo(ENTRY_PACKAGE, 0);
            notInstalled = false;
        } catch (Throwable error) {
            notInstalled = true;
        }
        JSONObject values = settings.getValues();
        boolean isDefault = Objects.equals(values.optString("name"), DEFAULT_NAME)
                && StringUtils.isEmpty(values.optString("icon"));
        // With no entry installed and default branding (default name, no icon) there is nothing to
        // install.
        if (notInstalled && isDefault) return false;
        String applied = settings.prefs.getString("branding", "");
        // An update is needed when the desired key differs from the applied one or the entry is
        // missing, e.g. name "Clock" with no entry gives true.
        return !desiredBranding().equals(applied != null ? applied : "") || notInstalled;
    }

    public File getEntryApk() {
        synchronized (FILE_LOCK) {
            File apk = new File(context.getFilesDir(), "updates/entry.apk");
            SharedPreferences prefs = getPreferences();
            // Rebuilds when the build record belongs to other settings or the APK file is absent
            // or empty; otherwise the existing file is returned.
            if (!Objects.equals(prefs.getString("desired", ""), desiredBranding())
                    || !apk.isFile() || apk.length() <= 0L) {
                setStatus("preparing", "");
                try {
                    apk = buildEntryApk();
                    setStatus("ready", "");
                } catch (Throwable error) {
                    setStatus("failed", error.getMessage() == null ? "" : error.getMessage());
                    // The failure is recorded as status with its message, then rethrown to the
                    // caller.
                    throw error;
                }
            }
            return apk;
        }
    }

    private byte[] drawFallbackIcon() {
        Bitmap bitmap = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
        try {
            Drawable icon = context.getDrawable(R.drawable.ic_app);
            icon.setBounds(0, 0, ICON_SIZE, ICON_SIZE);
            icon.draw(new Canvas(bitmap));
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            return output.toByteArray();
        } finally {
            // Recycling is safe here because compress has already copied the pixels into the PNG
            // byte stream.
            bitmap.recycle();
        }
    }

    @SuppressWarnings("deprecation")
    private void verifyEntry(File apk, String name, int version) throws Exception {
        PackageManager pm = context.getPackageManager();
        // Parses the unsigned-by-install archive directly; a null result means the package cannot
        // be read.
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_ACTIVITIES);
        if (packageInfo == null) throw new IllegalStateException("生成的桌面入口无法解析");
        ActivityInfo activity = null;
        if (packageInfo.activities != null) {
            for (ActivityInfo candidate : packageInfo.activities) {
                if (!ENTRY_ACTIVITY.equals(candidate.name)) continue;
                if (activity != null) { activity = null; break; }
                activity = candidate;
            }
        }
        if (activity == null) throw new IllegalStateException("生成的桌面入口缺少启动页面");
        // nonLocalizedLabel is the literal label text in the manifest, so it must equal the name
        // written by rewriteManifest.
        if (!ENTRY_PACKAGE.equals(packageInfo.packageName) || packageInfo.getLongVersionCode() != version
                || !packageInfo.applicationInfo.nonLocalizedLabel.toString().equals(name)
                || !activity.nonLocalizedLabel.toString().equals(name))
            throw new IllegalStateException("生成的桌面名称校验失败");
        // ApkVerifier must report success and a v2 signature when checked for platform 30 and up.
        ApkVerifier.Result result = new ApkVerifier.Builder(apk).setMinCheckedPlatformVersion(30).build().verify();
        if (!result.isVerified() || !result.isVerifiedUsingV2Scheme())
            throw new IllegalStateException("生成的桌面入口签名校验失败");
    }

    // Lowercase hex of the SHA-256 digest, no separators
    private static String sha256Hex(byte[] data) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            // Formatter treats a negative byte as unsigned, so byte -1 becomes "ff" and each byte
            // yields two characters.
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    public Drawable getIconDrawable() {
        JSONObject values = settings.getValues();
        String iconPath = values.optString("icon");
        if (StringUtils.isEmpty(iconPath)) {
            return context.getDrawable(R.drawable.ic_app);
        }
        try {
            byte[] bytes = new HideAppManager(context, 2).loadIcon(iconPath);
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } catch (Throwable error) {
            // Returns null when the icon cannot be loaded; callers must handle a null drawable.
            return null;
        }
    }

    public boolean needsAutoRequest() {
        // An automatic request is made only when an update is needed, the configured icon can be
        // loaded, and this key was not already auto-requested.
        if (!needsUpdate()) return false;
        HideAppManager manager = new HideAppManager(context, 2);
        String iconPath = settings.getValues().optString("icon");
        if (!StringUtils.isEmpty(iconPath)) {
            try {
                manager.loadIcon(iconPath);
            } catch (Throwable error) {
                return false;
            }
        }
        return !Objects.equals(getPreferences().getString("auto_requested", ""), desiredBranding());
    }

    public JSONObject getStatusJson() throws JSONException {
        SharedPreferences prefs = getPreferences();
        String desired = desiredBranding();
        // With no update needed the status is "applied"; otherwise a stored status counts only if
        // tagged with the current key, else "pending".
        String status = needsUpdate()
                ? (Objects.equals(prefs.getString("status_for", ""), desired) ? prefs.getString("status", "pending") : "pending")
                : "applied";
        String applied = settings.prefs.getString("branding", "");
        return new JSONObject()
                .put("applied", applied == null ? "" : applied)
                .put("desired", desired).put("status", status)
                .put("message", Objects.equals(prefs.getString("status_for", ""), desired) ? prefs.getString("message", "") : "");
    }

    public SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * apply writes asynchronously; the message is cut to 300 characters and tagged with the
     * current desired key.
     */
    public void setStatus(String status, String message) {
        getPreferences().edit()
                .putString("status", status).putString("message", StringUtils.truncate(message, 300))
                .putString("status_for", desiredBranding()).apply();
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable is thrown as is; the
        // RuntimeException return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
