package unnamed;

import android.graphics.Typeface;

/**
 * The outcome of a font load: status 0 with the typeface, or a FontRequestCallback failure reason
 * (negative, or 1 when the provider has no such font) without one.
 */
public final class LoadResult {
    public final Typeface typeface;
    public final int status;

    public LoadResult(int status) {
        this.typeface = null;
        this.status = status;
    }

    public LoadResult(Typeface typeface) {
        this.typeface = typeface;
        this.status = 0;
    }
}
