/*
 * Wraps single Android framework calls in static helpers: each method passes its arguments
 * straight to one accessibility, velocity or view-configuration API and returns that result
 * unchanged. The exception is readBoundsInWindow, which fills the caller's Rect in place instead
 * of returning. No argument is checked, so a null receiver fails with NullPointerException at the
 * forwarded call. The fling limits are the framework's scaled values for a given input device,
 * axis and source.
 */
package unnamed;

import android.graphics.Rect;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityNodeInfo;

public abstract class AccessibilityHelper {
    public static AccessibilityNodeInfo.AccessibilityAction getScrollInDirectionAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_IN_DIRECTION;
    }

    public static float getAxisVelocity(final VelocityTracker velocityTracker, final int axis) {
        return velocityTracker.getAxisVelocity(axis);
    }

    public static void readBoundsInWindow(final AccessibilityNodeInfo nodeInfo, final Rect bounds) {
        nodeInfo.getBoundsInWindow(bounds);
    }

    public static CharSequence getContainerTitle(final AccessibilityNodeInfo nodeInfo) {
        return nodeInfo.getContainerTitle();
    }

    public static int getMaxFlingVelocity(final ViewConfiguration viewConfig, final int inputDeviceId, final int axis, final int source) {
        return viewConfig.getScaledMaximumFlingVelocity(inputDeviceId, axis, source);
    }

    public static int getMinFlingVelocity(final ViewConfiguration viewConfig, final int inputDeviceId, final int axis, final int source) {
        return viewConfig.getScaledMinimumFlingVelocity(inputDeviceId, axis, source);
    }

    public static boolean isDataSensitive(final AccessibilityNodeInfo nodeInfo) {
        return nodeInfo.isAccessibilityDataSensitive();
    }
}
