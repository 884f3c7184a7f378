package unnamed;

import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.cyvevel.hideapp.auth.AuthActivity;

public final class VisibilityToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final LinearLayout target;
    
    public VisibilityToggleListener(final LinearLayout target) {
        this.target = target;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        final int flags = AuthActivity.NONE;
        // getClass() rejects a null button with NullPointerException.
        compoundButton.getClass();
        final LinearLayout layout = this.target;
        int visibility;
        // Checked makes the layout VISIBLE (0). Unchecked makes it GONE (8), which also frees its
        // layout space.
        if (b) {
            visibility = 0;
        }
        else {
            visibility = 8;
        }
        layout.setVisibility(visibility);
    }
}
