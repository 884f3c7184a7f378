/*
 * Runs suggestion queries on the filter's worker and hands the resulting Cursor to the adapter.
 * performFiltering needs adapter to be a SuggestionsAdapter, and publishResults swaps in a new
 * cursor only when one was produced.
 */
package unnamed;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.Filter;

public final class SuggestionFilter extends Filter {
    public CursorAdapter adapter;

    @Override
    public final CharSequence convertResultToString(Object cursor) {
        return adapter.convertToString((Cursor) cursor);
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint) {
        SuggestionsAdapter suggestions = (SuggestionsAdapter) this.adapter;
        View anchorView = suggestions.anchorView;
        // A null constraint is queried as an empty string.
        String query = constraint == null ? "" : constraint.toString();
        Cursor cursor = null;
        // The query runs only while the anchor view and its window are both VISIBLE.
        if (!(anchorView.getVisibility() != View.VISIBLE || anchorView.getWindowVisibility() != View.VISIBLE)) try {
            cursor = suggestions.querySuggestions(suggestions.searchable, query);
            // getCount runs inside the try, so a failure that only appears while counting is also
            // logged and treated as no cursor.
            if (cursor != null) cursor.getCount();
        } catch (RuntimeException e) {
            Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
            cursor = null;
        }
        FilterResults results = new FilterResults();
        // A hidden anchor or a failed query yields a count of 0 and null values.
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results) {
        CursorAdapter suggestions = this.adapter;
        Cursor oldCursor = suggestions.getCursor();
        // The swap happens only for a new, non-null cursor. A failed or skipped query keeps the
        // previous suggestions on screen.
        if ((results.values != null) && (results.values != oldCursor)) suggestions.swapCursor((Cursor) results.values);
    }
}
