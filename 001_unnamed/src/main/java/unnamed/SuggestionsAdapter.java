package unnamed;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.CursorAdapter;

/**
 * The suggestion list of a SearchView, filled from the searchable's suggestion provider. appcompat's
 * SuggestionsAdapter is package-private, so SuggestionFilter and MultiActionRunnable use this one;
 * subclasses draw the rows.
 */
public abstract class SuggestionsAdapter extends CursorAdapter {
    /** Suggestions are queried only while this view is shown. */
    public final View anchorView;
    public final SearchableInfo searchable;

    public SuggestionsAdapter(Context context, View anchorView, SearchableInfo searchable) {
        super(context, null, true);
        this.anchorView = anchorView;
        this.searchable = searchable;
    }

    /**
     * Asks the searchable's provider for at most 50 suggestions. The query goes in the selection
     * arguments when the searchable names a selection, otherwise as the last path segment. Null
     * when there is no searchable or it has no suggestion provider.
     */
    public final Cursor querySuggestions(SearchableInfo searchable, String query) {
        if (searchable == null) {
            return null;
        }
        String authority = searchable.getSuggestAuthority();
        if (authority == null) {
            return null;
        }
        Uri.Builder uriBuilder = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).query("").fragment("");
        String contentPath = searchable.getSuggestPath();
        if (contentPath != null) {
            uriBuilder.appendEncodedPath(contentPath);
        }
        uriBuilder.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);
        String selection = searchable.getSuggestSelection();
        String[] selectionArgs = null;
        if (selection != null) {
            selectionArgs = new String[] {query};
        } else {
            uriBuilder.appendPath(query);
        }
        uriBuilder.appendQueryParameter("limit", "50");
        return this.mContext.getContentResolver().query(uriBuilder.build(), null, selection, selectionArgs, null);
    }
}
