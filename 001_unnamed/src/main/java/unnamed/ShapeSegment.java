package unnamed;

/**
 * A segment of a shape as VectorPathBuilder and ShapeRecorder keep it: a straight line (LineSlope),
 * a corner arc or a copied run of segments (TransformedPath). Material's own base of these,
 * ShapePath.ShadowCompatOperation, is package-private.
 */
public abstract class ShapeSegment {
}
