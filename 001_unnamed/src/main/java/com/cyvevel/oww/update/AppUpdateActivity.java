/*
 * Shows an in-app update prompt built entirely in code, using update metadata from the launching
 * intent or, failing that, from the "official_app_update" preferences. onCreate decides whether
 * the offer applies, then either shows an error screen, starts verifying a package file already on
 * disk, resumes a recorded system download, or waits for the user to start one. The flags
 * verifying, awaitingPermission, downloaded and installing gate startVerify, startInstall and
 * onResume so each stage is entered once at a time. Verification runs on a single-thread executor,
 * while follow-up steps are posted to mainHandler on the UI thread. The preferences also hold
 * "download_id", "deferred" and "deferred_until", which onCreate and deferUpdate read and write.
 */
package com.cyvevel.oww.update;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppUtils;
import unnamed.ActionClickListener;
import unnamed.BackCallback;
import unnamed.BackCompat;
import unnamed.BaseActivity;
import unnamed.MultiActionRunnable;
import unnamed.UpdateInfo;
import unnamed.UpdateTask;

public final class AppUpdateActivity extends BaseActivity {

    /**
     * Stays null when parsing throws in onCreate; onBackPressed and deferUpdate check for that and
     * simply finish.
     */
    public UpdateInfo updateInfo;
    public String metadataJson;
    public DownloadManager downloadManager;
    public TextView primaryButton;
    public TextView secondaryButton;
    public TextView messageView;
    public ProgressBar progressBar;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread runs submitted tasks one at a time in order; onDestroy shuts it down with
     * shutdownNow.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Reposted on every resume and removed on pause, so it is only queued while the activity is in
     * the foreground.
     */
    public final MultiActionRunnable installCheckTask =
        new MultiActionRunnable(this, 2);
    public BackCallback backCallback;

    /**
     * -1 means no known download; set from the persisted id only when the system still has that
     * record.
     */
    public long downloadId = -1L;
    public boolean forced;

    /**
     * Re-entry guards: startVerify and startInstall return early while the matching stage is
     * active.
     */
    public boolean verifying;
    public boolean awaitingPermission;
    public boolean downloaded;
    public boolean installing;
    /**
     * Passed as the flags argument to package manager lookups.
     */
    public static final int NO_FLAG = 0;

