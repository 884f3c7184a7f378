package unnamed;

import java.util.ArrayList;

/**
 * A position in the sizing graph. targets are the nodes it is placed from, dependents the items
 * waiting on it. Its value is the first target's value plus margin, or plus offset times target's
 * value when a size node is set as target.
 */
public class DependencyNode implements GraphItem {
    public final WidgetRun widget;
    public final ArrayList targets = new ArrayList();
    public final ArrayList dependents = new ArrayList();
    public int margin;
    public int offset;
    public DimensionNode target;
    public boolean resolved;
    public int value;
    public boolean ready;
    /** Set when the owning run places this node itself. */
    public boolean fixed;
    public int mode;

    public DependencyNode(WidgetRun widget) {
        this.widget = widget;
    }

    /** Only the first value counts; every dependent is told once it is set. */
    public void setValue(int value) {
        if (this.resolved) {
            return;
        }
        this.resolved = true;
        this.value = value;
        for (int i = 0; i < this.dependents.size(); i++) {
            GraphItem dependent = (GraphItem) this.dependents.get(i);
            dependent.onResolved(dependent);
        }
    }

    @Override
    public void onResolved(GraphItem item) {
        for (int i = 0; i < this.targets.size(); i++) {
            if (!((DependencyNode) this.targets.get(i)).resolved) {
                return;
            }
        }
        this.ready = true;
        if (this.fixed) {
            this.widget.onResolved(this);
            return;
        }
        // Size nodes only scale the margin; the position comes from a single other target.
        DependencyNode source = null;
        int sources = 0;
        for (int i = 0; i < this.targets.size(); i++) {
            if (!(this.targets.get(i) instanceof DimensionNode)) {
                source = (DependencyNode) this.targets.get(i);
                sources++;
            }
        }
        if (source != null && sources == 1) {
            if (this.target != null) {
                if (!this.target.resolved) {
                    return;
                }
                this.margin = this.offset * this.target.value;
            }
            setValue(source.value + this.margin);
        }
    }

    public void clear() {
        this.targets.clear();
        this.dependents.clear();
        this.resolved = false;
        this.value = 0;
        this.ready = false;
        this.fixed = false;
    }
}
