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
    public OffsetDimension(float f, CornerSize rectDimension) {
        // Flatten nested offsets into a single one
        while (rectDimension instanceof OffsetDimension) {
            f += ((OffsetDimension) rectDimension).offset;
            rectDimension = ((OffsetDimension) rectDimension).delegate;
        }
        this.delegate = rectDimension;
        this.offset = f;
    }

    @Override
    public final float getCornerSize(RectF rectF) {
        // The result is clamped at zero: a measure of 4 with offset -6 gives 0, not -2.
        return Math.max(0.0f, this.delegate.getCornerSize(rectF) + this.offset);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof OffsetDimension) {
            OffsetDimension offsetDimension = (OffsetDimension) obj;
            // Relies on the delegate implementing equals for structurally equal dimensions.
            if (this.delegate.equals(offsetDimension.delegate) && this.offset == offsetDimension.offset) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Object[] objArr = new Object[2];
        Float valueOf = Float.valueOf(this.offset);
        objArr[0] = this.delegate;
        objArr[1] = valueOf;
        return Arrays.hashCode(objArr);
    }
}
