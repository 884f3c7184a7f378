/*
 * Appends an elliptical arc in local coordinates. transform undoes the given matrix, adds the arc
 * bounded by left, top, right and bottom from startAngle over sweepAngle, then reapplies the
 * matrix.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public final class ArcShape extends PathTransform {
   public float startAngle;
   public float sweepAngle;
   public final float left;
   public final float top;
   public final float right;
   public final float bottom;
   /**
    * One scratch rectangle shared by every instance and reset on each call.
    */
   public static final RectF tempRect = new RectF();

   public ArcShape(float left, float top, float right, float bottom) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
   }

   @Override
   public final void transform(Matrix matrix, Path path) {
      Matrix inverse = this.matrix;
      matrix.invert(inverse);
      path.transform(inverse);
      RectF rect = tempRect;
      rect.set(this.left, this.top, this.right, this.bottom);
      // With forceMoveTo false, the arc is joined to the path's current point by a line.
      path.arcTo(rect, this.startAngle, this.sweepAngle, false);
      path.transform(matrix);
   }
}
