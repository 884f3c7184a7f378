/*
 * Holds four values read from the PropertySet styleable of an AttributeSet: alpha into
 * primaryFloat, visibility into mappedValue after translation through LayoutConstants.valueMap,
 * visibilityMode into intValue, and motionProgress into secondaryFloat. Only indices present in
 * the set are visited, and each read falls back to the field's current value, so absent attributes
 * leave their fields unchanged.
 */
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
          final TypedArray array = context.obtainStyledAttributes(set, R.styleable.PropertySet);
          for (int indexCount = array.getIndexCount(), i = 0; i < indexCount; ++i) {
              final int index = array.getIndex(i);
              if (index == R.styleable.PropertySet_android_alpha) {
                  this.primaryFloat = array.getFloat(index, this.primaryFloat);
              }
              else if (index == R.styleable.PropertySet_android_visibility) {
                  this.mappedValue = array.getInt(index, this.mappedValue);
                  // The raw visibility value is used as an index into valueMap, so it must lie
                  // within that array's bounds.
                  this.mappedValue = LayoutConstants.valueMap[this.mappedValue];
              }
              else if (index == R.styleable.PropertySet_visibilityMode) {
                  this.intValue = array.getInt(index, this.intValue);
              }
              else if (index == R.styleable.PropertySet_motionProgress) {
                  this.secondaryFloat = array.getFloat(index, this.secondaryFloat);
              }
          }
          // Recycling returns the TypedArray to the framework, so it must not be read after this
          // call.
          array.recycle();
      }
  }
