package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The part of appcompat's SearchView that SearchDropdownResizer, SearchEditorActionListener and
 * MultiActionRunnable reach. In appcompat 1.7.0 these members are private or package-private
 * (mSearchSrcTextView, mDropDownAnchor, mSearchPlate, mIconifiedByDefault, mSuggestionsAdapter,
 * onSubmitQuery, updateFocusedState), so those classes cannot use the library's SearchView; the
 * names here are the library's, without the m prefix.
 */
public class SearchView extends LinearLayout {
    /** The query field. */
    public final AutoCompleteTextView searchSrcTextView;
    /** The view the suggestion dropdown hangs from. */
    public final View dropDownAnchor;
    /** The plate around the query field. */
    public final View searchPlate;
    /** Whether the search icon shows beside the field, which also shifts the suggestion rows. */
    public boolean iconifiedByDefault = true;
    public CursorAdapter suggestionsAdapter;

    public SearchView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        this.searchSrcTextView = new AutoCompleteTextView(context);
        FrameLayout plate = new FrameLayout(context);
        plate.addView(this.searchSrcTextView);
        this.searchPlate = plate;
        this.dropDownAnchor = new View(context);
        addView(plate);
        addView(this.dropDownAnchor, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * Submits the query: a query with more than blanks hides the keyboard and the suggestions.
     */
    public final void onSubmitQuery() {
        CharSequence query = this.searchSrcTextView.getText();
        if (query != null && TextUtils.getTrimmedLength(query) > 0) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
            this.searchSrcTextView.dismissDropDown();
        }
    }

    /**
     * Gives the plate the focused or plain state of the query field, so its background follows.
     */
    public final void updateFocusedState() {
        int[] stateSet = this.searchSrcTextView.hasFocus() ? FOCUSED_STATE_SET : EMPTY_STATE_SET;
        Drawable plateBackground = this.searchPlate.getBackground();
        if (plateBackground != null) {
            plateBackground.setState(stateSet);
        }
        invalidate();
    }
}
