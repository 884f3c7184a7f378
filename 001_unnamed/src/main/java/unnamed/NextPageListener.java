package unnamed;

import com.cyvevel.hideapp.picker.FilePickerActivity;

/**
 * "下一页" of a picker list with pages pages; does nothing on the last page.
 */
public final class NextPageListener implements ValueProvider {
    public final FilePickerActivity activity;
    public final int pages;

    public NextPageListener(FilePickerActivity activity, int pages) {
        this.activity = activity;
        this.pages = pages;
    }

    @Override // unnamed.ValueProvider
    public final Object provide() {
        FilePickerActivity activity = this.activity;
        if (activity.currentPage < this.pages - 1) {
            activity.currentPage++;
            activity.loadPage(true);
        }
        return Unit.INSTANCE;
    }
}
