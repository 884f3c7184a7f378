/*
 * Check-change listener that shows or hides one LinearLayout to match the checked state.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

public final class VisibilityToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final LinearLayout target;
    
    public VisibilityToggleListener(final LinearLayout target) {
        this.target = target;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        // getClass acts as a null check on the button.
        compoundButton.getClass();
        final LinearLayout layout = this.target;
        int visibility;
        // Checked makes the layout VISIBLE. Unchecked makes it GONE, which also frees its layout
        // space.
        if (isChecked) {
            visibility = View.VISIBLE;
        }
        else {
            visibility = View.GONE;
        }
        layout.setVisibility(visibility);
    }
}
