package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.cyvevel.hideapp.picker.FilePickerActivity;

import java.io.File;

/**
 * The file picker's actions that need nothing but the activity, chosen by kind. Every kind returns
 * Unit.INSTANCE except 18 and 20, the initialisers of the picker's lazies (scan cache, preferences).
 */
public final class ClickAction implements ValueProvider {
    public final FilePickerActivity activity;
    public final int kind;

    public ClickAction(FilePickerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override // unnamed.ValueProvider
    public final Object provide() {
        FilePickerActivity activity = this.activity;
        switch (this.kind) {
            case 0:
            case 9:
            case 21:
                activity.requestStoragePermission();
                return Unit.INSTANCE;
            case 1:
                // Back from the details page returns to the list it was opened from.
                activity.restoreFromState();
                return Unit.INSTANCE;
            case 2:
                activity.openCategory("recent", "最近");
                return Unit.INSTANCE;
            case 3:
                activity.openCategory("images", "图片");
                return Unit.INSTANCE;
            case 4:
                activity.openDirectory(0, new File(AppUtils.storageRoot(), Environment.DIRECTORY_DCIM), 0);
                return Unit.INSTANCE;
            case 5:
            case 10:
            case 24:
                activity.launchDocumentPicker();
                return Unit.INSTANCE;
            case 6:
                activity.openCategory("apk", "APK 安装包");
                return Unit.INSTANCE;
            case 7:
                activity.openDirectory(0, new File(AppUtils.storageRoot(), Environment.DIRECTORY_DOWNLOADS), 0);
                return Unit.INSTANCE;
            case 8:
            case 14:
                activity.showFavorites();
                return Unit.INSTANCE;
            case 11:
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                return Unit.INSTANCE;
            case 12:
            case 15:
            case 23:
                activity.showHome();
                return Unit.INSTANCE;
            case 13:
            case 16:
            case 19:
                // Loading pages, list pages and the image viewer leave the way Back does.
                activity.onBackPressed();
                return Unit.INSTANCE;
            case 17: {
                // Cycles name, date, size. The list is sorted again off the UI thread and shown
                // from its first page.
                SortOrder next = (SortOrder) SortOrder.ENTRIES.get((activity.sortOrder.ordinal() + 1) % SortOrder.ENTRIES.size());
                activity.sortOrder = next;
                activity.currentPage = 0;
                activity.workExecutor.execute(new FilePickerRunnable(activity, activity.entries, next, activity.generation));
                return Unit.INSTANCE;
            }
            case 18:
                return new ScanCache(new File(activity.getCacheDir(), "picker-scan"));
            case 20:
                return activity.getSharedPreferences("file_picker", Context.MODE_PRIVATE);
            case 22:
                if (activity.currentPage > 0) {
                    activity.currentPage--;
                    activity.loadPage(true);
                }
                return Unit.INSTANCE;
            default:
                throw new UnreachableException();
        }
    }
}
