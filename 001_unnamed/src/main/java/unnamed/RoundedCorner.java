/*
 * Sizes the corner by interpolation times size, resetting the path builder with that radius and
 * angles 180 and 90 before drawing one line.
 */
package unnamed;

/**
 * Draws a rounded corner.
 */
public final class RoundedCorner extends CornerBase {

    @Override
    public void drawCorner(VectorPathBuilder pathBuilder, float interpolation, float size) {
        float radius = interpolation * size;
        pathBuilder.reset(radius, 180, 90);

        // sin 90° is 1 and sin 0° is 0, so the line ends at (size·interpolation, 0), for example
        // (5, 0) for size 10 at 0.5.
        float offsetX = (float) (Math.sin(Math.toRadians(90)) * size * interpolation);
        float offsetY = (float) (Math.sin(Math.toRadians(0)) * size * interpolation);

        pathBuilder.lineTo(offsetX, offsetY);
    }
}
