package unnamed;

import android.graphics.Matrix;

import java.util.ArrayList;

/**
 * A recorded segment that is either one corner arc, or a copy of a builder's segments together with
 * the transform that places them (the builders are reused, so ShapePathBuilder copies both).
 */
public final class TransformedPath extends ShapeSegment {
    public final ArcShape arc;
    public final ArrayList segments;
    public final Matrix transform;

    public TransformedPath(ArcShape arc) {
        this.arc = arc;
        this.segments = null;
        this.transform = null;
    }

    public TransformedPath(ArrayList segments, Matrix transform) {
        this.arc = null;
        this.segments = segments;
        this.transform = transform;
    }
}
