/*
 * A Runnable whose action selects one of three jobs on its target. Action 0 refreshes a
 * SearchView's focused state, and action 1 clears the cursor of a SearchView's suggestions adapter
 * when that adapter is a SuggestionsAdapter. Any other action polls the system DownloadManager for
 * an AppUpdateActivity's update download: it reads the download's status and byte count, turns
 * them into progress, buttons and a message, and on success calls startVerify. After each poll it
 * reposts itself every second on the activity's main handler until the activity is finishing.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.CursorAdapter;

import com.cyvevel.oww.update.AppUpdateActivity;

public final class MultiActionRunnable implements Runnable {
    public final int action;
    /**
     * The target is held as a KeyEvent.Callback and cast in each branch; an action paired with the
     * wrong target type fails with ClassCastException.
     */
    public final KeyEvent.Callback target;

    public MultiActionRunnable(KeyEvent.Callback target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                ((SearchView) this.target).updateFocusedState();
                return;
            case 1:
                CursorAdapter adapter = ((SearchView) this.target).suggestionsAdapter;
                if (adapter instanceof SuggestionsAdapter) {
                    adapter.changeCursor(null);
                    return;
                }
                return;
            default:
                AppUpdateActivity appUpdateActivity = (AppUpdateActivity) this.target;
                // No query is made when there is no download id (below 0), while verifying, or
                // once downloaded, but the repost below still happens, so the one-second loop
                // keeps running.
                if (appUpdateActivity.downloadId >= 0 && !appUpdateActivity.verifying && !appUpdateActivity.downloaded) {
                    try {
                        Cursor cursor = appUpdateActivity.downloadManager.query(new DownloadManager.Query().setFilterById(appUpdateActivity.downloadId));
                        try {
                            // A null cursor or an empty result means the download manager has no
                            // row for this id. The id is cleared both in memory and in the
                            // official_app_update preferences, so later runs skip the query, and
                            // the user is offered a retry; the secondary button is relabelled only
                            // when the update is not forced.
                            if (cursor == null || !cursor.moveToFirst()) {
                                appUpdateActivity.downloadId = -1L;
                                appUpdateActivity.getSharedPreferences("official_app_update", Context.MODE_PRIVATE).edit().remove("download_id").apply();
                                appUpdateActivity.setPrimaryButton("重试下载", true);
                                if (!appUpdateActivity.forced) {
                                    appUpdateActivity.secondaryButton.setText("稍后");
                                }
                                appUpdateActivity.setMessage("下载任务已中断，请重试");
                            } else {
                                // A status other than successful, failed, paused and pending is
                                // treated as running.
                                int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                                long bytesSoFar = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
                                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                    // Later runs query again only while verifying and downloaded
                                    // are both false.
                                    appUpdateActivity.startVerify();
                                } else if (status == DownloadManager.STATUS_FAILED) {
                                    // A failed download is removed from DownloadManager before its
                                    // id is cleared. Connectivity is then checked again, and the
                                    // result picks the shown message.
                                    appUpdateActivity.downloadManager.remove(appUpdateActivity.downloadId);
                                    appUpdateActivity.downloadId = -1L;
                                    appUpdateActivity.getSharedPreferences("official_app_update", Context.MODE_PRIVATE).edit().remove("download_id").apply();
                                    appUpdateActivity.setPrimaryButton("重试下载", true);
                                    if (!appUpdateActivity.forced) {
                                        appUpdateActivity.secondaryButton.setText("稍后");
                                    }
                                    if (!AppUtils.isNetworkConnected(appUpdateActivity)) {
                                        AppUtils.notifyNetworkUnavailable();
                                    }
                                    appUpdateActivity.setMessage(AppUtils.isNetworkConnected(appUpdateActivity) ? "下载失败，请重试" : "网络未连接，请检查连接");
                                } else {
                                    // Percent of the expected size, capped at 100. For example,
                                    // 512 of 2048 bytes gives 25, and an overshoot past fileSize
                                    // still shows 100.
                                    int percent = (int) Math.min(100L, (bytesSoFar * 100) / appUpdateActivity.updateInfo.fileSize);
                                    // A fileSize of 0 makes the division above throw
                                    // ArithmeticException, which the RuntimeException catch below
                                    // turns into the waiting message.
                                    appUpdateActivity.progressBar.setProgress(percent);
                                    if (status == DownloadManager.STATUS_PAUSED) {
                                        int reason = cursor.getInt(cursor.getColumnIndexOrThrow("reason"));
                                        // These two reasons always mean the download waits for a network
                                        boolean waitingForNetwork = true;
                                        // Any other pause reason shows the paused message with the
                                        // percent while connected; with no connection it falls
                                        // back to the same network message as the two reasons
                                        // above.
                                        if (reason != DownloadManager.PAUSED_WAITING_FOR_NETWORK && reason != DownloadManager.PAUSED_QUEUED_FOR_WIFI) {
                                            if (AppUtils.isNetworkConnected(appUpdateActivity)) {
                                                appUpdateActivity.setMessage("下载已暂停，稍后重试 · " + percent + "%");
                                                waitingForNetwork = false;
                                            }
                                        }
                                        if (waitingForNetwork) {
                                            AppUtils.notifyNetworkUnavailable();
                                            appUpdateActivity.setMessage("网络未连接，请检查连接");
                                        }
                                    } else if (status == DownloadManager.STATUS_PENDING) {
                                        appUpdateActivity.setMessage("等待下载服务…");
                                    } else {
                                        // A running download, or any status not listed above,
                                        // shows the percent plus the downloaded and total sizes as
                                        // formatted by formatSize.
                                        appUpdateActivity.setMessage("正在下载 " + percent + "% · " + AppUpdateActivity.formatSize(bytesSoFar) + "/" + AppUpdateActivity.formatSize(appUpdateActivity.updateInfo.fileSize));
                                    }
                                }
                            }
                        } catch (Throwable error) {
                            // The cursor is closed here and any close failure is attached to the
                            // original error as suppressed, so the first error is the one
                            // rethrown, as in try-with-resources.
                            if (cursor != null) {
                                try {
                                    cursor.close();
                                } catch (Throwable closeError) {
                                    error.addSuppressed(closeError);
                                }
                            }
                            throw error;
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    } catch (RuntimeException unused) {
                        // Any RuntimeException from the query, the column lookups, the UI calls or
                        // the rethrow above only changes the message here; the repost below still
                        // happens, so polling continues.
                        appUpdateActivity.setMessage("正在等待系统下载服务…");
                    }
                }
                if (!appUpdateActivity.isFinishing()) {
                    // This same instance is posted again each time, so one loop runs at a 1 s
                    // interval; once isFinishing returns true no new post is made and the loop
                    // ends.
                    appUpdateActivity.mainHandler.postDelayed(this, 1000L);
                    return;
                }
                return;
        }
    }
}
