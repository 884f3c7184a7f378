/*
 * Validates an update-check JSON response and turns its release object into final fields. parse
 * limits the text, strips an optional ok/data envelope and returns null when no update is
 * available. Otherwise the constructor reads each field, normalises it, and throws
 * UpdateParseException unless the package, version, hash, size and download URL all pass.
 * compareVersions orders dotted versions numerically for both construction and isUpdateRequired.
 */
package unnamed;

import java.net.URI;
import java.util.Locale;

import org.json.JSONObject;

public final class UpdateInfo {
    private static final String OFFICIAL_HOST = "www.downloads.example";
    private static final String[] ALLOWED_DOWNLOAD_PATHS = {"/owwapp/app-download.php", "/owwapp/hide-app/release-download.php"};
    private static final String DOT_VERSION_PATTERN = "[0-9]{1,9}(?:\\.[0-9]{1,9}){0,3}";
    private static final long MAX_APK_SIZE = 512L * 1024L * 1024L;

    public final String downloadUrl;
    public final long fileSize;
    public final String forceUpdateBelow;
    public final String packageName;
    public final String sha256;
    public final String version;
    public final String updatePolicy;
    public final String releaseNotes;

    public UpdateInfo(JSONObject release, String currentPackageName) {
        packageName = readField(release, "package_name", false);
        version = readField(release, "version", false);
        downloadUrl = readField(release, "download_url", false);
        sha256 = readField(release, "sha256", false).toLowerCase(Locale.ROOT);
        releaseNotes = readField(release, "release_notes", true);
        String updatePolicy = readField(release, "update_policy", true);
        if (updatePolicy.isEmpty()) updatePolicy = "optional";
        // Any policy other than none or force, including a missing one, becomes optional.
        this.updatePolicy = "none".equals(updatePolicy) || "force".equals(updatePolicy) ? updatePolicy : "optional";
        String forceUpdateBelow = readField(release, "force_update_below", true);
        // This value is kept only when it is a valid version not above the release version. With
        // version 2.0, 1.5 is kept but 3.0 becomes empty, which isUpdateRequired treats as no
        // minimum.
        this.forceUpdateBelow = forceUpdateBelow.matches(DOT_VERSION_PATTERN) && compareVersions(forceUpdateBelow, version) <= 0 ? forceUpdateBelow : "";
        Object rawFileSize = release.opt("file_size");
        long fileSize;
        if (rawFileSize instanceof Number) {
            double fileSizeNumber = ((Number) rawFileSize).doubleValue();
            long number = ((Number) rawFileSize).longValue();
            // Numeric sizes must be whole. For 1.5, longValue gives 1, and 1.0 differs from 1.5,
            // so it throws.
            if (!Double.isFinite(fileSizeNumber) || fileSizeNumber != (double) number) {
                throw createFormatException();
            }
            fileSize = number;
        } else if (rawFileSize instanceof String && ((String) rawFileSize).matches("[1-9][0-9]{0,11}")) {
            try {
                fileSize = Long.parseLong((String) rawFileSize);
            } catch (NumberFormatException e) {
                throw createFormatException();
            }
        } else {
            throw createFormatException();
        }
        this.fileSize = fileSize;
        // The release must target the caller's own package. Zero, negative or over-512-MiB sizes
        // are rejected, including negative numbers from the numeric branch.
        if (!packageName.equals(currentPackageName) || !version.matches(DOT_VERSION_PATTERN) || !sha256.matches("[a-f0-9]{64}") || fileSize <= 0 || fileSize > MAX_APK_SIZE) {
            throw createFormatException();
        }
        // Only HTTPS downloads from the official host with a known path and query form are accepted.
        try {
            URI sourceUri = URI.create(downloadUrl);
            if ("https".equals(sourceUri.getScheme()) && OFFICIAL_HOST.equals(sourceUri.getHost())
                    && (sourceUri.getPort() == -1 || sourceUri.getPort() == 443)
                    && sourceUri.getRawUserInfo() == null && sourceUri.getFragment() == null && sourceUri.getRawQuery() != null) {
                String path = sourceUri.getPath();
                String rawQuery = sourceUri.getRawQuery();
                for (String allowedPath : ALLOWED_DOWNLOAD_PATHS) {
                    // The whole raw query must match, so extra parameters fail. The
                    // release-download path needs ticket= plus 43 URL-safe characters, and the
                    // other path needs id= with a positive integer such as id=42.
                    if (allowedPath.equals(path) && rawQuery.matches(allowedPath.endsWith("release-download.php") ? "ticket=[A-Za-z0-9_-]{43}" : "id=[1-9][0-9]*")) {
                        return;
                    }
                }
            }
        } catch (RuntimeException ignored) {
        }
        // Malformed URIs from URI.create reach this line through the empty catch, so they are
        // reported as the same format error.
        throw createFormatException();
    }

