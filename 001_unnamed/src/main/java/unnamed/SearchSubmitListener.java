/*
 * Submits the file picker's search from the given EditText by calling
 * FilePickerActivity.submitSearch. This happens when the keyboard reports a search, done, go or
 * send action, or when a hardware Enter key goes down.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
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
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Enter counts only on key down, so one press submits once. Returning true consumes the
        // event.
        if (CollectionUtils.listOf(new Integer[]{EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_SEND}).contains(Integer.valueOf(actionId))
                || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
            FilePickerActivity.submitSearch(this.editText, this.activity);
            return true;
        }
        // Other actions, such as next, return false so the default handling applies; keyEvent is
        // null for soft-keyboard actions, which is why the check above tests for null.
        return false;
    }
}
