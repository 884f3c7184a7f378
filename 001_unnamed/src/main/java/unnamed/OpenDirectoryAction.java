package unnamed;

import com.cyvevel.hideapp.picker.FilePickerActivity;

import java.io.File;

/**
 * Opens a folder at a page and scroll offset; kept by the permission gate and run once storage is
 * readable.
 */
public final class OpenDirectoryAction implements ValueProvider {
    public final FilePickerActivity activity;
    public final File directory;
    public final int page;
    public final int scrollY;

    public OpenDirectoryAction(FilePickerActivity activity, File directory, int page, int scrollY) {
        this.activity = activity;
        this.directory = directory;
        this.page = page;
        this.scrollY = scrollY;
    }

    @Override // unnamed.ValueProvider
    public final Object provide() {
        this.activity.openDirectory(this.page, this.directory, this.scrollY);
        return Unit.INSTANCE;
    }
}
