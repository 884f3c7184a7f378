package unnamed;

import android.os.Build;

import androidx.core.widget.NestedScrollView;

public final class ScrollHelper {
    public final ScrollHelperImpl impl;

    public ScrollHelper(NestedScrollView nestedScrollView) {
        // API 35 and newer get ModernScrollHelper; older releases get SharedObject(12).
        if (Build.VERSION.SDK_INT >= 35) {
            this.impl = new ModernScrollHelper(nestedScrollView);
        } else {
            this.impl = new SharedObject(12);
        }
    }
}
