package unnamed;

import java.util.ArrayList;

public class DimensionNode extends DependencyNode {

    public int pendingCount;
    /** The size the run measured for wrap content, which clampToBounds limits. */
    public int limit;


    public DimensionNode(WidgetRun target) {
        super(target);
        // mode is 2 for HorizontalRun targets and 3 for all others.
        if (target instanceof HorizontalRun) {
            this.mode = 2;
            return;
        }

        this.mode = 3;
    }

    @Override
    public final void setValue(int value) {
        // Only the first resolve counts. Later values are ignored.
        if (!this.resolved) {
            this.resolved = true;
            this.value = value;

            ArrayList listeners = this.dependents;
            // Size is read once, so listeners added during notification are skipped.
            int size = listeners.size();
            for (int index = 0; index < size; index++) {
                GraphItem dependent = (GraphItem) listeners.get(index);
                dependent.onResolved(dependent);
            }

        }
    }
}
