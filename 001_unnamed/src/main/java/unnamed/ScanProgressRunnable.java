/*
 * Shows a snapshot of file-scan counts taken when the runnable was built. Posting it later updates
 * the picker with those numbers only if the scan generation still matches and the activity is
 * neither finishing nor destroyed.
 */
package unnamed;

import android.widget.TextView;

import com.cyvevel.hideapp.picker.FilePickerActivity;

public final class ScanProgressRunnable implements Runnable {

    public final TextView statusView;
    public final int folders; public final int generation; public final int scanned; public final int found; public final FilePickerActivity activity;
    public ScanProgressRunnable(int generation, FilePickerActivity activity, TextView statusView, int scanned, int found, int folders) {
        this.generation = generation;
        this.activity = activity;
        this.statusView = statusView;
        this.scanned = scanned;
        this.found = found;
        this.folders = folders;
    }

    @Override

    public final void run() {
        // A generation mismatch means a newer scan has started, so stale counts are dropped.
        if (this.generation != this.activity.generation || this.activity.isFinishing() || this.activity.isDestroyed()) return;
        if (this.statusView.isAttachedToWindow()) {
            this.statusView.setText("已扫描 " + this.scanned + " 项 · 找到 " + this.found + " 项\n待扫描 " + this.folders + " 个文件夹");
        } else if (this.activity.currentDirectory == null && this.activity.pathView != null) {
            this.activity.pathView.setText("更新中 · 已扫描 " + this.scanned + " 项");
        }
    }
}
