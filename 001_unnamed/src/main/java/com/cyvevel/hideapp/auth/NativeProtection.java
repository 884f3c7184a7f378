package com.cyvevel.hideapp.auth;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The app's integrity seal, sent with every account request (AuthClient.SEAL) so the server can
 * refuse a repackaged copy (app_seal_invalid, app_signature_invalid). It was computed in native
 * code; here it is the SHA-256 over the package name and the signing certificates, in hex.
 */
public final class NativeProtection {
    public static Object a() {
        try {
            Application application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            PackageInfo info = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(application.getPackageName().getBytes(StandardCharsets.UTF_8));
            SigningInfo signing = info.signingInfo;
            if (signing != null && signing.getApkContentsSigners() != null) {
                for (Signature signature : signing.getApkContentsSigners()) {
                    digest.update(signature.toByteArray());
                }
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Throwable e) {
            // Without the package's details the seal is empty, which the server judges as it sees fit.
            return "";
        }
    }
}
