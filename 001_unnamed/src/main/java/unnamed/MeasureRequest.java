package unnamed;

/**
 * One measure pass for a widget. The behaviours count from 1: 1 fixed, 2 wrap content, 3 match
 * constraint, 4 match parent. The measurer fills the measured fields.
 */
public final class MeasureRequest {
    public int horizontalBehavior;
    public int verticalBehavior;
    public int horizontalDimension;
    public int verticalDimension;
    /** Set when the widget's current size may be used instead of measuring afresh. */
    public boolean useCurrentSize;
    public int measuredWidth;
    public int measuredHeight;
    public int measuredBaseline;
    public boolean hasBaseline;
    public boolean sizeChanged;
}
