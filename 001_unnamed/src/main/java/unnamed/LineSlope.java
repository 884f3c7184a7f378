package unnamed;

public final class LineSlope extends ShapeSegment {
    public final PathLineTransform end;
    public final float startX;
    public final float startY;

    public LineSlope(PathLineTransform end, float startX, float startY) {
        this.end = end;
        this.startX = startX;
        this.startY = startY;
    }

    /**
     * Angle in degrees of the line from (startX, startY) to end, within -90..90. atan drops
     * direction, so opposite lines give the same angle. Equal x values give ±90, and identical
     * points give NaN.
     */
    public final float angleDegrees() {
        float deltaY = this.end.y - this.startY;
        float endX = this.end.x;
        float beginX = this.startX;
        return (float) Math.toDegrees(Math.atan(deltaY / (endX - beginX)));
    }
}
