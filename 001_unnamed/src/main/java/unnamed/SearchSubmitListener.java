package unnamed;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvevel.hideapp.picker.FilePickerActivity;

public final class SearchSubmitListener implements TextView.OnEditorActionListener {
    public final EditText editText;
    public final FilePickerActivity activity;

    public SearchSubmitListener(EditText editText, FilePickerActivity filePickerActivity) {
        this.editText = editText;
        this.activity = filePickerActivity;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        int pickerMode = FilePickerActivity.COLOR_SURFACE;
        // 3, 6, 2 and 4 are the IME search, done, go and send actions. Enter, key code 66, counts
        // only on key down, so one press submits once. Returning true consumes the event.
        if (CollectionUtils2.listOf(new Integer[]{3, 6, 2, 4}).contains(Integer.valueOf(i)) || (keyEvent != null && keyEvent.getKeyCode() == 66 && keyEvent.getAction() == 0)) {
            FilePickerActivity.submitSearch(this.editText, this.activity);
            return true;
        }
        return false;
    }
}
