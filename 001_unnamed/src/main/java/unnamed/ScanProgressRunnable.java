package unnamed;

import android.widget.TextView;

import com.cyvevel.hideapp.picker.FilePickerActivity;

/**
 * Progress snapshot posted from a file scan. The counts are fixed when it is created.
 */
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
        ScanProgressRunnable ScanProgressRunnableThis = this;
        // Skipped when a newer scan has bumped the generation, or when the activity is finishing
        // or destroyed.
        if (ScanProgressRunnableThis.generation != ScanProgressRunnableThis.activity.generation || ScanProgressRunnableThis.activity.isFinishing() || ScanProgressRunnableThis.activity.isDestroyed()) return;
        if (ScanProgressRunnableThis.statusView.isAttachedToWindow()) {
            ScanProgressRunnableThis.statusView.setText("已扫描 " + ScanProgressRunnableThis.scanned + " 项 · 找到 " + ScanProgressRunnableThis.found + " 项\n待扫描 " + ScanProgressRunnableThis.folders + " 个文件夹");
        } else if (ScanProgressRunnableThis.activity.currentDirectory == null && ScanProgressRunnableThis.activity.pathView != null) {
            ScanProgressRunnableThis.activity.pathView.setText("更新中 · 已扫描 " + ScanProgressRunnableThis.scanned + " 项");
        }
    }
}
