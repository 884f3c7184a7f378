package unnamed;

import android.view.View;

import java.util.ArrayList;

/**
 * A widget of the constraint solver: its four anchors, its size and position, the sizing runs for
 * each orientation and the limits they apply. behaviors holds the dimension behaviour per axis
 * counted from 1: 1 fixed, 2 wrap content, 3 match constraint, 4 match parent.
 */
public abstract class LayoutWidget {
    public final WidgetAnchor xAnchor = new WidgetAnchor(this, 2);
    public final WidgetAnchor yAnchor = new WidgetAnchor(this, 3);
    public final WidgetAnchor rightAnchor = new WidgetAnchor(this, 4);
    public final WidgetAnchor bottomAnchor = new WidgetAnchor(this, 5);
    public final ArrayList anchorList = new ArrayList();
    public final WidgetAnchor[] anchorSlots = {this.xAnchor, this.rightAnchor, this.yAnchor, this.bottomAnchor};
    public LayoutWidget parentWidget;
    public int[] behaviors = {1, 1};
    public int originX;
    public int originY;
    public int width;
    public int height;
    public int visibility;
    public View companionView;
    public int baselineDistance;
    /** Measured width, height and the specs they came from, kept by the measurer. */
    public int[] wrapMeasure = new int[4];
    public int matchDefaultWidth;
    public int matchDefaultHeight;
    public int minWidth;
    public int maxWidth;
    public int minHeight;
    public int maxHeight;
    public float horizontalPercent = 1.0F;
    public float verticalPercent = 1.0F;
    public float dimensionRatio;
    public float horizontalBias = 0.5F;
    public float verticalBias = 0.5F;
    public WidgetRun horizontalRun;
    public VerticalRun verticalRun;

    public LayoutWidget() {
        this.anchorList.add(this.xAnchor);
        this.anchorList.add(this.yAnchor);
        this.anchorList.add(this.rightAnchor);
        this.anchorList.add(this.bottomAnchor);
    }

    public abstract void addToSolver(LinearSystem solver);

    /** Reads the solved position and size back from the solver. */
    public abstract void resolve(LinearSystem solver);

    public abstract boolean isResolvable();

    public WidgetAnchor getTarget(int type) {
        switch (StringUtils.toZeroBased(type)) {
            case 1:
                return this.xAnchor;
            case 2:
                return this.yAnchor;
            case 3:
                return this.rightAnchor;
            case 4:
                return this.bottomAnchor;
            default:
                return null;
        }
    }

    public int getWidth() {
        return this.visibility == View.GONE ? 0 : this.width;
    }

    public int getHeight() {
        return this.visibility == View.GONE ? 0 : this.height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
