package unnamed;

/**
 * Resolves a guideline's position from a begin offset, an end offset, or a percentage of its
 * reference edge.
 */
public final class DimensionConstraint extends WidgetConstraintBase {

    public DimensionConstraint(ConstraintWidget horizontalWidget) {
        super(horizontalWidget);
    }

    @Override
    public final void computeDimension() {
        GraphEdge horizontalEdge = ((WidgetConstraintBase) this).leftAnchor;
        ConstraintWidget horizontalWidget = ((WidgetConstraintBase) this).widget;
        int i = ((Guideline) horizontalWidget).orientation;
        // Orientation 1 stores the value as horizontalSize; any other orientation stores it as
        // verticalSize.
        if (i == 1) {
            horizontalWidget.horizontalSize = horizontalEdge.value;
        } else {
            horizontalWidget.verticalSize = horizontalEdge.value;
        }
    }

    @Override
    public final void applyConstraint() {
        ((WidgetConstraintBase) this).leftAnchor.clear();
    }

    @Override
    public final boolean canResolve() {
        // Never resolvable on its own; the position comes only through resolve.
        return false;
    }

    /**
     * Links both ways, so edge is listed as a dependent of the anchor and the anchor as a
     * dependency of edge.
     */
    public final void addDependency(GraphEdge edge) {
        GraphEdge solvableAnchor = ((WidgetConstraintBase) this).leftAnchor;
        solvableAnchor.dependents.add(edge);
        edge.dependencies.add(solvableAnchor);
    }

    @Override
    public final void resolve(GraphItem dependencies) {
        GraphEdge edge = ((WidgetConstraintBase) this).leftAnchor;
        boolean ready = edge.ready;
        if (!ready) {
            return;
        }
        boolean resolved = edge.resolved;
        if (resolved) {
            return;
        }
        // Scales the first dependency's value by guidePercent, rounding half up; e.g. 401 * 0.5 +
        // 0.5 gives 201.
        GraphEdge guidelineTargetEdge = (GraphEdge) edge.dependencies.get(0);
        float value = (float) guidelineTargetEdge.value;
        float guidePercent = ((Guideline) ((WidgetConstraintBase) this).widget).guidePercent;
        int newValue = (int) (value * guidePercent + 0.5F);
        edge.setValue(newValue);
    }

    @Override
    public final void setupDimension() {
        ConstraintWidget widget = ((WidgetConstraintBase) this).widget;
        int guideBegin = ((Guideline) widget).guideBegin;
        int guideEnd = ((Guideline) widget).guideEnd;
        int orientation = ((Guideline) widget).orientation;
        GraphEdge leftAnchor = ((WidgetConstraintBase) this).leftAnchor;
        if (orientation == 1) {
            // -1 means unset. Begin wins over end, and with neither the anchor is fixed and
            // follows the end edge.
            if (guideBegin != -1) {
                leftAnchor.dependencies.add(widget.anchors.horizontal.start);
                widget.anchors.horizontal.start.dependents.add(leftAnchor);
                leftAnchor.offset = guideBegin;
            } else if (guideEnd != -1) {
                leftAnchor.dependencies.add(widget.anchors.horizontal.end);
                widget.anchors.horizontal.end.dependents.add(leftAnchor);
                // Negated because the offset is measured back from the end edge.
                leftAnchor.offset = -guideEnd;
            } else {
                leftAnchor.fixed = true;
                leftAnchor.dependencies.add(widget.anchors.horizontal.end);
                widget.anchors.horizontal.end.dependents.add(leftAnchor);
            }
            // The widget's own dimension edges wait on this anchor.
            addDependency(widget.horizontalDim.start);
            addDependency(widget.horizontalDim.end);

        } else {
            if (guideBegin != -1) {
                leftAnchor.dependencies.add(widget.anchors.vertical.start);
                widget.anchors.vertical.start.dependents.add(leftAnchor);
                leftAnchor.offset = guideBegin;
            } else if (guideEnd != -1) {
                leftAnchor.dependencies.add(widget.anchors.vertical.end);
                widget.anchors.vertical.end.dependents.add(leftAnchor);
                leftAnchor.offset = -guideEnd;
            } else {
                leftAnchor.fixed = true;
                leftAnchor.dependencies.add(widget.anchors.vertical.end);
                widget.anchors.vertical.end.dependents.add(leftAnchor);
            }
            addDependency(widget.verticalDim.start);
            addDependency(widget.verticalDim.end);
        }
    }

}
