/*
 * Resolves theme colors for a Context. resolveColor and resolveColorStateList read a single
 * attribute through the shared one-element TEMP_ARRAY, and resolveDisabledColor builds on both: it
 * takes the disabled-state color of a stateful list, or else the plain color with its alpha scaled
 * by the theme's disabledAlpha. checkAppCompatTheme logs an error when the context's theme lacks
 * windowActionBar.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import com.cyvevel.hideapp.R;

public abstract class ThemeUtils {
      /**
       * Caches one TypedValue per thread, so resolveDisabledColor reuses the same object on each
       * thread instead of allocating one per call.
       */
      public static final ThreadLocal TL_TYPED_VALUE;
      public static final int[] DISABLED_STATE_SET;
      public static final int[] FOCUSED_STATE_SET;
      public static final int[] PRESSED_STATE_SET;
      public static final int[] CHECKED_STATE_SET;
      public static final int[] EMPTY_STATE_SET;
      public static final int[] TEMP_ARRAY;

      static {
          TL_TYPED_VALUE = new ThreadLocal();
          // A negative attribute id in a state set matches when that state is absent, so this set
          // means not enabled.
          DISABLED_STATE_SET = new int[] {-android.R.attr.state_enabled};
          FOCUSED_STATE_SET = new int[] {android.R.attr.state_focused};
          PRESSED_STATE_SET = new int[] {android.R.attr.state_pressed};
          CHECKED_STATE_SET = new int[] {android.R.attr.state_checked};
          EMPTY_STATE_SET = new int[0];
          TEMP_ARRAY = new int[1];
      }

      public static int resolveDisabledColor(final Context context, final int attr) {
          final ColorStateList colorStateList = resolveColorStateList(context, attr);
          // A stateful list answers directly with its disabled-state color, or with its default
          // color when no disabled entry matches.
          if (colorStateList != null && colorStateList.isStateful()) {
              return colorStateList.getColorForState(ThemeUtils.DISABLED_STATE_SET, colorStateList.getDefaultColor());
          }
          TypedValue value = (TypedValue) ThemeUtils.TL_TYPED_VALUE.get();
          if (value == null) {
              value = new TypedValue();
              ThemeUtils.TL_TYPED_VALUE.set(value);
          }
          context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, value, true);
          // With resolveRefs true the attribute resolves to its final float. For example, a
          // disabledAlpha of 0.5 on an opaque color (alpha 255) gives Math.round(127.5) = 128,
          // which is passed to ColorBlend.withAlpha.
          final float disabledAlpha = value.getFloat();
          final int color = resolveColor(context, attr);
          return ColorBlend.withAlpha(color, Math.round(Color.alpha(color) * disabledAlpha));
      }

      public static int resolveColor(final Context context, final int attr) {
          // TEMP_ARRAY is a single static array shared by every call; each method writes it and
          // reads it within the same call.
          final int[] attrs = ThemeUtils.TEMP_ARRAY;
          attrs[0] = attr;
          final TypedArray array = context.obtainStyledAttributes(null, attrs);
          try {
              // An attribute the theme does not define yields 0; the finally block recycles the
              // array even when getColor throws.
              return array.getColor(0, 0);
          }
          finally {
              array.recycle();
          }
      }

      public static ColorStateList resolveColorStateList(final Context context, final int attr) {
          final int[] attrs = ThemeUtils.TEMP_ARRAY;
          attrs[0] = attr;
          final TypedArray array = context.obtainStyledAttributes(null, attrs);
          try {
              // A resource reference is loaded through the Context, so theme-dependent selectors
              // resolve. If there is no reference, or the lookup returns null, the TypedArray's
              // own list is returned, which is null when the attribute is unset.
              if (array.hasValue(0)) {
                  final int resourceId = array.getResourceId(0, 0);
                  if (resourceId != 0) {
                      final ColorStateList colorStateList = context.getColorStateList(resourceId);
                      if (colorStateList != null) {
                          return colorStateList;
                      }
                  }
              }
              return array.getColorStateList(0);
          }
          finally {
              array.recycle();
          }
      }

      public static void checkAppCompatTheme(final TextView textView, final Context context) {
          final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(R.styleable.AppCompatTheme);
          try {
              // The presence of windowActionBar is taken as the sign of an AppCompat theme; when
              // it is missing, the error is only logged and nothing is thrown.
              if (!obtainStyledAttributes.hasValue(R.styleable.AppCompatTheme_windowActionBar)) {
                  final StringBuilder sb = new StringBuilder();
                  sb.append("View ");
                  sb.append(textView.getClass());
                  sb.append(" is an AppCompat widget that can only be used with a Theme.AppCompat theme (or descendant).");
                  Log.e("ThemeUtils", sb.toString());
              }
          }
          finally {
              obtainStyledAttributes.recycle();
          }
      }
}
