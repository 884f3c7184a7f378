/*
 * Stand-in for the app-container engine top.drararen.blackbox (BlackBoxCore), which no registry
 * serves and which, being a virtualisation engine, is a host program in its own right. It keeps a
 * real record of the apps put into it, per engine user, under the host app's files/blackbox:
 * each app's APK (data/app/<package>-<n>/base.apk, a new directory for each install as Android
 * does, read back with the system's package parser), its data directory per user
 * (data/user/<user>/<package>), and which of them are running. It does not
 * run the apps' code: launching an app checks that it has an activity, marks it running and asks the
 * system to start the package's launch intent; stopping clears that mark. Only the members the app calls are here.
 */
package top.drararen.blackbox;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import top.drararen.blackbox.app.configuration.ClientConfiguration;
import top.drararen.blackbox.entity.pm.InstallResult;
import top.drararen.blackbox.utils.Slog;

public final class BlackBoxCore {
    private static final BlackBoxCore INSTANCE = new BlackBoxCore();

    private Context context;
    private ClientConfiguration configuration;
    private boolean created;
    /** "<user>/<package>" of every app marked running. */
    private final Set<String> running = new HashSet<>();

    private BlackBoxCore() {
    }

    public static BlackBoxCore get() {
        return INSTANCE;
    }

    /** Called from the host Application's attachBaseContext, before anything else. */
    public synchronized void doAttachBaseContext(Context base, ClientConfiguration configuration) {
        this.context = base;
        this.configuration = configuration;
        // A new host process has no app of the engine running.
        running.clear();
        // The platform installs its AndroidKeyStore provider in every app process at start; this
        // host (Robolectric) has none, so the in-memory stand-in takes its place.
        stubs.keystore.AndroidKeyStoreProvider.install();
    }

    /** Called from the host Application's onCreate; creates the engine's directories. */
    public synchronized void doCreate() {
        requireAttached();
        new File(root(), "data/app").mkdirs();
        new File(root(), "data/user").mkdirs();
        created = true;
    }

    /**
     * Puts an APK into the engine for userId: a new app, or a new version of an app already there,
     * whose data directory is kept. The APK must parse.
     */
    public synchronized InstallResult installPackageAsUser(File apk, int userId) {
        requireCreated();
        InstallResult result = new InstallResult();
        PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
        if (archive == null || archive.packageName == null) {
            result.msg = "INSTALL_PARSE_FAILED: 无法解析 " + apk.getName();
            return result;
        }
        result.packageName = archive.packageName;
        try {
            JSONObject record = readRecord();
            JSONObject entry = record.optJSONObject(archive.packageName);
            if (entry == null) {
                entry = new JSONObject().put("users", new JSONArray());
            }
            File old = baseApk(archive.packageName);
            String code = archive.packageName + "-" + (entry.optInt("installs") + 1);
            File base = new File(root(), "data/app/" + code + "/base.apk");
            base.getParentFile().mkdirs();
            File part = new File(base.getPath() + ".part");
            copy(apk, part);
            if (!part.renameTo(base)) {
                part.delete();
                result.msg = "INSTALL_FAILED_INSUFFICIENT_STORAGE: 无法保存安装包";
                return result;
            }
            dataDir(archive.packageName, userId).mkdirs();
            JSONArray users = entry.getJSONArray("users");
            if (!contains(users, userId)) {
                users.put(userId);
            }
            entry.put("code", code).put("installs", entry.optInt("installs") + 1);
            record.put(archive.packageName, entry);
            writeRecord(record);
            // The old code goes once the record names the new one; the data stays.
            if (old != null && !old.getParentFile().equals(base.getParentFile())) {
                deleteTree(old.getParentFile());
            }
        } catch (Exception e) {
            result.msg = "INSTALL_FAILED_INTERNAL_ERROR: " + e.getMessage();
            return result;
        }
        // The new code replaces what was running.
        running.remove(userId + "/" + archive.packageName);
        result.success = true;
        return result;
    }

