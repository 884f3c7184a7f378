package unnamed;

import android.content.Context;
import android.util.AttributeSet;

/** The Motion part of a view's constraints. -1 and NaN mark values that were not given. */
public final class PositionState {
    public int type;
    public int anchorId;
    public float percentX;
    public float percentY;

    public final void parseAttributes(Context context, AttributeSet set) {
        // These belong to ConstraintLayout's namespace, so they are read by name.
        for (int i = 0, n = set.getAttributeCount(); i < n; i++) {
            switch (set.getAttributeName(i)) {
                case "animateRelativeTo":
                    this.anchorId = set.getAttributeResourceValue(i, this.anchorId);
                    break;
                case "pathMotionArc":
                    this.type = set.getAttributeIntValue(i, this.type);
                    break;
                case "percentX":
                    this.percentX = set.getAttributeFloatValue(i, this.percentX);
                    break;
                case "percentY":
                    this.percentY = set.getAttributeFloatValue(i, this.percentY);
                    break;
                default:
                    break;
            }
        }
    }
}
