package unnamed;

/**
 * Draws a rounded corner.
 */
public final class RoundedCorner extends CornerBase {

    @Override
    public void drawCorner(VectorPathBuilder pathBuilder, float angle, float interpolation) {
        float radius = angle * interpolation;
        pathBuilder.reset(radius, 180, 90);

        // sin(90°) is 1 and sin(0°) is 0, so the line ends at (radius, 0).
        float offsetX = (float) (Math.sin(Math.toRadians(90)) * interpolation * angle);
        float offsetY = (float) (Math.sin(Math.toRadians(0)) * interpolation * angle);

        pathBuilder.lineTo(offsetX, offsetY);
    }
}
