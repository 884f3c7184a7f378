package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cyvevel.hideapp.picker.FilePickerActivity;

/**
 * Taps on the search icon at the start of the picker's search box submit the search; other touches
 * go on to the text field.
 */
public final class TouchListener implements View.OnTouchListener {
    public final EditText text;
    public final FilePickerActivity activity;

    public TouchListener(EditText text, FilePickerActivity activity) {
        this.text = text;
        this.activity = activity;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent event) {
        // The compound padding covers the padding, the icon and the gap after it.
        if (event.getAction() == MotionEvent.ACTION_UP && this.text.getCompoundDrawables()[0] != null
                && event.getX() <= this.text.getCompoundPaddingLeft()) {
            FilePickerActivity.submitSearch(this.text, this.activity);
            return true;
        }
        return false;
    }
}