    /**
     * Returns null when the response reports no update. Input over 1,048,576 characters, malformed
     * JSON and every other irregularity surface as UpdateParseException.
     */
    public static UpdateInfo parse(String json, String currentPackageName) {
        if (currentPackageName == null || currentPackageName.isEmpty() || json == null
                || json.trim().isEmpty() || json.length() > 1048576) {
            throw createFormatException();
        }
        try {
            JSONObject data = unwrapData(new JSONObject(json.trim()));
            Object available = data.opt("available");
            if (!(available instanceof Boolean)) {
                throw createFormatException();
            }
            if (!((Boolean) available).booleanValue()) {
                return null;
            }
            Object release = data.opt("release");
            if (!(release instanceof JSONObject)) {
                throw createFormatException();
            }
            return new UpdateInfo((JSONObject) release, currentPackageName);
        } catch (UpdateParseException error) {
            throw error;
        } catch (Exception error) {
            throw new UpdateParseException("更新信息格式无效", error);
        }
    }

    public static UpdateParseException createFormatException() {
        return new UpdateParseException("更新信息格式无效");
    }

    /**
     * Accepts only JSON strings and returns them trimmed. A missing value or JSON null gives an
     * empty string for optional fields, while required fields must also be non-blank, so a string
     * of spaces fails.
     */
    public static String readField(JSONObject object, String key, boolean isOptionalField) {
        Object value = object.opt(key);
        if (value == null || value == JSONObject.NULL) {
            if (isOptionalField) {
                return "";
            }
            throw createFormatException();
        }
        if (!(value instanceof String)) {
            throw createFormatException();
        }
        String trimmedValue = ((String) value).trim();
        if (!isOptionalField && trimmedValue.isEmpty()) {
            throw createFormatException();
        }
        return trimmedValue;
    }

    /**
     * Returns 0 when either side is null or not a valid dotted version, so such input never counts
     * as newer. Missing groups count as 0, so 1.0 equals 1.
     */
    public static int compareVersions(String leftVersion, String rightVersion) {
        if (leftVersion == null || rightVersion == null
                || !leftVersion.matches(DOT_VERSION_PATTERN) || !rightVersion.matches(DOT_VERSION_PATTERN)) {
            return 0;
        }
        String[] leftParts = leftVersion.split("\\.");
        String[] rightParts = rightVersion.split("\\.");
        int maxLength = Math.max(leftParts.length, rightParts.length);
        for (int index = 0; index < maxLength; index++) {
            String leftPart = index < leftParts.length ? leftParts[index] : "0";
            String rightPart = index < rightParts.length ? rightParts[index] : "0";
            leftPart = leftPart.replaceFirst("^0+(?!$)", "");
            rightPart = rightPart.replaceFirst("^0+(?!$)", "");
            // Once leading zeros are gone, a longer digit string is the larger number, and strings
            // of equal length compare correctly as text. For 1.10 versus 1.9, the lengths are 2
            // against 1, so 1.10 is newer.
            int compare = Integer.compare(leftPart.length(), rightPart.length());
            if (compare == 0) {
                compare = leftPart.compareTo(rightPart);
            }
            if (compare != 0) {
                return compare;
            }
        }
        return 0;
    }

    /**
     * A response without an ok key is used as is. With one, ok must be boolean true and data must
     * be an object, which is returned in its place.
     */
    public static JSONObject unwrapData(JSONObject response) {
        if (!response.has("ok")) {
            return response;
        }
        Object ok = response.opt("ok");
        if (!(ok instanceof Boolean) || !((Boolean) ok).booleanValue()) {
            throw createFormatException();
        }
        Object data = response.opt("data");
        if (!(data instanceof JSONObject)) {
            throw createFormatException();
        }
        return (JSONObject) data;
    }

    /**
     * No update is required unless this release is newer than currentVersion. Then force always
     * requires one; otherwise an update is required only below forceUpdateBelow. With release 2.0
     * and minimum 1.5, current 1.4 must update but 1.6 need not.
     */
    public final boolean isUpdateRequired(String currentVersion) {
        if (compareVersions(this.version, currentVersion) <= 0) {
            return false;
        }
        if ("force".equals(this.updatePolicy)) {
            return true;
        }
        String forceUpdateBelow = this.forceUpdateBelow;
        return !forceUpdateBelow.isEmpty() && compareVersions(currentVersion, forceUpdateBelow) < 0;
    }
}
