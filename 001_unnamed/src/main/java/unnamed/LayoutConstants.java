package unnamed;

import android.view.View;

public final class LayoutConstants {
    /** A view's visibility attribute by its enum index: visible, invisible, gone. */
    public static final int[] valueMap = {View.VISIBLE, View.INVISIBLE, View.GONE};
}
