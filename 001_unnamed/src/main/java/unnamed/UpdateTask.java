package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.cyvevel.oww.update.AppUpdateActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.security.MessageDigest;

/**
 * The update screen's actions, chosen by kind: 0 back to recheck, 1 retry the install, 2 the
 * primary button (download, verify again or install), 3 the secondary button (later, cancel or
 * exit), 4 the verification, which runs on the activity's executor.
 */
public final class UpdateTask implements Runnable {
    public final AppUpdateActivity activity;
    public final int kind;

    public UpdateTask(AppUpdateActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        final AppUpdateActivity activity = this.activity;
        switch (kind) {
            case 0:
                // The metadata was already dropped; the main screen checks again when it resumes.
                activity.finish();
                return;
            case 1:
                activity.startInstall();
                return;
            case 2:
                if (activity.downloaded) {
                    activity.startInstall();
                    return;
                }
                // A package already on disk (e.g. after "重新校验") is verified, not fetched again.
                if (AppUtils.getUpdateFile(activity, activity.updateInfo).isFile()) {
                    activity.startVerify();
                    return;
                }
                if (activity.downloadId >= 0) return;
                startDownload(activity);
                return;
            case 3:
                if (activity.forced) {
                    activity.finishAffinity();
                    return;
                }
                // Deferring also cancels a download that has not been verified yet.
                activity.deferUpdate();
                return;
            default:
                Exception error = null;
                try {
                    verify(activity);
                } catch (Exception e) {
                    error = e;
                }
                activity.mainHandler.post(new ArgumentRunnable(activity, error, 0));
        }
    }

    public static void startDownload(AppUpdateActivity activity) {
        final UpdateInfo info = activity.updateInfo;
        final File apk = AppUtils.getUpdateFile(activity, info);
        // DownloadManager renames instead of overwriting, so a leftover partial file goes first.
        AppUtils.deleteFile(activity, info);
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.downloadUrl))
                .setTitle("APP隐藏助手 " + info.version)
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setDestinationUri(Uri.fromFile(apk));
            activity.downloadId = activity.downloadManager.enqueue(request);
        } catch (RuntimeException e) {
            activity.setPrimaryButton("重试下载", true);
            activity.setMessage("系统下载服务不可用，请稍后重试");
            return;
        }
        // The metadata is stored with the id, so a later start reuses the id only for this release.
        activity.getSharedPreferences("official_app_update", Context.MODE_PRIVATE).edit()
            .putString("metadata", activity.metadataJson)
            .putLong("download_id", activity.downloadId)
            .apply();
        activity.progressBar.setProgress(0);
        activity.showDownloading();
    }

    /** Throws with a message for the screen when the file's size or SHA-256 differs from the offer. */
    public static void verify(AppUpdateActivity activity) throws Exception {
        final UpdateInfo info = activity.updateInfo;
        final File apk = AppUtils.getUpdateFile(activity, info);
        if (!apk.isFile() || apk.length() != info.fileSize) {
            throw new IOException("更新包大小不符，请重新下载");
        }
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (InputStream in = new FileInputStream(apk)) {
            byte[] buffer = new byte[65536];
            int read;
            while ((read = in.read(buffer)) >= 0) {
                // onDestroy's shutdownNow interrupts; file reads themselves do not notice it.
                if (Thread.currentThread().isInterrupted()) throw new InterruptedIOException();
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder hex = new StringBuilder(64);
        for (byte b : digest.digest()) {
            hex.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        if (!hex.toString().equals(info.sha256)) {
            throw new IOException("更新包 SHA-256 不符，请重新下载");
        }
    }
}
