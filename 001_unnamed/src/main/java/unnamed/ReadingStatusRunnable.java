package unnamed;

import com.cyvevel.hideapp.picker.FilePickerActivity;

/** Shows the file-info loading page only while the same request is still pending and current. */
public final class ReadingStatusRunnable implements Runnable {
    public final FilePickerActivity activity;
    public final int requestId;
    public final int generation;

    public ReadingStatusRunnable(FilePickerActivity activity, int requestId, int generation) {
        this.activity = activity;
        this.requestId = requestId;
        this.generation = generation;
    }

    @Override
    public final void run() {
        FilePickerActivity activity = this.activity;
        int requestId = this.requestId;
        Integer pending = activity.pendingPage;
        if (pending == null || pending != requestId) return;
        if (requestId != activity.requestSeq || this.generation != activity.generation) return;
        activity.showLoading("\u6b63\u5728\u8bfb\u53d6\u6587\u4ef6\u4fe1\u606f", activity.pageTitle, "\u8fd4\u56de");
    }
}
