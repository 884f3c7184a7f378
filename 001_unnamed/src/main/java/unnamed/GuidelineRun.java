/*
 * Places a guide widget inside a dependency graph through a single anchor, leftAnchor.
 * setupDimension ties that anchor to the parent's horizontal run (orientation 1) or vertical run:
 * at an offset from the parent's start, at an offset back from its end, or as a fraction of the
 * end anchor. It also registers the widget's own start and end anchors as dependents. onResolved
 * works out the fractional value once the anchor is ready, and computeDimension then copies the
 * value into the widget's origin.
 */
package unnamed;

public final class GuidelineRun extends WidgetRun {

    public GuidelineRun(LayoutWidget widget) {
        super(widget);
    }

    @Override
    public final void computeDimension() {
        DependencyNode anchor = this.leftAnchor;
        LayoutWidget widget = this.widget;
        int orientation = ((GuideWidget) widget).orientation;
        // Orientation 1 stores the value as originX; any other orientation stores it as
        // originY.
        if (orientation == 1) {
            widget.originX = anchor.value;
        } else {
            widget.originY = anchor.value;
        }
    }

    @Override
    public final void reset() {
        // Only the guide's anchor is cleared; links to and from the parent's anchors are left in
        // place.
        this.leftAnchor.clear();
    }

    @Override
    public final boolean canResolve() {
        // The run never reports that it can resolve by itself; its value comes only through its
        // anchor.
        return false;
    }

    /**
     * Links both ways: the given edge becomes a dependent of the guide anchor, and the guide
     * anchor becomes one of the edge's targets, so the widget's start and end follow the guide.
     */
    public final void addDependency(DependencyNode edge) {
        DependencyNode solvableAnchor = this.leftAnchor;
        solvableAnchor.dependents.add(edge);
        edge.targets.add(solvableAnchor);
    }

    @Override
    public final void onResolved(GraphItem item) {
        DependencyNode edge = this.leftAnchor;
        boolean ready = edge.ready;
        // Nothing happens until the anchor is ready, or once it is already resolved, so a value
        // set earlier is never overwritten.
        if (!ready) {
            return;
        }
        boolean resolved = edge.resolved;
        if (resolved) {
            return;
        }
        // The first target is the parent anchor added in setupDimension, so the guide depends on
        // the anchor list being empty before that call.
        DependencyNode guidelineTargetEdge = (DependencyNode) edge.targets.get(0);
        float value = (float) guidelineTargetEdge.value;
        float guidePercent = ((GuideWidget) this.widget).guidePercent;
        // Rounds half up for positive values, for example 1001 * 0.5 + 0.5 = 501.0, which gives
        // 501.
        int newValue = (int) (value * guidePercent + 0.5F);
        edge.setValue(newValue);
    }

    @Override
    public final void setupDimension() {
        LayoutWidget widget = this.widget;
        int guideBegin = ((GuideWidget) widget).guideBegin;
        int guideEnd = ((GuideWidget) widget).guideEnd;
        int orientation = ((GuideWidget) widget).orientation;
        DependencyNode leftAnchor = this.leftAnchor;
        if (orientation == 1) {
            // A value of -1 means unset, and guideBegin wins when both offsets are set.
            if (guideBegin != -1) {
                leftAnchor.targets.add(widget.parentWidget.horizontalRun.leftAnchor);
                widget.parentWidget.horizontalRun.leftAnchor.dependents.add(leftAnchor);
                leftAnchor.margin = guideBegin;
            } else if (guideEnd != -1) {
                leftAnchor.targets.add(widget.parentWidget.horizontalRun.rightAnchor);
                widget.parentWidget.horizontalRun.rightAnchor.dependents.add(leftAnchor);
                // The margin is negated so the guide sits guideEnd units before the parent's end
                // anchor.
                leftAnchor.margin = -guideEnd;
            } else {
                // With neither offset set, the anchor is marked fixed and targets the parent's end
                // anchor, which onResolved scales by guidePercent.
                leftAnchor.fixed = true;
                leftAnchor.targets.add(widget.parentWidget.horizontalRun.rightAnchor);
                widget.parentWidget.horizontalRun.rightAnchor.dependents.add(leftAnchor);
            }
            addDependency(widget.horizontalRun.leftAnchor);
            addDependency(widget.horizontalRun.rightAnchor);

        } else {
            // Same three cases as above, but tied to the parent's vertical run.
            if (guideBegin != -1) {
                leftAnchor.targets.add(widget.parentWidget.verticalRun.leftAnchor);
                widget.parentWidget.verticalRun.leftAnchor.dependents.add(leftAnchor);
                leftAnchor.margin = guideBegin;
            } else if (guideEnd != -1) {
                leftAnchor.targets.add(widget.parentWidget.verticalRun.rightAnchor);
                widget.parentWidget.verticalRun.rightAnchor.dependents.add(leftAnchor);
                leftAnchor.margin = -guideEnd;
            } else {
                leftAnchor.fixed = true;
                leftAnchor.targets.add(widget.parentWidget.verticalRun.rightAnchor);
                widget.parentWidget.verticalRun.rightAnchor.dependents.add(leftAnchor);
            }
            addDependency(widget.verticalRun.leftAnchor);
            addDependency(widget.verticalRun.rightAnchor);
        }
    }

}
