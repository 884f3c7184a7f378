package unnamed;

import android.graphics.RectF;

import com.google.android.material.shape.CornerSize;

import java.util.Arrays;

public final class OffsetDimension implements CornerSize {
    public final CornerSize delegate;
    public final float offset;

    /**
     * Nested offsets are flattened. OffsetDimension(2, OffsetDimension(3, d)) stores offset 5 over
     * d, so both forms compare equal and getCornerSize does not recurse.
     */
    public OffsetDimension(float offset, CornerSize delegate) {
        // Flatten nested offsets into a single one
        while (delegate instanceof OffsetDimension) {
            offset += ((OffsetDimension) delegate).offset;
            delegate = ((OffsetDimension) delegate).delegate;
        }
        this.delegate = delegate;
        this.offset = offset;
    }

    @Override
    public final float getCornerSize(RectF bounds) {
        // The result is clamped at zero: a measure of 4 with offset -6 gives 0, not -2.
        return Math.max(0.0f, this.delegate.getCornerSize(bounds) + this.offset);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof OffsetDimension) {
            OffsetDimension that = (OffsetDimension) other;
            // Relies on the delegate implementing equals for structurally equal dimensions.
            if (this.delegate.equals(that.delegate) && this.offset == that.offset) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[] {this.delegate, Float.valueOf(this.offset)});
    }
}
