package unnamed;

import android.view.View;

import com.cyvevel.hideapp.picker.FilePickerActivity;

/**
 * A long press on a picker row opens the details of the file the row shows now (its tag).
 */
public final class LongClickListener implements View.OnLongClickListener {
    public final FilePickerActivity activity;
    public final View row;

    public LongClickListener(FilePickerActivity activity, View row) {
        this.activity = activity;
        this.row = row;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        this.activity.showDetails(((FileDescriptorInfo) this.row.getTag()).file, true);
        return true;
    }
}
