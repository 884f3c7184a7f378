package unnamed;

import android.app.DownloadManager;
import android.database.Cursor;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.CursorAdapter;

import com.cyvevel.oww.update.AppUpdateActivity;

/**
 * Runnable whose work depends on action: 0 and 1 act on a SearchView target, and any other value
 * polls the update download of an AppUpdateActivity target and then reposts itself.
 */
public final class MultiActionRunnable implements Runnable {
    public final int action;
    public final KeyEvent.Callback target;

    public MultiActionRunnable(KeyEvent.Callback target, int i) {
        this.action = i;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                ((SearchView) this.target).l();
                return;
            case 1:
                // Only a SuggestionsAdapter has its cursor cleared; any other adapter is left
                // untouched.
                CursorAdapter adapter = ((SearchView) this.target).O;
                if (adapter instanceof SuggestionsAdapter) {
                    adapter.changeCursor(null);
                    return;
                }
                return;
            default:
                AppUpdateActivity appUpdateActivity = (AppUpdateActivity) this.target;
                // Polls only while a download id is stored and the file is neither being verified
                // nor done; otherwise it just reschedules.
                if (appUpdateActivity.downloadId >= 0 && !appUpdateActivity.verifying && !appUpdateActivity.downloaded) {
                    try {
                        Cursor cursorQuery = appUpdateActivity.downloadManager.query(new DownloadManager.Query().setFilterById(appUpdateActivity.downloadId));
                        try {
                            // A null or empty cursor means DownloadManager no longer knows this
                            // id, so the saved id is dropped and the download is not resumed on
                            // the next start.
                            if (cursorQuery == null || !cursorQuery.moveToFirst()) {
                                appUpdateActivity.downloadId = -1L;
                                appUpdateActivity.getSharedPreferences("official_app_update", 0).edit().remove("download_id").apply();
                                appUpdateActivity.setPrimaryButton("重试下载", true);
                                if (!appUpdateActivity.forced) {
                                    appUpdateActivity.secondaryButton.setText("稍后");
                                }
                                appUpdateActivity.setMessage("下载任务已中断，请重试");
                            } else {
                                // The status values are DownloadManager constants: 8 is
                                // successful, 16 failed, 4 paused and 1 pending; anything else is
                                // treated as running.
                                int i = cursorQuery.getInt(cursorQuery.getColumnIndexOrThrow("status"));
                                long j = cursorQuery.getLong(cursorQuery.getColumnIndexOrThrow("bytes_so_far"));
                                if (i == 8) {
                                    appUpdateActivity.startVerify();
                                } else if (i == 16) {
                                    // The failed entry is removed from DownloadManager before its
                                    // id is forgotten, so it is not left orphaned.
                                    appUpdateActivity.downloadManager.remove(appUpdateActivity.downloadId);
                                    appUpdateActivity.downloadId = -1L;
                                    appUpdateActivity.getSharedPreferences("official_app_update", 0).edit().remove("download_id").apply();
                                    appUpdateActivity.setPrimaryButton("重试下载", true);
                                    if (!appUpdateActivity.forced) {
                                        appUpdateActivity.secondaryButton.setText("稍后");
                                    }
                                    Handler handler = NetworkBanner.mainHandler;
                                    if (!AppUtils.isNetworkConnected(appUpdateActivity)) {
                                        AppUtils.notifyNetworkUnavailable();
                                    }
                                    appUpdateActivity.setMessage(AppUtils.isNetworkConnected(appUpdateActivity) ? "下载失败，请重试" : "网络未连接，请检查连接");
                                } else {
                                    // Percent of the expected size, capped at 100. For example,
                                    // 512 of 2048 bytes gives 25, and an overshoot past fileSize
                                    // still shows 100.
                                    int iMin = (int) Math.min(100L, (j * 100) / appUpdateActivity.updateInfo.fileSize);
                                    appUpdateActivity.progressBar.setProgress(iMin);
                                    if (i == 4) {
                                        int i2 = cursorQuery.getInt(cursorQuery.getColumnIndexOrThrow("reason"));
                                        // reasons 2 and 3 always mean the download waits for a network
                                        boolean waitingForNetwork = true;
                                        if (i2 != 2 && i2 != 3) {
                                            Handler handler2 = NetworkBanner.mainHandler;
                                            if (AppUtils.isNetworkConnected(appUpdateActivity)) {
                                                appUpdateActivity.setMessage("下载已暂停，稍后重试 · " + iMin + "%");
                                                waitingForNetwork = false;
                                            }
                                        }
                                        if (waitingForNetwork) {
                                            Handler handler3 = NetworkBanner.mainHandler;
                                            AppUtils.notifyNetworkUnavailable();
                                            appUpdateActivity.setMessage("网络未连接，请检查连接");
                                        }
                                    } else if (i == 1) {
                                        appUpdateActivity.setMessage("等待下载服务…");
                                    } else {
                                        appUpdateActivity.setMessage("正在下载 " + iMin + "% · " + AppUpdateActivity.formatSize(j) + "/" + AppUpdateActivity.formatSize(appUpdateActivity.updateInfo.fileSize));
                                    }
                                }
                            }
                        } catch (Throwable th) {
                            // Hand-written try-with-resources: the cursor is closed on failure
                            // too, and an error while closing is attached as suppressed so the
                            // first error is the one rethrown.
                            if (cursorQuery != null) {
                                try {
                                    cursorQuery.close();
                                } catch (Throwable th2) {
                                    th.addSuppressed(th2);
                                }
                            }
                            throw th;
                        }
                        if (cursorQuery != null) {
                            cursorQuery.close();
                        }
                    } catch (RuntimeException unused) {
                        appUpdateActivity.setMessage("正在等待系统下载服务…");
                    }
                }
                // Reposts every 1000 ms until the activity is finishing, which is the only thing
                // that ends the loop.
                if (!appUpdateActivity.isFinishing()) {
                    appUpdateActivity.mainHandler.postDelayed(this, 1000L);
                    return;
                }
                return;
        }
    }
}
