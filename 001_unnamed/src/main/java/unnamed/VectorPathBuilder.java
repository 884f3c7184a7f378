/*
 * Records a path as two lists. points holds PathTransform operations that appendTo replays, in
 * order, onto an Android Path through a Matrix; segments holds LineSlope pieces and the turning
 * arcs between them. reset clears both lists and sets the start point, heading and endAngle. Each
 * lineTo then adds a line operation, a LineSlope segment and, when the heading changes by at most
 * 180 degrees, an arc segment from rotateTo. currentX, currentY and rotation carry the pen
 * position and heading from one call to the next.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;

public final class VectorPathBuilder {
    public final ArrayList points;
    public final ArrayList segments;
    public float currentX;
    public float currentY;
    public float startY;
    public float rotation;
    public float endAngle;

    public VectorPathBuilder() {
        this.points = new ArrayList();
        this.segments = new ArrayList();
        reset(0.0f, 270.0f, 0.0f);
    }

    public final void rotateTo(float angle) {
        if (this.rotation != angle) {
            // The turn is measured forward and wrapped by 360; for example, from 350 to 10 gives
            // (10 - 350 + 360) % 360 = 20. A turn above 180 adds no arc and leaves rotation
            // unchanged.
            float turn = (angle - this.rotation + 360.0f) % 360.0f;
            if (!(turn > 180.0f)) {
                float x = this.currentX;
                float y = this.currentY;
                ArcShape arcShape = new ArcShape(x, y, x, y);
                arcShape.startAngle = this.rotation;
                arcShape.sweepAngle = turn;
                this.segments.add(new TransformedPath(arcShape));
                this.rotation = angle;
            }
        }
    }

    public final void appendTo(Matrix matrix, Path path) {
        ArrayList points = this.points;
        int size = points.size();
        // Every operation is applied in insertion order, all with the same matrix.
        for (int i = 0; i < size; i++) {
            ((PathTransform) points.get(i)).transform(matrix, path);
        }
    }

    public final void lineTo(float x, float y) {
        PathLineTransform pathLineTransform = new PathLineTransform();
        pathLineTransform.x = x;
        pathLineTransform.y = y;
        this.points.add(pathLineTransform);
        // LineSlope is built from the old pen position, so currentX and currentY must be updated
        // only after this call.
        LineSlope lineSlope = new LineSlope(pathLineTransform, this.currentX, this.currentY);
        // The heading is the slope angle plus 270, the same value the constructor passes to reset
        // as the start heading.
        float heading = lineSlope.angleDegrees() + 270.0f;
        float lineHeading = lineSlope.angleDegrees() + 270.0f;
        rotateTo(heading);
        this.segments.add(lineSlope);
        // Setting rotation after rotateTo means that even a turn over 180 degrees, which rotateTo
        // skips, leaves the heading on the new line.
        this.rotation = lineHeading;
        this.currentX = x;
        this.currentY = y;
    }

    /**
     * currentX is always reset to 0 and currentY to startY. endAngle wraps, so for example 270 plus
     * 180 gives 90.
     */
    public final void reset(float startY, float startAngle, float sweepAngle) {
        this.startY = startY;
        this.currentX = 0.0f;
        this.currentY = startY;
        this.rotation = startAngle;
        this.endAngle = (startAngle + sweepAngle) % 360.0f;
        this.points.clear();
        this.segments.clear();
    }
}
