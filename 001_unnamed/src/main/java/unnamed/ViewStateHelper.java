/*
 * Reads a view's state description through View.getStateDescription, available from API 30.
 */
package unnamed;

import android.view.View;

public abstract class ViewStateHelper {
    public static CharSequence stateDescription(View view) {
        return view.getStateDescription();
    }
}
