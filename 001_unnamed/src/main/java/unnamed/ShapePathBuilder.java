/*
 * Builds a closed Path for a rectangle whose four corners come from a ShapeAppearanceModel. A
 * first pass draws each corner treatment into edgeShapes[i], places it on a bounds corner with
 * edgeTransforms[i], and sets cornerTransforms[i] at that shape's end point. A second pass appends
 * each corner, then a straight segment from it to the next corner's start. Segments that overlap a
 * corner shape are clipped against the bounds, gathered in edgePath and unioned in at the end. An
 * optional ShapeRecorder receives copies of every segment list and matrix. All Paths and arrays
 * are reused fields, so one instance must not build two paths at once.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.EdgeTreatment;

import java.util.ArrayList;
import java.util.BitSet;

public final class ShapePathBuilder {
  /**
   * When true, straight segments that overlap a neighbouring corner shape go into edgePath and not
   * into the main contour.
   */
  public final boolean clipIntersections;
  /**
   * One builder per corner index 0..3, holding that corner's shape in local coordinates.
   */
  public final VectorPathBuilder[] edgeShapes;
  /**
   * Per corner: a translation to a bounds corner plus a rotation, mapping local corner coordinates
   * onto the bounds.
   */
  public final Matrix[] edgeTransforms;
  /**
   * Per corner: places the following straight segment at the end point of that corner's shape.
   */
  public final Matrix[] cornerTransforms;
  public final PointF tempPoint;
  public final Path edgePath;
  public final Path boundsPath;
  /**
   * Scratch builder reset and reused for every straight segment.
   */
  public final VectorPathBuilder cornerShape;
  /**
   * Two-element scratch buffers used for in-place Matrix.mapPoints calls.
   */
  public final float[] edgePoints;
  public final float[] nextEdgePoint;
  public final Path cornerPath;
  /**
   * Scratch path that isIntersectingEdge refills on each call.
   */
  public final Path intersectPath;

  public ShapePathBuilder() {
    clipIntersections = true;
    edgeShapes = new VectorPathBuilder[4];
    edgeTransforms = new Matrix[4];
    cornerTransforms = new Matrix[4];
    tempPoint = new PointF();
    edgePath = new Path();
    boundsPath = new Path();
    cornerShape = new VectorPathBuilder();
    edgePoints = new float[2];
    nextEdgePoint = new float[2];
    cornerPath = new Path();
    intersectPath = new Path();
    int p;
    for (p = 0; p < 4; ++p) {
      edgeShapes[p] = new VectorPathBuilder();
      edgeTransforms[p] = new Matrix();
      cornerTransforms[p] = new Matrix();
    }

  }

  public final void buildPath(final ShapeAppearanceModel shapeAppearanceModel, final float interpolation, final RectF bounds, final PathCallbackHolder pathListener, final Path path) {
    // All three paths are rewound so geometry from a previous call never carries over.
    path.rewind();
    final Path edgePath = this.edgePath;
    edgePath.rewind();
    final Path boundsPath = this.boundsPath;
    boundsPath.rewind();
    // Used later to subtract the bounds from segments that overlap a corner.
    boundsPath.addRect(bounds, Path.Direction.CW);

    for(int index = 0; index < 4; ++index) {
      CornerSize cornerSize;
      // Index order is 0 top-right, 1 bottom-right, 2 bottom-left, 3 top-left. The same mapping is
      // used for the treatment and the anchor point below.
      if (index != 1) {
        if (index != 2) {
          if (index != 3) {
            cornerSize = shapeAppearanceModel.topRightCornerSize;
          } else {
            cornerSize = shapeAppearanceModel.topLeftCornerSize;
          }
        } else {
          cornerSize = shapeAppearanceModel.bottomLeftCornerSize;
        }
      } else {
        cornerSize = shapeAppearanceModel.bottomRightCornerSize;
      }

      CornerBase cornerTreatment;
      if (index != 1) {
        if (index != 2) {
          if (index != 3) {
            cornerTreatment = shapeAppearanceModel.topRightCorner;
          } else {
            cornerTreatment = shapeAppearanceModel.topLeftCorner;
          }
        } else {
          cornerTreatment = shapeAppearanceModel.bottomLeftCorner;
        }
      } else {
        cornerTreatment = shapeAppearanceModel.bottomRightCorner;
      }

      cornerTreatment.getClass();
      cornerTreatment.drawCorner(edgeShapes[index], interpolation, cornerSize.getCornerSize(bounds));
      // Rotation grows clockwise by corner: index 0 gives 90°, 1 gives 180°, 2 gives 270°, and 3
      // gives 360°.
      float angle = (float)((index + 1) * 90);
      edgeTransforms[index].reset();
      PointF point = tempPoint;
      if (index != 1) {
        if (index != 2) {
          if (index != 3) {
            point.set(bounds.right, bounds.top);
          } else {
            point.set(bounds.left, bounds.top);
          }
        } else {
          point.set(bounds.left, bounds.bottom);
        }
      } else {
        point.set(bounds.right, bounds.bottom);
      }

      edgeTransforms[index].setTranslate(point.x, point.y);
      edgeTransforms[index].preRotate(angle);
      VectorPathBuilder builder = edgeShapes[index];
      edgePoints[0] = builder.currentX;
      edgePoints[1] = builder.currentY;
      // Mapping the shape's current end point gives the absolute position where the straight
      // segment after this corner starts.
      edgeTransforms[index].mapPoints(edgePoints);
      cornerTransforms[index].reset();
      cornerTransforms[index].setTranslate(edgePoints[0], edgePoints[1]);
      cornerTransforms[index].preRotate(angle);
    }

    for(int side = 0; side < 4; ++side) {
      VectorPathBuilder shape = edgeShapes[side];
      shape.getClass();
      // Each corner shape starts at local (0, startY), which is mapped to find where the contour
      // reaches this corner.
      edgePoints[0] = 0.0F;
      edgePoints[1] = shape.startY;
      edgeTransforms[side].mapPoints(edgePoints);
      // The first corner opens the contour. Later ones lineTo from the end of the previous
      // straight segment.
      if (side == 0) {
        path.moveTo(edgePoints[0], edgePoints[1]);
      } else {
        path.lineTo(edgePoints[0], edgePoints[1]);
      }

      edgeShapes[side].appendTo(edgeTransforms[side], path);
      if (pathListener != null) {
        shape = edgeShapes[side];
        Matrix transform = edgeTransforms[side];
        // The listener's target must be a ShapeRecorder, or this cast throws ClassCastException.
        ShapeRecorder shapeRecorder = (ShapeRecorder)pathListener.target;
        BitSet bitSet = shapeRecorder.flags;
        shape.getClass();
        // Bits 0 to 3 mark corners and bits 4 to 7 mark straight segments. Each is cleared as its
        // data is recorded.
        bitSet.set(side, false);
        ShapeSegment[] edgeOps = shapeRecorder.edgeOps;
        shape.rotateTo(shape.endAngle);
        Matrix matrix = new Matrix(transform);
        // Segments and matrix are copied, so later reuse of the shared builders and matrices does
        // not change what was recorded.
        ArrayList segments = new ArrayList<>(shape.segments);
        edgeOps[side] = new TransformedPath(segments, matrix);
      }

      int nextSide = (side + 1) % 4;
      shape = edgeShapes[side];
      edgePoints[0] = shape.currentX;
      edgePoints[1] = shape.currentY;
      edgeTransforms[side].mapPoints(edgePoints);
      shape = edgeShapes[nextSide];
      shape.getClass();
      nextEdgePoint[0] = 0.0F;
      nextEdgePoint[1] = shape.startY;
      edgeTransforms[nextSide].mapPoints(nextEdgePoint);
      // Gap from this corner's end to the next corner's start, less 0.001 and clamped at zero. If
      // corner 3 ends at (10,0) and corner 0 starts at (90,0), the distance is 79.999.
      float distance = Math.max((float)Math.hypot(edgePoints[0] - nextEdgePoint[0], edgePoints[1] - nextEdgePoint[1]) - 0.001F, 0.0F);
      shape = edgeShapes[side];
      edgePoints[0] = shape.currentX;
      edgePoints[1] = shape.currentY;
      edgeTransforms[side].mapPoints(edgePoints);
      if (side != 1 && side != 3) {
        Math.abs(bounds.centerY() - edgePoints[1]);
      } else {
        Math.abs(bounds.centerX() - edgePoints[0]);
      }

      shape = cornerShape;
      // The shared builder is reset before each side so it holds only this side's segment.
      shape.reset(0.0F, 270.0F, 0.0F);
      EdgeTreatment edgeTreatment;
      if (side != 1) {
        if (side != 2) {
          if (side != 3) {
            edgeTreatment = shapeAppearanceModel.rightEdge;
          } else {
            edgeTreatment = shapeAppearanceModel.topEdge;
          }
        } else {
          edgeTreatment = shapeAppearanceModel.leftEdge;
        }
      } else {
        edgeTreatment = shapeAppearanceModel.bottomEdge;
      }

      edgeTreatment.getClass();
      // A straight line along local x. cornerTransforms rotates and moves it onto the bounds side.
      shape.lineTo(distance, 0.0F);
      Path cornerPath = this.cornerPath;
      cornerPath.reset();
      shape.appendTo(cornerTransforms[side], cornerPath);
      // Tests the segment against the corner shapes at both ends of this side.
      if (clipIntersections && (isIntersectingEdge(cornerPath, side) || isIntersectingEdge(cornerPath, nextSide))) {
        // Keeps only the part of the segment outside the bounds rectangle.
        cornerPath.op(cornerPath, boundsPath, Path.Op.DIFFERENCE);
        edgePoints[0] = 0.0F;
        edgePoints[1] = shape.startY;
        cornerTransforms[side].mapPoints(edgePoints);
        // The clipped segment starts its own subpath in edgePath, apart from the main contour.
        edgePath.moveTo(edgePoints[0], edgePoints[1]);
        shape.appendTo(cornerTransforms[side], edgePath);
      } else {
        // Without an overlap, the segment continues the main contour directly.
        shape.appendTo(cornerTransforms[side], path);
      }

      if (pathListener != null) {
        Matrix matrix = cornerTransforms[side];
        ShapeRecorder recorder = (ShapeRecorder)pathListener.target;
        recorder.flags.set(side + 4, false);
        ShapeSegment[] cornerOps = recorder.cornerOps;
        shape.rotateTo(shape.endAngle);
        Matrix transformedMatrix = new Matrix(matrix);
        ArrayList segmentList = new ArrayList<>(shape.segments);
        cornerOps[side] = new TransformedPath(segmentList, transformedMatrix);
      }
    }

    path.close();
    edgePath.close();
    // The union is done only when some segment was diverted into edgePath.
    if (!edgePath.isEmpty()) {
      path.op(edgePath, Path.Op.UNION);
    }

  }

  /**
   * Rebuilds the given side's corner shape into intersectPath and intersects the candidate with it
   * in place, so the candidate path is changed by this call. It returns true when the
   * intersection's bounds are non-empty.
   */
  public final boolean isIntersectingEdge(Path candidate, int side) {
      Path edge = intersectPath;
      edge.reset();
      VectorPathBuilder edgeShape = edgeShapes[side];
      Matrix transform = edgeTransforms[side];
      edgeShape.appendTo(transform, edge);
      RectF pathBounds = new RectF();
      candidate.computeBounds(pathBounds, true);
      edge.computeBounds(pathBounds, true);
      candidate.op(edge, Path.Op.INTERSECT);
      candidate.computeBounds(pathBounds, true);
      if (!pathBounds.isEmpty()) {
         return true;
      } else {
         return pathBounds.width() > 1.0F && pathBounds.height() > 1.0F;
      }
    }
}
