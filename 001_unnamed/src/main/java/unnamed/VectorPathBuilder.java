package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;

/**
 * Builds a path from recorded operations in points and keeps matching segment shapes with headings
 * in degrees.
 */
public final class VectorPathBuilder {
    public final ArrayList points;
    public final ArrayList segments;
    public float currentX;
    public float currentY;
    public float startX;
    public float rotation;
    public float endAngle;

    public VectorPathBuilder() {
        this.points = new ArrayList();
        this.segments = new ArrayList();
        reset(0.0f, 270.0f, 0.0f);
    }

    public final void rotateTo(float f) {
        if (this.rotation != f) {
            // Turn from the current heading, normalised to 0..360. For example, from 350 to 10
            // gives 20. Turns above 180 add no arc and leave rotation unchanged.
            float fL = (f - this.rotation + 360.0f) % 360.0f;
            if (!(fL > 180.0f)) {
                float f2 = this.currentX;
                float f3 = this.currentY;
                ArcShape arcShape = new ArcShape(f2, f3, f2, f3);
                arcShape.startAngle = this.rotation;
                arcShape.sweepAngle = fL;
                this.segments.add(new TransformedPath(arcShape));
                this.rotation = f;
            }
        }
    }

    public final void appendTo(Matrix matrix, Path path) {
        ArrayList arrayList = this.points;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            ((PathTransform) arrayList.get(i)).transform(matrix, path);
        }
    }

    public final void lineTo(float f, float f2) {
        PathLineTransform pathLineTransform = new PathLineTransform();
        pathLineTransform.x = f;
        pathLineTransform.y = f2;
        this.points.add(pathLineTransform);
        LineSlope lineSlope = new LineSlope(pathLineTransform, this.currentX, this.currentY);
        // The heading is the line's angle plus 270. rotateTo first adds a zero-radius corner arc
        // at the current point.
        float fAngleDegrees = lineSlope.angleDegrees() + 270.0f;
        float fAngleDegrees2 = lineSlope.angleDegrees() + 270.0f;
        rotateTo(fAngleDegrees);
        this.segments.add(lineSlope);
        // The heading is set to the line's own even when rotateTo skipped the turn.
        this.rotation = fAngleDegrees2;
        this.currentX = f;
        this.currentY = f2;
    }

    /**
     * currentX is always reset to 0 and currentY to f. endAngle wraps, so for example 270 plus 180
     * gives 90.
     */
    public final void reset(float f, float f2, float f3) {
        this.startX = f;
        this.currentX = 0.0f;
        this.currentY = f;
        this.rotation = f2;
        this.endAngle = (f2 + f3) % 360.0f;
        this.points.clear();
        this.segments.clear();
    }
}
