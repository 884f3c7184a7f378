/*
 * Constraint helper view that forwards margin and gone-widget settings to the Barrier in params,
 * which must be set before those calls. type is kept only in this view.
 */
package unnamed;

import android.content.Context;

import androidx.constraintlayout.core.widgets.Barrier;
import androidx.constraintlayout.widget.ConstraintHelper;

public final class MarginView extends ConstraintHelper {
    public int state;
    public int type;
    public Barrier params;

    public MarginView(final Context context) {
        super(context);
    }

    public int getMargin() {
        return this.params.getMargin();
    }

    public int getType() {
        return this.type;
    }

    public void setAllowsGoneWidget(final boolean allowsGoneWidget) {
        this.params.setAllowsGoneWidget(allowsGoneWidget);
    }

    public void setDpMargin(final int dp) {
        // Converts dp to pixels, rounding half up: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 pixels.
        this.params.setMargin((int)(dp * this.getResources().getDisplayMetrics().density + 0.5f));
    }

    public void setMargin(final int margin) {
        this.params.setMargin(margin);
    }

    public void setType(final int type) {
        this.type = type;
    }
}
