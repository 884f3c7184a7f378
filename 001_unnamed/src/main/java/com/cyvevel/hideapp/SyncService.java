package com.cyvevel.hideapp;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.AuthClient;
import unnamed.AuthSessionStore;
import unnamed.AuthStateHandler;
import unnamed.CommonUtils;
import unnamed.HideAppManager;
import unnamed.SyncServiceTask;
import unnamed.SyncSettings;

/**
 * The receiving service: it fetches the APKs the phone side sent through the account server and
 * installs each as a hidden app, reporting every step to the server and, through the SYNC_STATUS
 * broadcast, to the open screens. Each start runs one pass; with 自动接收手机 APK on, it passes
 * again every 30 s, otherwise it stops after the pass.
 */
public final class SyncService extends Service {
    /** The service's last status line, shown on the home and transfers cards. */
    public static volatile String statusText = "接收服务未启动";
    /** The phone transfers of the last 24 hours, as the server listed them, with this device's progress. */
    public static volatile JSONArray transfers = new JSONArray();
    /** The transfers of the current pass still to fetch and install. */
    public static volatile JSONArray pendingEntries = new JSONArray();

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ExecutorService worker = Executors.newSingleThreadExecutor();
    public AuthClient auth;
    /** A pass is queued or running; further starts wait for it. */
    public volatile boolean passRunning;

    @Override
    public final void onCreate() {
        super.onCreate();
        auth = new AuthClient(this);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        mainHandler.removeCallbacksAndMessages(null);
        startSync(this);
        // After the system stops it, the next sync or resume starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        worker.shutdownNow();
        AuthClient client = auth;
        if (client != null) {
            client.shutdown();
        }
        super.onDestroy();
    }

    /** Queues one pass on the service's worker unless one is already queued or running. */
    public static void startSync(SyncService service) {
        if (service.passRunning) {
            return;
        }
        service.passRunning = true;
        service.worker.execute(new SyncServiceTask(service, 0));
    }

    /**
     * One pass, on the worker: list the transfers, then fetch, check and install every queued one.
     * Installing needs the account verified by the server, as a local install does.
     */
    public final void runSync() {
        try {
            AuthClient client = auth;
            if (client.sessionStore.loadSession() == null) {
                updateStatus("未登录统一账号，无法接收手机传输");
                return;
            }
            updateStatus("正在检查手机传输…");
            JSONArray list = client.request(10, new JSONObject()).optJSONArray("transfers");
            transfers = list != null ? list : new JSONArray();
            JSONArray pending = new JSONArray();
            for (int i = 0; i < transfers.length(); i++) {
                JSONObject entry = transfers.optJSONObject(i);
                if (entry != null && CommonUtils.areEqual(entry.optString("status"), "queued")) {
                    pending.put(entry);
                }
            }
            pendingEntries = pending;
            if (pending.length() == 0) {
                updateStatus("已连接 · 暂无新的手机传输");
                return;
            }
            AuthSessionStore cloud = new AuthSessionStore(this, 1);
            synchronized (AuthSessionStore.syncLock) {
                cloud.syncSettings(client);
            }
            int installed = 0;
            for (int i = 0; i < pending.length(); i++) {
                if (receive(pending.getJSONObject(i), cloud)) {
                    installed++;
                }
            }
            pendingEntries = new JSONArray();
            updateStatus("已接收 " + installed + "/" + pending.length() + " 个手机传输");
        } catch (Throwable e) {
            updateStatus(AppUtils.isNetworkError(e) ? "网络未连接，请检查连接" : "同步失败：" + CommonUtils.describe(e));
        } finally {
            passRunning = false;
            // With automatic receiving on, the next pass comes in 30 s; otherwise the service ends.
            boolean again = new SyncSettings(this).isSyncEnabled();
            mainHandler.postDelayed(new SyncServiceTask(this, again ? 2 : 1), again ? 30000L : 0L);
        }
    }

    /** Fetches, checks and installs one transfer; the outcome is reported either way. */
    public final boolean receive(JSONObject entry, AuthSessionStore cloud) {
        String packageName = entry.optString("package_name");
        File file = new File(getCacheDir(), "transfer-" + entry.optLong("id") + ".apk");
        try {
            reportStatus(this, packageName, "downloading", 0, null, null, 56);
            auth.download(entry.optString("download_url"), file, new AuthStateHandler(this, packageName, 2));
            reportStatus(this, packageName, "verifying", 100, null, null, 56);
            if (!sha256(file).equalsIgnoreCase(entry.optString("sha256"))) {
                throw new IllegalStateException("文件校验失败，请在手机上重新上传");
            }
            if (!cloud.isMembershipActive()) {
                throw new IllegalStateException("ACCOUNT_VALIDATION_REQUIRED: 请先完成账号云控验证");
            }
            reportStatus(this, packageName, "installing", 100, null, null, 56);
            new HideAppManager(this, 0).importApk(file, cloud.hasProAccess());
            reportStatus(this, packageName, "installed", 100, null, null, 56);
            return true;
        } catch (Throwable e) {
            reportStatus(this, packageName, "failed", 0, CommonUtils.describe(e), String.valueOf(e), 0);
            return false;
        } finally {
            file.delete();
        }
    }

    /** Sets the status line and tells the open screens. */
    public final void updateStatus(String text) {
        statusText = text;
        sendBroadcast(new Intent("com.cyvevel.hideapp.SYNC_STATUS").setPackage(getPackageName()));
    }

    /**
     * Records a transfer's step on its entry (found by package name), tells the server (api 13)
     * and the open screens. defaults marks the error texts left out (8 and 16), which are then
     * cleared. A server that cannot be told keeps the step on this device only.
     */
    public static void reportStatus(SyncService service, String packageName, String status, int progress, String errorZh, String errorRaw, int defaults) {
        String zh = (defaults & 8) != 0 || errorZh == null ? "" : errorZh;
        String raw = (defaults & 16) != 0 || errorRaw == null ? "" : errorRaw;
        JSONObject entry = null;
        JSONArray list = transfers;
        for (int i = 0; i < list.length(); i++) {
            JSONObject candidate = list.optJSONObject(i);
            if (candidate != null && CommonUtils.areEqual(candidate.optString("package_name"), packageName)) {
                entry = candidate;
            }
        }
        try {
            if (entry != null) {
                entry.put("status", status).put("progress", progress).put("error_zh", zh).put("error_raw", raw);
                service.auth.request(13, new JSONObject().put("id", entry.optLong("id")).put("status", status)
                        .put("progress", progress).put("error_zh", zh).put("error_raw", raw));
            }
        } catch (Throwable e) {
            // Reporting is best effort: the install goes on when the server misses a step.
        }
        service.sendBroadcast(new Intent("com.cyvevel.hideapp.SYNC_STATUS").setPackage(service.getPackageName()));
    }

    public static String sha256(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[65536];
            int read;
            while ((read = in.read(buffer)) >= 0) {
                digest.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
