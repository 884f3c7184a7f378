/*
 * Stand-in for the official update server (www.downloads.example), which is outside this code.
 * It holds the releases published to it, answers the app's update check with the newest one for
 * the asking package, and serves that release's package at the path the official download link
 * names. AccountServer answers both paths through it, on loopback.
 */
package stubs.server;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UpdateHandler {
    public static final String CHECK_PATH = "/owwapp/hide-app/update-check.php";
    public static final String DOWNLOAD_PATH = "/owwapp/app-download.php";
    /** The links name the official host, the only one the app downloads from. */
    public static final String OFFICIAL_DOWNLOAD = "https://www.downloads.example" + DOWNLOAD_PATH;

    /** One published package of an app. */
    public static final class Release {
        public final int id;
        public final String packageName;
        public final String version;
        public final byte[] bytes;
        public final String notes;
        public final String policy;
        public final String forceBelow;

        Release(int id, String packageName, String version, byte[] bytes, String notes, String policy, String forceBelow) {
            this.id = id;
            this.packageName = packageName;
            this.version = version;
            this.bytes = bytes;
            this.notes = notes;
            this.policy = policy;
            this.forceBelow = forceBelow;
        }

        public String downloadUrl() {
            return OFFICIAL_DOWNLOAD + "?id=" + id;
        }
    }

    private final Map<Integer, Release> releases = new LinkedHashMap<>();
    private int nextId = 1;

    /** Publishes a release; policy is none, optional or force, forceBelow may be empty. */
    public synchronized Release publish(String packageName, String version, byte[] bytes, String notes, String policy, String forceBelow) {
        Release release = new Release(nextId++, packageName, version, bytes, notes, policy, forceBelow);
        releases.put(release.id, release);
        return release;
    }

    /** The newest published release of packageName, or null. */
    public synchronized Release latest(String packageName) {
        Release latest = null;
        for (Release release : releases.values()) {
            if (release.packageName.equals(packageName)
                    && (latest == null || compareVersions(release.version, latest.version) > 0)) {
                latest = release;
            }
        }
        return latest;
    }

    /** GET CHECK_PATH?package=&version=: the newest release if it is newer than the asking version. */
    public synchronized Object check(AccountServer.Request request) {
        Release release = latest(request.query.getOrDefault("package", ""));
        if (release == null || compareVersions(release.version, request.query.getOrDefault("version", "0")) <= 0) {
            return Json.object("available", false);
        }
        return Json.object("available", true, "release", Json.object(
            "package_name", release.packageName,
            "version", release.version,
            "download_url", release.downloadUrl(),
            "sha256", AccountServer.sha256(release.bytes),
            "file_size", release.bytes.length,
            "release_notes", release.notes,
            "update_policy", release.policy,
            "force_update_below", release.forceBelow));
    }

    /** GET DOWNLOAD_PATH?id=: the release's package bytes. */
    public synchronized Object download(AccountServer.Request request) throws AccountServer.ApiError {
        Release release;
        try {
            release = releases.get(Integer.parseInt(request.query.getOrDefault("id", "")));
        } catch (NumberFormatException e) {
            release = null;
        }
        if (release == null) throw new AccountServer.ApiError(404, "not_found", "更新包不存在");
        return release.bytes;
    }

    /** Dotted versions compared part by part as numbers; missing or non-numeric parts count as 0. */
    public static int compareVersions(String left, String right) {
        String[] a = left.split("\\.");
        String[] b = right.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? number(a[i]) : 0;
            long y = i < b.length ? number(b[i]) : 0;
            if (x != y) return Long.compare(x, y);
        }
        return 0;
    }

    private static long number(String part) {
        try {
            return Long.parseLong(part);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
