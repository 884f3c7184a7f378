package unnamed;

import java.util.ArrayList;

public final class ScheduleCalculator {

    public WidgetRun startNode;
    public ArrayList nodes;

    /**
     * Minimum position reachable from edge. It walks every outgoing edge, adding its margin to
     * value, and a RootNode widget returns value unchanged.
     */
    public static long computeLatest(DependencyNode edge, long value) {
        WidgetRun widget = edge.widget;
        ArrayList items = edge.dependents;
        if (widget instanceof RootNode) {
            return value;
        } else {
            int size = items.size();
            long latest = value;

            for (int i = 0; i < size; i++) {
                GraphItem item = (GraphItem) items.get(i);
                if (item instanceof DependencyNode) {
                    DependencyNode next = (DependencyNode) item;
                    // Edges that point back into the same widget are skipped, so the walk leaves
                    // the widget instead of revisiting its own anchors.
                    if (next.widget != widget) {
                        latest = Math.min(latest, computeLatest(next, next.margin + value));
                    }
                }
            }

            DependencyNode right = widget.rightAnchor;
            DependencyNode left = widget.leftAnchor;
            // Entering through the right anchor places the left one at value minus the widget's
            // size. For example, value 300 with size 100 gives left at 200, and the result is also
            // capped at 200 minus left.margin.
            if (edge == right) {
                long start = value - widget.resolvedValue();
                return Math.min(Math.min(latest, computeLatest(left, start)), start - left.margin);
            }

            return latest;
        }
    }

    /**
     * Mirror of computeLatest: takes the maximum instead of the minimum, and crosses the widget
     * from left to right.
     */
    public static long computeEarliest(DependencyNode edge, long value) {
        WidgetRun widget = edge.widget;
        ArrayList items = edge.dependents;
        if (widget instanceof RootNode) {
            return value;
        } else {
            int size = items.size();
            long earliest = value;

            for (int i = 0; i < size; i++) {
                GraphItem item = (GraphItem) items.get(i);
                if (item instanceof DependencyNode) {
                    DependencyNode next = (DependencyNode) item;
                    if (next.widget != widget) {
                        earliest = Math.max(earliest, computeEarliest(next, next.margin + value));
                    }
                }
            }

            DependencyNode left = widget.leftAnchor;
            DependencyNode right = widget.rightAnchor;
            // Entering through the left anchor places the right one at value plus size. For
            // example, value 50 with size 100 gives right at 150, and the result is at least 150
            // minus right.margin.
            if (edge == left) {
                long end = widget.resolvedValue() + value;
                return Math.max(Math.max(earliest, computeEarliest(right, end)), end - right.margin);
            }

            return earliest;
        }
    }
}
