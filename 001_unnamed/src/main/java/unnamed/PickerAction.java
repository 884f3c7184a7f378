package unnamed;

import android.widget.Toast;

import com.cyvevel.hideapp.picker.FilePickerActivity;

import java.io.File;

/**
 * A file picker action on one file, chosen by kind: 0 opens it (a folder is browsed, an image
 * previewed, an APK returned), 1 and 5 toggle a favourite folder (details page, list page), 2 and
 * 6 return the file (details page, image viewer), 3 and 4 browse a storage root or a favourite.
 */
public final class PickerAction implements ValueProvider {
    public final FilePickerActivity activity;
    public final File file;
    public final int kind;

    public PickerAction(File file, FilePickerActivity activity) {
        this(activity, file, 0);
    }

    public PickerAction(FilePickerActivity activity, File file, int kind) {
        this.activity = activity;
        this.file = file;
        this.kind = kind;
    }

    @Override // unnamed.ValueProvider
    public final Object provide() {
        FilePickerActivity activity = this.activity;
        File file = this.file;
        switch (this.kind) {
            case 0:
                if (file.isDirectory()) {
                    activity.openDirectory(0, file, 0);
                } else if (activity.selectImage) {
                    // Opened from its details page, Back from the viewer returns there; opened
                    // from a list, it returns to the list snapshot.
                    activity.pendingDirectory = activity.pageType == ScreenType.DETAILS ? file : null;
                    activity.previewImage(file);
                } else {
                    activity.finishWithFile(file);
                }
                return Unit.INSTANCE;
            case 1:
                Toast.makeText(activity, activity.toggleFavorite(file) ? "已收藏" : "已取消收藏", Toast.LENGTH_SHORT).show();
                // Rebuilt so the button shows the new state.
                activity.showDetails(file, false);
                return Unit.INSTANCE;
            case 2:
            case 6:
                activity.finishWithFile(file);
                return Unit.INSTANCE;
            case 3:
            case 4:
                activity.openDirectory(0, file, 0);
                return Unit.INSTANCE;
            case 5:
                Toast.makeText(activity, activity.toggleFavorite(file) ? "已收藏" : "已取消收藏", Toast.LENGTH_SHORT).show();
                activity.renderPage(false);
                return Unit.INSTANCE;
            default:
                throw new UnreachableException();
        }
    }
}
