/*
 * Chooses one ScrollListener implementation at construction by the running API level and keeps it
 * for the helper's lifetime.
 */
package unnamed;

import android.os.Build;

import androidx.core.widget.NestedScrollView;

public final class ScrollHelper {
    public final ScrollListener impl;

    public ScrollHelper(NestedScrollView nestedScrollView) {
        // API 35 and newer get ScrollFeedbackAdapter; older releases get SharedObject(12).
        if (Build.VERSION.SDK_INT >= 35) {
            this.impl = new ScrollFeedbackAdapter(nestedScrollView);
        } else {
            this.impl = new SharedObject(12);
        }
    }
}
