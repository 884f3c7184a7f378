/*
 * Tint settings holder; the two flags record whether tintList and tintMode have been set.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public final class TintInfo {
    public boolean hasTintList;
    public boolean hasTintMode;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;
}