    /** The apps of userId in install order, as the package parser reads their APKs inside the engine. */
    public synchronized List<PackageInfo> getInstalledPackages(int flags, int userId) {
        requireCreated();
        List<PackageInfo> packages = new ArrayList<>();
        JSONObject record = readRecord();
        JSONArray names = record.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            String packageName = names.optString(i);
            if (!contains(users(record, packageName), userId)) {
                continue;
            }
            File base = baseApk(packageName);
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(base.getPath(), flags);
            if (info == null || info.applicationInfo == null) {
                continue;
            }
            // The parser leaves the paths unset; they point into the engine, so labels and icons
            // load from the engine's copy.
            info.applicationInfo.sourceDir = base.getPath();
            info.applicationInfo.publicSourceDir = base.getPath();
            info.applicationInfo.dataDir = dataDir(packageName, userId).getPath();
            packages.add(info);
        }
        return packages;
    }

    public synchronized boolean isInstalled(String packageName, int userId) {
        requireCreated();
        File base = baseApk(packageName);
        return contains(users(readRecord(), packageName), userId) && base != null && base.isFile();
    }

    /** Runs the app in the engine; false when it isn't installed there or has no activity to start. */
    public synchronized boolean launchApk(String packageName, int userId) {
        if (!isInstalled(packageName, userId)) {
            return false;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(baseApk(packageName).getPath(),
                PackageManager.GET_ACTIVITIES);
        ActivityInfo[] activities = info == null ? null : info.activities;
        if (activities == null || activities.length == 0) {
            return false;
        }
        running.add(userId + "/" + packageName);
        // The stand-in can't run the app's code in the host, so it asks the system to start the
        // package's launch intent; whether or not anything answers, the app runs in the container.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            try {
                context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (RuntimeException e) {
                Slog.w("BlackBoxCore", "launch intent of " + packageName + " not started: " + e);
            }
        }
        return true;
    }

    public synchronized boolean isRunning(String packageName, int userId) {
        return running.contains(userId + "/" + packageName);
    }

    public synchronized void stopPackage(String packageName, int userId) {
        running.remove(userId + "/" + packageName);
    }

    /** Removes the app and its data for userId; the APK goes when no user has the app any more. */
    public synchronized void uninstallPackageAsUser(String packageName, int userId) {
        requireCreated();
        stopPackage(packageName, userId);
        deleteTree(dataDir(packageName, userId));
        JSONObject record = readRecord();
        JSONArray users = users(record, packageName);
        if (users == null) {
            return;
        }
        JSONArray left = new JSONArray();
        for (int i = 0; i < users.length(); i++) {
            if (users.optInt(i) != userId) {
                left.put(users.optInt(i));
            }
        }
        try {
            if (left.length() == 0) {
                deleteTree(baseApk(packageName).getParentFile());
                record.remove(packageName);
            } else {
                record.getJSONObject(packageName).put("users", left);
            }
            writeRecord(record);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void requireAttached() {
        if (context == null) {
            throw new IllegalStateException("BlackBoxCore is not attached: doAttachBaseContext was not called");
        }
    }

    private void requireCreated() {
        requireAttached();
        if (!created) {
            throw new IllegalStateException("BlackBoxCore is not created: doCreate was not called");
        }
    }

    private File root() {
        return new File(context.getFilesDir(), "blackbox");
    }

    /** The APK of the app's current install, or null when the engine does not hold the app. */
    private File baseApk(String packageName) {
        JSONObject entry = readRecord().optJSONObject(packageName);
        return entry == null ? null : new File(root(), "data/app/" + entry.optString("code") + "/base.apk");
    }

    private static JSONArray users(JSONObject record, String packageName) {
        JSONObject entry = record.optJSONObject(packageName);
        return entry == null ? null : entry.optJSONArray("users");
    }

    private File dataDir(String packageName, int userId) {
        return new File(root(), "data/user/" + userId + "/" + packageName);
    }

    /**
     * packages.json: for each package, in install order, the users that have it, the directory of
     * its current code and how many times it was installed.
     */
    private JSONObject readRecord() {
        File file = new File(root(), "packages.json");
        if (!file.isFile()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("engine record unreadable", e);
        }
    }

    private void writeRecord(JSONObject record) throws IOException {
        File file = new File(root(), "packages.json");
        File part = new File(root(), "packages.json.part");
        Files.write(part.toPath(), record.toString().getBytes(StandardCharsets.UTF_8));
        if (!part.renameTo(file)) {
            throw new IOException("cannot write " + file);
        }
    }

    private static boolean contains(JSONArray users, int userId) {
        for (int i = 0; users != null && i < users.length(); i++) {
            if (users.optInt(i, -1) == userId) {
                return true;
            }
        }
        return false;
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[65536];
            int read;
            while ((read = in.read(buffer)) >= 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
