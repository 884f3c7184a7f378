package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.util.HashMap;

/** The constraints of one ConstraintSet, keyed by view id. */
public final class ConstraintStates {
    public final HashMap sets = new HashMap();

    /**
     * Opens the entry for a Constraint, Guideline or Barrier tag. All parts are read from the
     * tag's own attributes, and revision carries the view id from android:id (-1 without one).
     */
    public static ConstraintData createConstraint(Context context, AttributeSet set) {
        ConstraintData constraint = new ConstraintData();
        TypedArray array = context.obtainStyledAttributes(set, new int[] {android.R.attr.id});
        constraint.revision = array.getResourceId(0, -1);
        array.recycle();
        constraint.constraints.parseAttributes(context, set);
        constraint.positionState.parseAttributes(context, set);
        constraint.viewState.loadAttributes(context, set);
        constraint.transformState.parseAttributes(context, set);
        return constraint;
    }
}
