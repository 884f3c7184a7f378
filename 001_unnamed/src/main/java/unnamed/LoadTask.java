package unnamed;

import com.cyvevel.hideapp.picker.FilePickerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Picker list work chosen by kind: 0 shows a list sorted again (UI thread), 1 describes a page
 * ahead of time (work thread), 2 shows the finished result of a browse load (UI thread). The UI
 * kinds drop results whose generation is no longer current.
 */
public final class LoadTask implements Runnable {
    public final int kind;
    public final FilePickerActivity activity;
    public final int generation;
    public final List files;
    public final FileListResult result;
    public final Map descriptors;
    public final int scrollY;
    public final String subtitle;

    public LoadTask(int generation, FilePickerActivity activity, ArrayList sorted) {
        this(0, activity, generation, sorted, null, null, 0, null);
    }

    public LoadTask(FilePickerActivity activity, List page, int generation, int kind) {
        this(kind, activity, generation, page, null, null, 0, null);
    }

    public LoadTask(FilePickerActivity activity, int generation, FileListResult result, Map descriptors, int scrollY,
            String subtitle) {
        this(2, activity, generation, result.files, result, descriptors, scrollY, subtitle);
    }

    public LoadTask(int kind, FilePickerActivity activity, int generation, List files, FileListResult result, Map descriptors,
            int scrollY, String subtitle) {
        this.kind = kind;
        this.activity = activity;
        this.generation = generation;
        this.files = files;
        this.result = result;
        this.descriptors = descriptors;
        this.scrollY = scrollY;
        this.subtitle = subtitle;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FilePickerActivity activity = this.activity;
        if (this.kind == 1) {
            activity.describeFiles(this.files, this.generation);
            return;
        }
        if (this.generation != activity.generation || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (this.kind == 0) {
            activity.entries = this.files;
            activity.loadPage(false);
            return;
        }
        activity.directoryGeneration = null;
        activity.descriptorMap = this.descriptors;
        activity.entries = this.files;
        activity.pageSubtitle = this.subtitle;
        activity.loadPage(false);
        if (this.scrollY > 0 && activity.scrollView != null) {
            // Posted so the offset applies after the new rows are laid out.
            activity.scrollView.post(new ArgumentRunnable(activity, new BrowseState(activity.pageType, activity.currentDirectory,
                    activity.pageTitle, this.files, this.descriptors, activity.currentPage, activity.pageSubtitle, this.scrollY), 9));
        }
    }
}
