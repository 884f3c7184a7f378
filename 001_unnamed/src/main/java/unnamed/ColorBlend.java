package unnamed;

import android.graphics.Color;

/**
 * Color helpers working on packed ARGB ints with channels in 0..255.
 */
public abstract class ColorBlend {

    static {
        new ThreadLocal<>();
    }

    /**
     * Replaces only the top byte; e.g. withAlpha(0xFF112233, 128) gives 0x80112233. Out-of-range
     * alpha goes to the error helper.
     */
    public static int withAlpha(int i, int i2) {
        if (!(i2 >= 0 && i2 < 256)) {
            DispatchFunction.throwIllegalArgumentMessage("alpha must be between 0 and 255.");
            return 0;
        }
        return ((0x00FFFFFF & i) | (i2 << 24));
    }

    public static int blendOver(int i, int i2) {
        int colorA = Color.alpha(i);
        int colorA2 = Color.alpha(i2);
        // Source-over alpha in integers; e.g. 128 over 128 gives 255 - 127*127/255 = 192.
        int alphaOut = 255 - (255 - colorA) * (255 - colorA2) / 255;
        return Color.argb(alphaOut, blendChannel(Color.red(i), colorA, Color.red(i2), colorA2, alphaOut), blendChannel(Color.green(i), colorA, Color.green(i2), colorA2, alphaOut), blendChannel(Color.blue(i), colorA, Color.blue(i2), colorA2, alphaOut));
    }

    public static int blendChannel(int i, int i2, int i3, int i4, int i5) {
        // A fully transparent result would otherwise divide by zero.
        if (i5 == 0) {
            return 0;
        }
        return (((255 - i2) * ((i3) * i4)) + ((i * 255) * i2)) / (i5 * 255);
    }

}