    @Override
    @SuppressWarnings({"unused","CallToPrintStackTrace","deprecation","SetJavaScriptEnabled","ResultOfMethodCallIgnored","ConstantConditions","UnusedAssignment"})

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
        // 优先使用启动时带入的元数据，SharedPreferences 仅作兜底
        metadataJson = getIntent().getStringExtra("metadata");
        if (metadataJson == null) {
            metadataJson =
                getSharedPreferences("official_app_update", MODE_PRIVATE)
                    .getString("metadata", "");
        }
        updateInfo = UpdateInfo.parse(metadataJson, getPackageName());
        final String current = getPackageManager().getPackageInfo(getPackageName(), NO_FLAG).versionName;
        // Skips when there is no parsed offer, when the offered version does not compare above the
        // installed one, or when the policy is "none" and the update is not required for the
        // current version.
        boolean skip = updateInfo == null
            || UpdateInfo.compareVersions(updateInfo.version, current) <= 0
            || ("none".equals(updateInfo.updatePolicy) && !updateInfo.isUpdateRequired(current));
        if (skip) {
            finish();
            return;
        }
        // Decides the title wording, the secondary button label and whether back exits the app or
        // only defers.
        forced = updateInfo.isUpdateRequired(current);
        } catch (Exception error) {
            // 元数据残缺或格式不符时解析可能抛异常：清掉缓存的元数据与下载记录，显示不可用提示
            getSharedPreferences("official_app_update", MODE_PRIVATE).edit().remove("metadata").remove("download_id").apply();
            getWindow().setStatusBarColor(Color.BLACK);
            getWindow().setNavigationBarColor(Color.BLACK);
            FrameLayout root = new FrameLayout(this);
            root.setBackgroundColor(Color.BLACK);
            LinearLayout content = new LinearLayout(this);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER_HORIZONTAL);
            content.setPadding(dpToPx(24), dpToPx(40), dpToPx(24), dpToPx(28));
            TextView warning = createTextView("更新信息暂不可用", 18, Color.WHITE);
            warning.setGravity(Gravity.CENTER);
            content.addView(warning, buildLayoutParams(12));
            TextView warningTip = createTextView("服务器返回的更新信息不完整或已过期。请返回后重新检查，应用不会安装未经校验的更新包。", 13, 0xFFD2D6DA);
            warningTip.setGravity(Gravity.CENTER);
            warningTip.setMaxLines(5);
            content.addView(warningTip, buildLayoutParams(18));
            primaryButton = createButton("返回并重新检查", 0xFF00A878,
                new UpdateTask(this, 0));
            content.addView(primaryButton, buildLayoutParams(8));
            root.addView(content,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            setContentView(root);
            return;
        }
        // Checked before the UI is built because recordExists below queries this service.
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null) {
            Toast.makeText(this, "系统下载服务不可用", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        getWindow().setStatusBarColor(Color.BLACK);
        getWindow().setNavigationBarColor(Color.BLACK);

        final FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        final ScrollView scrollView = new ScrollView(this);
        scrollView.setFillViewport(true);
        final LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(dpToPx(24), dpToPx(34), dpToPx(24), dpToPx(28));

        TextView title = createTextView((forced ? "必须更新 " : "发现新版本 ") + updateInfo.version, 18, Color.WHITE);
        title.setGravity(Gravity.CENTER);
        content.addView(title, buildLayoutParams(12));

        TextView notes = createTextView(updateInfo.releaseNotes.isEmpty()
            ? "官网已发布更新"
            : updateInfo.releaseNotes, 13, 0xFFD2D6DA);
        notes.setGravity(Gravity.CENTER);
        notes.setMaxLines(5);
        content.addView(notes, buildLayoutParams(14));

        messageView = createTextView(forced ? "更新后可继续使用" : "可现在更新，也可稍后再说", 12, 0xFFD2D6DA);
        messageView.setGravity(Gravity.CENTER);
        content.addView(messageView, buildLayoutParams(8));

        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        content.addView(progressBar, buildLayoutParams(16));

        primaryButton = createButton("下载并安装", 0xFF00A878, new UpdateTask(this, 2));
        content.addView(primaryButton, buildLayoutParams(8));

        secondaryButton = createButton(forced ? "退出应用" : "稍后", 0xFF303033, new UpdateTask(this, 3));
        content.addView(secondaryButton, buildLayoutParams(8));

        scrollView.addView(content);
        root.addView(scrollView,
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        // On API 33 and above back presses go through the registered callback, and onDestroy
        // unregisters it; older versions use onBackPressed.
        if (Build.VERSION.SDK_INT >= 33) {
            backCallback = new BackCallback(this);
            BackCompat.register(getOnBackInvokedDispatcher(), backCallback);
        }

        // A package file already present goes straight to verification and skips the
        // download-record lookup.
        File apk = AppUtils.getUpdateFile(this, updateInfo);
        if (apk.isFile()) {
            startVerify();
            return;
        }

        // A persisted download id is reused only when the cached metadata names the same sha256 as
        // the current offer. If the hashes differ, or parsing throws, control falls through and
        // the stale id is removed.
        try {
            UpdateInfo cachedInfo = UpdateInfo.parse(
                getSharedPreferences("official_app_update", MODE_PRIVATE)
                    .getString("metadata", ""), getPackageName());
            if (cachedInfo != null && cachedInfo.sha256.equals(updateInfo.sha256)) {
                long recordedId = getSharedPreferences("official_app_update", MODE_PRIVATE)
                    .getLong("download_id", -1L);
                if (recordedId >= 0 && recordExists(recordedId)) {
                    downloadId = recordedId;
                    showDownloading();
                    return;
                }
            }
        } catch(Exception ignore) {}
        getSharedPreferences("official_app_update", MODE_PRIVATE).edit().remove("download_id").apply();
    }

    /**
     * Returns false for an id the system no longer knows, for an empty or null cursor, or when the
     * query throws; try-with-resources closes the cursor.
     */
    private boolean recordExists(long id) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        try (Cursor cursor = downloadManager.query(query)) {
            // 检查系统中是否仍有这条下载记录
            return cursor != null && cursor.moveToFirst();
        } catch (RuntimeException ignore) {
            return false;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Removing before posting keeps repeated resumes from queuing the task more than once.
        mainHandler.removeCallbacks(installCheckTask);
        mainHandler.post(installCheckTask);
        // The system calls onActivityResult before onResume, and it clears this flag first, so
        // after a settings round trip only one of the two posts code 1.
        if (awaitingPermission) {
            awaitingPermission = false;
            if (getPackageManager().canRequestPackageInstalls()) mainHandler.post(new UpdateTask(this, 1));
            else setMessage("尚未允许此来源安装，点击安装更新可重试");
        }
        // On return from the installer, an installed version still below the offer means the
        // install did not complete, so the prompt stays. Otherwise the download is cleared and the
        // screen closes. Lookup exceptions leave the screen unchanged.
        if (installing) {
            installing = false;
            try {
                String now = getPackageManager().getPackageInfo(getPackageName(), NO_FLAG).versionName;
                if (UpdateInfo.compareVersions(updateInfo.version, now) > 0) {
                    setMessage("安装尚未完成，点击安装更新可重试");
                    return;
                }
                AppUtils.clearDownload(this, updateInfo);
                finish();
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public final void onPause() {
        // Stops pending checks while the activity is not visible.
        mainHandler.removeCallbacks(installCheckTask);
        super.onPause();
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void onBackPressed() {
        if (updateInfo == null) {
            finish();
            return;
        }
        // A forced update cannot be dismissed: back closes every activity in the task instead of
        // deferring.
        if (forced) {
            finishAffinity();
            return;
        }
        deferUpdate();
    }

    @Override
    public final void onDestroy() {
        if (Build.VERSION.SDK_INT >= 33 && backCallback != null)
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backCallback);
        // Drops every pending post, then interrupts any running verification task.
        mainHandler.removeCallbacksAndMessages(null);
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 713 is the request code used when opening the install-permission settings in
        // startInstall.
        if (requestCode != 713) return;
        awaitingPermission = false;
        if (getPackageManager().canRequestPackageInstalls()) mainHandler.post(new UpdateTask(this, 1));
        else setMessage("尚未允许此来源安装，点击安装更新可重试");
    }

    public final void showDownloading() {
        progressBar.setVisibility(View.VISIBLE);
        setPrimaryButton("下载中…", false);
        if (!forced) secondaryButton.setText("取消下载");
        setMessage("正在下载更新包…");
    }

    public final void startVerify() {
        // Does nothing while a verification is running or after the package is marked downloaded.
        if (verifying || downloaded) return;
        verifying = true;
        progressBar.setVisibility(View.VISIBLE);
        setPrimaryButton("正在校验…", false);
        setMessage("正在校验文件与发布签名…");
        executor.execute(new UpdateTask(this, 4));
    }

    public final void startInstall() {
        if (!downloaded || installing || awaitingPermission) return;
        final UpdateInfo info = updateInfo;
        final File apk = AppUtils.getUpdateFile(this, info);
        // The file must exist, be readable and match info.fileSize exactly. For example, a
        // truncated file one byte short resets downloaded and asks the user to re-verify.
        if (!apk.isFile() || !apk.canRead() || apk.length() != info.fileSize) {
            downloaded = false;
            setPrimaryButton("重新校验", true);
            setMessage("校验包已不可读，请重新下载");
            return;
        }
        if (!getPackageManager().canRequestPackageInstalls()) {
            try {
                // The flag is set before launching settings so the result handlers know to retry;
                // if no settings activity exists, it is reset and a manual hint is shown.
                awaitingPermission = true;
                setMessage("请允许此应用安装更新包");
                startActivityForResult(
                    new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,Uri.parse("package:" + getPackageName())),713);
            } catch (RuntimeException ignored) {
                awaitingPermission = false;
                setMessage("无法打开安装授权页，请在系统设置中允许此应用安装更新包");
            }
            return;
        }
        try {
            // The authority is the package name plus ".updates"; the installer receives a content
            // URI, not a file path.
            final Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".updates",AppUtils.getUpdateFile(this, updateInfo));
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setClipData(ClipData.newRawUri("update", uri));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // ACTION_INSTALL_PACKAGE is tried first and ACTION_VIEW with the same data is the
            // fallback. If neither resolves, the thrown exception lands in the catch, which keeps
            // the package file.
            List<ResolveInfo> resolvers = getPackageManager().queryIntentActivities(intent, NO_FLAG);
            if (resolvers.isEmpty()) {
                intent.setAction(Intent.ACTION_VIEW);
                resolvers = getPackageManager().queryIntentActivities(intent, NO_FLAG);
            }
            if (resolvers.isEmpty()) throw new ActivityNotFoundException("No package installer");
            // The first resolver becomes the explicit target, and read access to the URI is
            // granted to that package directly as well as through the intent flag.
            final ResolveInfo resolver = resolvers.get(0);
            final ActivityInfo activity = resolver.activityInfo;
            intent.setClassName(activity.packageName, activity.name);
            grantUriPermission(resolver.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Set before launching so onResume can check the installed version on return; reset if
            // the launch throws.
            installing = true;
            startActivity(intent);
        } catch (RuntimeException ignored) {
            installing = false;
            setMessage("系统安装器不可用，更新包已保留");
        }
    }

    public final void deferUpdate() {
        if (updateInfo == null) {
            finish();
            return;
        }
        // An unfinished download is cleared, while a package already marked downloaded is kept.
        if (downloadId >= 0 && !downloaded) AppUtils.clearDownload(this, updateInfo);
        // The deferral is keyed by the package hash and lasts 24 × 3,600,000 = 86,400,000 ms,
        // which is one day from now.
        getSharedPreferences("official_app_update", MODE_PRIVATE).edit()
                .putString("deferred", updateInfo.sha256)
                .putLong("deferred_until", System.currentTimeMillis() + 24L * 3_600_000L)
                .apply();
        finish();
    }

    @SuppressWarnings("SameParameterValue")
    public final void setPrimaryButton(String text, boolean enabled) {
        primaryButton.setText(text);
        primaryButton.setEnabled(enabled);
        // Disabled buttons are dimmed to 55% opacity as a visual cue.
        primaryButton.setAlpha(enabled ? 1f : 0.55f);
    }

    public final void setMessage(String text) {
        messageView.setText(text);
    }

    public final TextView createButton(String text, int background, Runnable action) {
        final TextView view = createTextView(text, 14, Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(dpToPx(44));
        view.setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(background);
        shape.setCornerRadius(dpToPx(8));
        view.setBackground(shape);
        // Clicks go through ActionClickListener with the value 9 and the given action.
        view.setOnClickListener(
            new ActionClickListener(9, action));
        return view;
    }

    public final TextView createTextView(String text, int sp, int color) {
        TextView view = new TextView(this);
        view.setText(text);
        // The size is treated as scaled pixels, the default unit of setTextSize.
        view.setTextSize(sp);
        view.setTextColor(color);
        return view;
    }

    public final LinearLayout.LayoutParams buildLayoutParams(int bottomDp) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Only the bottom margin varies, and it sets the vertical spacing between stacked views.
        params.bottomMargin = dpToPx(bottomDp);
        return params;
    }

    public final int dpToPx(int dp) {
        // With a density of 2.75, 24 dp gives 66 px; 44 dp gives 121 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public static String formatSize(long bytes) {
        // Integer division truncates: 2,621,440 bytes gives "2 MB", and 1,048,575 bytes gives
        // "1023 KB".
        return bytes >= 1_048_576 ? bytes / 1_048_576 + " MB" : bytes / 1024 + " KB";
    }
}
