package unnamed;

import android.view.View;

/**
 * One side of a widget. type counts from 1: 1 none, 2 left, 3 top, 4 right, 5 bottom, 6 baseline
 * (see StringUtils.anchorTypeName). target is the anchor it is connected to, if any.
 */
public final class WidgetAnchor {
    public final LayoutWidget owner;
    public final int type;
    public WidgetAnchor target;
    public int margin;
    public SolverVariable variable;

    public WidgetAnchor(LayoutWidget owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    /** A gone widget keeps no margin. */
    public final int getMargin() {
        if (this.owner.visibility == View.GONE) {
            return 0;
        }
        return this.margin;
    }
}
