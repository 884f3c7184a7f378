package unnamed;

import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.TypedValue;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.RelativeCornerSize;

public final class ShapeAppearanceModel {
    public CornerBase topLeftCorner;
    public CornerBase topRightCorner;
    public CornerBase bottomRightCorner;
    public CornerBase bottomLeftCorner;
    public CornerSize topLeftCornerSize;
    public CornerSize topRightCornerSize;
    public CornerSize bottomRightCornerSize;
    public CornerSize bottomLeftCornerSize;
    public EdgeTreatment topEdge;
    public EdgeTreatment rightEdge;
    public EdgeTreatment bottomEdge;
    public EdgeTreatment leftEdge;

    /**
     * Reads attribute index as a corner size. A dimension becomes absolute pixels. A fraction is
     * read with base 1, so "50%" gives 0.5. A missing or other-typed value returns the given
     * default.
     */
    public static CornerSize readCornerSize(TypedArray typedArray, int index, CornerSize defaultSize) {
        TypedValue peekValue = typedArray.peekValue(index);
        if (peekValue != null) {
            int type = peekValue.type;
            if (type == TypedValue.TYPE_DIMENSION) {
                // complexToDimensionPixelSize rounds to whole pixels, and a nonzero size never
                // becomes 0.
                return new AbsoluteCornerSize(TypedValue.complexToDimensionPixelSize(peekValue.data, typedArray.getResources().getDisplayMetrics()));
            } else if (type == TypedValue.TYPE_FRACTION) {
                return new RelativeCornerSize(peekValue.getFraction(1.0f, 1.0f));
            }
        }
        return defaultSize;
    }

    /**
     * True only when all four edges are exactly EdgeTreatment (subclasses fail the getClass test),
     * all four corners are RoundedCorner, and all corner sizes are equal.
     */
    public final boolean isRoundRect(RectF bounds) {
        boolean edgesDefault = this.leftEdge.getClass().equals(EdgeTreatment.class) && this.rightEdge.getClass().equals(EdgeTreatment.class) && this.topEdge.getClass().equals(EdgeTreatment.class) && this.bottomEdge.getClass().equals(EdgeTreatment.class);
        // Sizes are resolved against this rect because relative sizes depend on its bounds.
        float cornerSize = this.topLeftCornerSize.getCornerSize(bounds);
        boolean sizesEqual = this.topRightCornerSize.getCornerSize(bounds) == cornerSize && this.bottomLeftCornerSize.getCornerSize(bounds) == cornerSize && this.bottomRightCornerSize.getCornerSize(bounds) == cornerSize;
        boolean topRightRounded = this.topRightCorner instanceof RoundedCorner;
        boolean othersRounded = (!(this.topLeftCorner instanceof RoundedCorner) || !(this.bottomRightCorner instanceof RoundedCorner) || !(this.bottomLeftCorner instanceof RoundedCorner)) ? false : true;
        if (edgesDefault && sizesEqual && topRightRounded && othersRounded) {
            return true;
        }
        return false;
    }
}
