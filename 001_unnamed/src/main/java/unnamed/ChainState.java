/*
 * Mutable record for one anchor in a chain pass. The anchor, orientation and vertical flag are
 * fixed at construction and weight starts at 0. The widget references, flags and chain fields stay
 * null, false or zero until callers fill them in.
 */
package unnamed;

import java.util.ArrayList;

public final class ChainState {
    public final LayoutWidget anchor;
    public final int orientation;
    public final boolean vertical;
    public boolean hasLeft;
    public boolean centered;
    public float weight;
    public boolean inverted;

    public LayoutWidget left;
    public LayoutWidget right;
    public LayoutWidget top;
    public LayoutWidget bottom;
    public LayoutWidget baseline;
    public LayoutWidget centerX;

    public ArrayList chainAnchors;
    public int chainStart;
    public int chainIndex;
    public boolean wrapped;

    public ChainState(LayoutWidget anchor, int orientation, boolean vertical) {
        this.weight = 0.0f;
        this.anchor = anchor;
        this.orientation = orientation;
        this.vertical = vertical;
    }
}
