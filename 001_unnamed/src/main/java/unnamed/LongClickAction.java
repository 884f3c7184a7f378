package unnamed;

import android.view.View;

/** Runs action on a long click and consumes it, so no click follows the long press. */
public final class LongClickAction implements View.OnLongClickListener {
    public final ValueProvider action;

    public LongClickAction(ValueProvider action) {
        this.action = action;
    }

    @Override
    public final boolean onLongClick(View view) {
        action.provide();
        return true;
    }
}
