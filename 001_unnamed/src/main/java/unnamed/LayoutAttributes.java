/*
 * Reads one XML element's attributes through the Variant styleable: a layout reference plus max
 * and min height and width dimensions. The dimensions stay NaN when absent, and layoutId stays -1
 * when no reference is given. A referenced layout resource is also loaded into a ConstraintSet.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import androidx.constraintlayout.widget.ConstraintSet;

import com.cyvevel.hideapp.R;

public final class LayoutAttributes {
    public int layoutId = -1;
    public float maxHeight = Float.NaN;
    public float minHeight = Float.NaN;
    public float maxWidth = Float.NaN;
    public float minWidth = Float.NaN;


    public LayoutAttributes(Context context, XmlResourceParser parser) {
        TypedArray typedArray = context.obtainStyledAttributes(Xml.asAttributeSet(parser), R.styleable.Variant);
        int count = typedArray.getIndexCount();
        for (int index = 0; index < count; ++index) {
            int attr = typedArray.getIndex(index);
            // Cases are indices into R.styleable.Variant, not attribute resource ids.
            switch (attr) {
                case 0:
                    layoutId = typedArray.getResourceId(attr, layoutId);
                    // If the attribute holds no resource reference, layoutId keeps its default -1
                    // and getResourceTypeName throws Resources.NotFoundException.
                    String type = context.getResources().getResourceTypeName(layoutId);
                    context.getResources().getResourceName(layoutId);
                    if ("layout".equals(type)) {
                        ConstraintSet loader = new ConstraintSet();
                        loader.load(context, layoutId);

                    }
                    break;
                case 1:
                    maxHeight = typedArray.getDimension(attr, maxHeight);
                    break;
                case 2:
                    minHeight = typedArray.getDimension(attr, minHeight);
                    break;
                case 3:
                    maxWidth = typedArray.getDimension(attr, maxWidth);
                    break;
                case 4:
                    minWidth = typedArray.getDimension(attr, minWidth);
                    break;
            }
        }
        // A TypedArray must not be read after recycle.
        typedArray.recycle();
    }


}
