package unnamed;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * ConstraintLayout's layout params with the baseline flag readable here: the library keeps its own
 * (needsBaseline) package-private.
 */
public final class ViewLayoutParams extends ConstraintLayout.LayoutParams {
    /** Set when another view is constrained to this view's baseline. */
    public boolean forceBaseline;

    public ViewLayoutParams(int width, int height) {
        super(width, height);
    }
}
