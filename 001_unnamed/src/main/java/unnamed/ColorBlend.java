/*
 * Helpers for packed ARGB ints: withAlpha swaps in a new alpha byte, and blendOver draws one
 * colour over another by working out the output alpha first and then scaling each channel by it.
 */
package unnamed;

import android.graphics.Color;

public abstract class ColorBlend {

    public static int withAlpha(int color, int alpha) {
        // Alpha outside 0 to 255 is reported through throwIllegalArgumentMessage.
        if (!(alpha >= 0 && alpha < 256)) {
            DispatchFunction.throwIllegalArgumentMessage("alpha must be between 0 and 255.");
            return 0;
        }
        return ((0x00FFFFFF & color) | (alpha << 24));
    }

    public static int blendOver(int foreground, int background) {
        int foregroundAlpha = Color.alpha(foreground);
        int backgroundAlpha = Color.alpha(background);
        // Example: foreground alpha 128 over an opaque background gives 255 - 127*0/255 = 255, and
        // two alpha-0 colours give 0.
        int alphaOut = 255 - (255 - foregroundAlpha) * (255 - backgroundAlpha) / 255;
        return Color.argb(alphaOut, blendChannel(Color.red(foreground), foregroundAlpha, Color.red(background), backgroundAlpha, alphaOut), blendChannel(Color.green(foreground), foregroundAlpha, Color.green(background), backgroundAlpha, alphaOut), blendChannel(Color.blue(foreground), foregroundAlpha, Color.blue(background), backgroundAlpha, alphaOut));
    }

    public static int blendChannel(int foreground, int foregroundAlpha, int background, int backgroundAlpha, int alphaOut) {
        // The output alpha is 0 only when both inputs are fully transparent, and returning 0 here
        // also avoids dividing by zero.
        if (alphaOut == 0) {
            return 0;
        }
        return (((255 - foregroundAlpha) * (background * backgroundAlpha)) + ((foreground * 255) * foregroundAlpha)) / (alphaOut * 255);
    }

}
