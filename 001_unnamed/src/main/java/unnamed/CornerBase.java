package unnamed;

/**
 * A corner shape that ShapePathBuilder draws into a VectorPathBuilder. Material's CornerTreatment
 * draws into Material's own ShapePath instead, so it cannot stand here.
 */
public abstract class CornerBase {
    public abstract void drawCorner(VectorPathBuilder pathBuilder, float interpolation, float size);
}
