package unnamed;

import android.view.View;

import com.cyvevel.hideapp.picker.FilePickerActivity;

import java.util.List;

/**
 * Renders a picker page once FileListUpdater has described it, if that page request (sequence and
 * generation) is still the current one, then describes the next page ahead.
 */
public final class PageRefresher implements Runnable {
    public final int sequence;
    public final FilePickerActivity activity;
    public final int generation;
    public final boolean animate;
    public final List items;
    public final int page;

    public PageRefresher(int sequence, FilePickerActivity activity, int generation, boolean animate, List items, int page) {
        this.sequence = sequence;
        this.activity = activity;
        this.generation = generation;
        this.animate = animate;
        this.items = items;
        this.page = page;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FilePickerActivity activity = this.activity;
        Integer pending = activity.pendingPage;
        if (pending == null || pending.intValue() != this.sequence || this.sequence != activity.requestSeq
                || this.generation != activity.generation || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.pendingPage = null;
        // The rows are reused only while they are still shown; a loading page shown meanwhile
        // (ReadingStatusRunnable) replaced them.
        boolean reuse = this.animate && !activity.pageLayouts.isEmpty() && ((View) activity.pageLayouts.get(0)).isAttachedToWindow();
        activity.renderPage(reuse);
        activity.prefetchPage(this.items, this.page + 1, this.generation);
    }
}
