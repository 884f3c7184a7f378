package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.Process;

import com.cyvevel.hideapp.SyncService;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * App-wide helpers: ranges, small sets, whole-file reads and writes, permissions and the network
 * state.
 */
public abstract class AppUtils {

    protected AppUtils() {
    }

    /** For a subclass that wraps another instance (WrapperTask); AppUtils keeps no state to copy. */
    protected AppUtils(AppUtils base) {
    }

    /** Starts the receiving service for one pass over the phone transfers (SyncService). */
    public static void requestSync(Context context) {
        context.startService(new Intent(context, SyncService.class));
    }

    /** value limited to min..max; e.g. page 7 with max 3 gives 3. */
    public static int coerceIn(int value, int min, int max) {
        if (min > max) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + ".");
        }
        return value < min ? min : Math.min(value, max);
    }

    /** from up to but not including to, in steps of 1; empty when to is not above from. */
    public static IntProgression until(int from, int to) {
        return new IntProgression(from, to - 1, 1);
    }

    /** The primary shared storage, the one the file picker browses. */
    public static File storageRoot() {
        return Environment.getExternalStorageDirectory();
    }

    /** The storage roots the file picker offers; the primary shared storage is the only one. */
    public static ArrayList storageRoots() {
        ArrayList roots = new ArrayList();
        roots.add(storageRoot());
        return roots;
    }

    /**
     * True when file is a storage root or lies under one. Canonical paths are compared, so ".."
     * or a symbolic link cannot lead outside.
     */
    public static boolean isPublicStorage(File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            path = file.getAbsolutePath();
        }
        for (Object root : storageRoots()) {
            String rootPath;
            try {
                rootPath = ((File) root).getCanonicalPath();
            } catch (IOException e) {
                rootPath = ((File) root).getAbsolutePath();
            }
            if (path.equals(rootPath) || path.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + "/")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the tree under root breadth first and hands every file and folder to visitor, which
     * returns true for one it keeps. Stops when cancelled says so, and is truncated once maxFound
     * entries are kept or maxScanned entries seen; progress (may be null) hears scanned, found and
     * the folders still queued every 200 entries and at the end.
     */
    public static WalkResult walkFiles(File root, ValueProvider cancelled, int maxFound, int maxScanned,
            TripleArgFunction progress, Mapper visitor) {
        ArrayDeque pending = new ArrayDeque();
        pending.add(root);
        int scanned = 0;
        int found = 0;
        while (!pending.isEmpty()) {
            if (((Boolean) cancelled.provide()).booleanValue()) {
                return new WalkResult(false);
            }
            // An unreadable folder lists as null and is skipped.
            File[] children = ((File) pending.poll()).listFiles();
            if (children == null) {
                continue;
            }
            for (File child : children) {
                if (found >= maxFound || scanned >= maxScanned) {
                    return new WalkResult(true);
                }
                scanned++;
                if (child.isDirectory()) {
                    pending.add(child);
                }
                if (((Boolean) visitor.apply(child)).booleanValue()) {
                    found++;
                }
                if (progress != null && scanned % 200 == 0) {
                    progress.invoke(scanned, found, pending.size());
                }
            }
        }
        if (progress != null) {
            progress.invoke(scanned, found, 0);
        }
        return new WalkResult(false);
    }

    /** A set that keeps the given order. */
    public static Set toSet(Object[] elements) {
        return new LinkedHashSet(Arrays.asList(elements));
    }

    /** Reads the rest of reader as text and closes it, since the callers hand it over. */
    public static String readText(Reader reader) throws IOException {
        try {
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[8192];
            int read;
            while ((read = reader.read(buffer)) >= 0) {
                text.append(buffer, 0, read);
            }
            return text.toString();
        } finally {
            reader.close();
        }
    }

    public static byte[] readBytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    public static void writeString(OutputStream stream, String text, Charset charset) throws IOException {
        stream.write(text.getBytes(charset));
    }

    public static boolean exists(File file) {
        return file.exists();
    }

    /** 0 (PERMISSION_GRANTED) when this process holds permission, else -1. */
    public static int checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /** True when the active network offers internet access. */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        if (manager == null) {
            return false;
        }
        Network network = manager.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** True when error, or any of its causes, is a failure to reach the server. */
    public static boolean isNetworkError(Throwable error) {
        for (Throwable cause = error; cause != null; cause = cause.getCause()) {
            if (cause instanceof UnknownHostException || cause instanceof ConnectException
                    || cause instanceof SocketTimeoutException || cause instanceof NoRouteToHostException) {
                return true;
            }
        }
        return false;
    }

    /**
     * A request failed although the system reports a network: every open banner is told to show
     * the network as lost until the system reports a change (see NetworkBanner.networkRestored).
     */
    public static void notifyNetworkUnavailable() {
        NetworkBanner.networkRestored = true;
        NetworkBanner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (NetworkBanner banner : NetworkBanner.instances.values()) {
                    banner.checkNetwork();
                }
            }
        });
    }

    /**
     * Where the offered package is downloaded: the app's external files (DownloadManager writes
     * only to external storage; update_paths.xml shares it through the FileProvider). Named by
     * the release's SHA-256, so a file left by another release is never taken for this one.
     */
    public static File getUpdateFile(Context context, UpdateInfo info) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update-" + info.sha256 + ".apk");
    }

    public static boolean deleteFile(Context context, UpdateInfo info) {
        return getUpdateFile(context, info).delete();
    }

    /** Drops the recorded DownloadManager entry, the package on disk and the stored download id. */
    public static void clearDownload(Context context, UpdateInfo info) {
        SharedPreferences prefs = context.getSharedPreferences("official_app_update", Context.MODE_PRIVATE);
        long id = prefs.getLong("download_id", -1L);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (id >= 0 && manager != null) {
            manager.remove(id);
        }
        deleteFile(context, info);
        prefs.edit().remove("download_id").apply();
    }
}
