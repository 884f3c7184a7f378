/*
 * Guideline for the constraint solver: a zero-thickness line with one anchor inside its container.
 * It is placed by a fixed offset from the start, a fixed offset from the end, or a percentage.
 * setOrientation picks the x anchor for orientation 1 and the y anchor otherwise, and points every
 * anchor slot at it. addToSolver adds rows tying that anchor to the container's start and end
 * targets. resolve later reads back the solved position and stretches the widget across the
 * parent.
 */
package unnamed;

import java.util.ArrayList;

public final class GuideWidget extends LayoutWidget {
    public int orientation = 0;
    public float guidePercent = -1.0F;
    public int guideBegin = -1;
    public int guideEnd = -1;
    public WidgetAnchor anchor = this.yAnchor;

    public GuideWidget() {
        this.anchorList.clear();
        this.anchorList.add(this.anchor);
        // Every slot points at the one anchor, so a lookup by any slot finds it.
        for (int i = 0; i < this.anchorSlots.length; i++) {
            this.anchorSlots[i] = this.anchor;
        }
    }

    @Override
    public void addToSolver(LinearSystem solver) {
        // A parent that is not a WidgetContainer throws ClassCastException here. With no parent,
        // no rows are added.
        LayoutWidget container = (WidgetContainer) this.parentWidget;
        if (container == null) {
            return;
        }
        WidgetAnchor startAnchor = container.getTarget(2);
        WidgetAnchor endAnchor = container.getTarget(4);
        LayoutWidget parent = this.parentWidget;
        boolean boundToParent;
        if (parent != null && parent.behaviors[0] == 2) {
            boundToParent = true;
        }
        else {
            boundToParent = false;
        }
        // Orientation 0 switches to targets 3 and 5 and the parent's second behavior entry.
        // Orientation 1 keeps targets 2 and 4 and the first entry.
        if (this.orientation == 0) {
            startAnchor = container.getTarget(3);
            endAnchor = container.getTarget(5);
            parent = this.parentWidget;
            boundToParent = parent != null && parent.behaviors[1] == 2;
        }

        // -1 marks an unset placement. begin wins over end, and end wins over percent. For
        // example, guideBegin 16 ties the guide to an offset of 16 from the start target.
        if (this.guideBegin != -1) {
            SolverVariable guide = solver.variableOf(this.anchor);
            solver.addFixed(guide, solver.variableOf(startAnchor), this.guideBegin, 8);
            if (boundToParent) {
                solver.addMinimum(solver.variableOf(endAnchor), guide, 0, 5);
            }
        }
        else if (this.guideEnd != -1) {
            SolverVariable guide = solver.variableOf(this.anchor);
            SolverVariable end = solver.variableOf(endAnchor);
            // The offset is negated: guideEnd 16 gives an offset of -16 from the end target, where
            // begin uses a positive offset from the start target.
            solver.addFixed(guide, end, -this.guideEnd, 8);
            if (boundToParent) {
                solver.addMinimum(guide, solver.variableOf(startAnchor), 0, 5);
                solver.addMinimum(end, guide, 0, 5);
            }
        }
        else if (this.guidePercent != -1.0F) {
            SolverVariable guide = solver.variableOf(this.anchor);
            SolverVariable end = solver.variableOf(endAnchor);
            float percent = this.guidePercent;
            ArrayRow row = solver.createRow();
            // The row weights the guide at -1 and the end target at the percent, so 0.25 gives
            // 0.25·end − guide. The start target does not appear in the row.
            row.rowVariables.setWeight(guide, -1.0F);
            row.rowVariables.setWeight(end, percent);
            solver.addRow(row);
        }
    }

    @Override
    public boolean isResolvable() {
        return true;
    }

    @Override
    public WidgetAnchor getTarget(int type) {
        // Orientation 0 answers converted types 2 and 4 with the anchor, and orientation 1 answers
        // types 3 and 1. The other listed types give null. A matched type in the other orientation
        // breaks out to the AssertionError below, as does any unlisted value.
        switch (StringUtils.toZeroBased(type)) {
            case 4: {
                if (this.orientation == 0) {
                    return this.anchor;
                }
                break;
            }
            case 3: {
                if (this.orientation == 1) {
                    return this.anchor;
                }
                break;
            }
            case 6: {
                return null;
            }
            case 2: {
                if (this.orientation == 0) {
                    return this.anchor;
                }
                break;
            }
            case 1: {
                if (this.orientation == 1) {
                    return this.anchor;
                }
                break;
            }
            case 0:
            case 5:
            case 7:
            case 8:
                return null;
        }

        throw new AssertionError(StringUtils.anchorTypeName(type));
    }

    @Override
    public void resolve(LinearSystem solver) {
        if (this.parentWidget == null) {
            return;
        }
        int position = LinearSystem.positionOf(this.anchor);
        // Orientation 1 becomes a vertical line at x = position, as tall as the parent and zero
        // wide. Otherwise it becomes a horizontal line at y = position that spans the parent's
        // width.
        if (this.orientation == 1) {
            this.originX = position;
            this.originY = 0;
            this.setHeight(this.parentWidget.getHeight());
            this.setWidth(0);
        }
        else {
            this.originX = 0;
            this.originY = position;
            this.setWidth(this.parentWidget.getWidth());
            this.setHeight(0);
        }
    }

    public void setOrientation(int orientation) {
        // Setting the current orientation again changes nothing.
        if (this.orientation != orientation) {
            this.orientation = orientation;
            ArrayList anchors = this.anchorList;
            anchors.clear();
            if (this.orientation == 1) {
                this.anchor = this.xAnchor;
            }
            else {
                this.anchor = this.yAnchor;
            }

            // anchorList ends up holding only the active anchor.
            anchors.add(this.anchor);

            for (int i = 0; i < this.anchorSlots.length; i++) {
                this.anchorSlots[i] = this.anchor;
            }

        }
    }
}
