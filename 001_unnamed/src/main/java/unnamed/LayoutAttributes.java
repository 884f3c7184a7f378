package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import androidx.constraintlayout.widget.ConstraintSet;

import com.cyvevel.hideapp.R;

/**
 * Reads a layout reference and four dimensions from XML attributes. -1 and NaN mark values that
 * were not given.
 */
public final class LayoutAttributes {
    public int layoutId = -1;
    public float dimension1 = Float.NaN;
    public float dimension2 = Float.NaN;
    public float dimension3 = Float.NaN;
    public float dimension4 = Float.NaN;


    public LayoutAttributes(Context context, XmlResourceParser parser) {
        TypedArray typedArray = context.obtainStyledAttributes(Xml.asAttributeSet(parser), R.styleable.Variant);
        int count = typedArray.getIndexCount();
        for (int index = 0; index < count; ++index) {
            int attr = typedArray.getIndex(index);
            // Cases are indices into R.styleable.Variant, not attribute resource ids.
            switch (attr) {
                case 0:
                    layoutId = typedArray.getResourceId(attr, layoutId);
                    String type = context.getResources().getResourceTypeName(layoutId);
                    context.getResources().getResourceName(layoutId);
                    // Only a reference whose resource type is layout is loaded.
                    if ("layout".equals(type)) {
                        ConstraintSet loader = new ConstraintSet();
                        loader.load(context, layoutId);

                    }
                    break;
                case 1:
                    dimension1 = typedArray.getDimension(attr, dimension1);
                    break;
                case 2:
                    dimension2 = typedArray.getDimension(attr, dimension2);
                    break;
                case 3:
                    dimension3 = typedArray.getDimension(attr, dimension3);
                    break;
                case 4:
                    dimension4 = typedArray.getDimension(attr, dimension4);
                    break;
            }
        }
        // The TypedArray must not be used after recycle.
        typedArray.recycle();
    }


}
