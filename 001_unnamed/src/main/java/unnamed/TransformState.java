/*
 * Holds the transform values of one view's constraints and fills them from layout attributes:
 * parseAttributes reads the platform rotation, scale, pivot, translation and elevation attributes
 * of an AttributeSet into the fields, and a field whose attribute is absent keeps its current
 * value.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.util.Arrays;

/** The Transform part of a view's constraints: rotation, scale, pivot, translation, elevation. */
public final class TransformState {
    /**
     * All fields keep Java's zero defaults until parseAttributes sets them, scaleX and scaleY
     * included.
     */
    public float rotationX;
    public float rotationY;
    public float rotationZ;
    public float scaleX;
    public float scaleY;
    public float pivotX;
    public float pivotY;
    public float translationX;
    public float translationY;
    public float translationZ;
    public boolean applyElevation;
    public float elevation;

    /**
     * After the static sort, a TypedArray index is a position in the sorted array, so ATTRS[index]
     * still gives back the right attribute id whatever order the ids are declared in.
     */
    private static final int[] ATTRS = {android.R.attr.rotation, android.R.attr.rotationX, android.R.attr.rotationY,
            android.R.attr.scaleX, android.R.attr.scaleY, android.R.attr.transformPivotX, android.R.attr.transformPivotY,
            android.R.attr.translationX, android.R.attr.translationY, android.R.attr.translationZ, android.R.attr.elevation};

    static {
        // obtainStyledAttributes needs the ids in ascending order.
        Arrays.sort(ATTRS);
    }

    /**
     * getIndexCount counts only attributes present in the set, and each getter is given the
     * field's current value as its default, so a second call adds to the values rather than
     * resetting them.
     */
    public final void parseAttributes(Context context, AttributeSet set) {
        TypedArray array = context.obtainStyledAttributes(set, ATTRS);
        for (int i = 0, n = array.getIndexCount(); i < n; i++) {
            int index = array.getIndex(i);
            switch (ATTRS[index]) {
                // The plain rotation attribute turns around the screen's axis, so it goes to
                // rotationZ.
                case android.R.attr.rotation:
                    this.rotationZ = array.getFloat(index, this.rotationZ);
                    break;
                case android.R.attr.rotationX:
                    this.rotationX = array.getFloat(index, this.rotationX);
                    break;
                case android.R.attr.rotationY:
                    this.rotationY = array.getFloat(index, this.rotationY);
                    break;
                case android.R.attr.scaleX:
                    this.scaleX = array.getFloat(index, this.scaleX);
                    break;
                case android.R.attr.scaleY:
                    this.scaleY = array.getFloat(index, this.scaleY);
                    break;
                case android.R.attr.transformPivotX:
                    // Pivot and translation values are dimensions and come back in pixels, while
                    // rotation and scale are plain floats.
                    this.pivotX = array.getDimension(index, this.pivotX);
                    break;
                case android.R.attr.transformPivotY:
                    this.pivotY = array.getDimension(index, this.pivotY);
                    break;
                case android.R.attr.translationX:
                    this.translationX = array.getDimension(index, this.translationX);
                    break;
                case android.R.attr.translationY:
                    this.translationY = array.getDimension(index, this.translationY);
                    break;
                case android.R.attr.translationZ:
                    this.translationZ = array.getDimension(index, this.translationZ);
                    break;
                case android.R.attr.elevation:
                    // Elevation is applied only when given, since 0 is a real value.
                    this.applyElevation = true;
                    this.elevation = array.getDimension(index, this.elevation);
                    break;
                default:
                    break;
            }
        }
        // The array goes back to the framework here and must not be read afterwards.
        array.recycle();
    }
}
