/*
 * Submits the search view's query on every editor action, whatever the action id or key event, and
 * returns true to mark the action handled.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
	public final SearchView searchView;

	public SearchEditorActionListener(SearchView searchView) {
		this.searchView = searchView;
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		this.searchView.onSubmitQuery();
		return true;
	}
}
