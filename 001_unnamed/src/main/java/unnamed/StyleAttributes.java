package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.cyvevel.hideapp.R;

public final class StyleAttributes {
      public int mappedValue;
      public float secondaryFloat;
      public int intValue;
      public float primaryFloat;

      public final void loadAttributes(final Context context, final AttributeSet set) {
          final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(set, R.styleable.PropertySet);
          // Only attributes present in the set are visited, so the current field values act as
          // defaults for the rest.
          for (int indexCount = obtainStyledAttributes.getIndexCount(), i = 0; i < indexCount; ++i) {
              final int index = obtainStyledAttributes.getIndex(i);
              if (index == 1) {
                  this.primaryFloat = obtainStyledAttributes.getFloat(index, this.primaryFloat);
              }
              else if (index == 0) {
                  this.mappedValue = obtainStyledAttributes.getInt(index, this.mappedValue);
                  // The raw int is an index into valueMap. An out-of-range value throws
                  // ArrayIndexOutOfBoundsException.
                  this.mappedValue = LayoutConstants.valueMap[this.mappedValue];
              }
              else if (index == 4) {
                  this.intValue = obtainStyledAttributes.getInt(index, this.intValue);
              }
              else if (index == 3) {
                  this.secondaryFloat = obtainStyledAttributes.getFloat(index, this.secondaryFloat);
              }
          }
          obtainStyledAttributes.recycle();
      }
  }
