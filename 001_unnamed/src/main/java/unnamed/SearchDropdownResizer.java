/*
 * Keeps a SearchView's suggestion dropdown lined up with its anchor. On each layout change it
 * recomputes the dropdown's horizontal offset and width from the search plate's left padding, the
 * dropdown background's padding and, when the view is iconified by default, the icon width plus
 * its text padding.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.cyvevel.hideapp.R;

public final class SearchDropdownResizer implements View.OnLayoutChangeListener {
    public final SearchView searchView;

    public SearchDropdownResizer(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int leftWas, int topWas, int rightWas, int bottomWas) {
        SearchView searchView = this.searchView;
        AutoCompleteTextView searchSrcTextView = searchView.searchSrcTextView;
        View dropDownAnchor = searchView.dropDownAnchor;
        // Skips passes before the anchor has a real width.
        if (dropDownAnchor.getWidth() > 1) {
            Resources resources = searchView.getContext().getResources();
            int searchPadding = searchView.searchPlate.getPaddingLeft();
            Rect padding = new Rect();
            boolean isLayoutRtl = searchView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            int iconOffset = 0;
            if (searchView.iconifiedByDefault) {
                int searchIconWidth = resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_icon_width);
                int searchIconPaddingStart = resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_text_padding_left);
                iconOffset = searchIconWidth + searchIconPaddingStart;
            }
            // Fills the rect with the background's insets; the left and right values are used
            // separately, since they may differ.
            searchSrcTextView.getDropDownBackground().getPadding(padding);
            int dropDownBackgroundPadding = padding.left;
            // In right-to-left layouts the offset is only the negated background padding.
            // Otherwise it is the search padding minus the icon offset and the background padding.
            searchSrcTextView.setDropDownHorizontalOffset(isLayoutRtl ? -dropDownBackgroundPadding : searchPadding - (iconOffset + dropDownBackgroundPadding));
            // For example, a 600 px anchor with 8 px background padding each side, no icons and 16
            // px search padding gives a 600 px dropdown at offset 8.
            searchSrcTextView.setDropDownWidth((dropDownAnchor.getWidth() + dropDownBackgroundPadding + padding.right + iconOffset) - searchPadding);
        }
    }
}
