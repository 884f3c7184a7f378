package unnamed;

public final class LineSlope extends ShapeSegment {
    public final PathLineTransform start;
    public final float startX;
    public final float startY;

    public LineSlope(PathLineTransform start, float startX, float startY) {
        this.start = start;
        this.startX = startX;
        this.startY = startY;
    }

    /**
     * Angle in degrees of the line from (startX, startY) to start, within -90..90. atan drops
     * direction, so opposite lines give the same angle. Equal x values give ±90, and identical
     * points give NaN.
     */
    public final float angleDegrees() {
        float deltaY = this.start.y - this.startY;
        float endX = this.start.x;
        float beginX = this.startX;
        return (float) Math.toDegrees(Math.atan(deltaY / (endX - beginX)));
    }
}
