/*
 * Runs search-suggestion queries on the Filter worker thread and hands the resulting cursor back
 * to its owner on the UI thread. performFiltering builds a query from the constraint, gets a
 * cursor from adapter.g and forces it to load off the main thread. publishResults passes it on
 * only when it is a new non-null cursor, and convertResultToString turns a chosen row into text
 * through adapter.c.
 */
package suggest;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import androidx.appcompat.widget.c2_2;

public final class SuggestionFilter extends Filter {
    public final SuggestionHost owner;

    public SuggestionFilter(SuggestionHost owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final Filter.FilterResults performFiltering(CharSequence searchTerm) {
        String query;
        c2_2 adapter = (c2_2) this.owner;
        // A null constraint becomes an empty query, so clearing the text still runs a query.
        if (searchTerm == null) {
            query = "";
        } else {
            query = searchTerm.toString();
        }

        Cursor cursor = null;
        // If adapter.l or its window is not VISIBLE, no query runs. The empty results carry
        // null values, so publishResults keeps the current cursor.
        if (adapter.l.getVisibility() != View.VISIBLE
            || adapter.l.getWindowVisibility() != View.VISIBLE) {
            return new Filter.FilterResults();
        }
        try {
            cursor = adapter.g(adapter.m, query);
            if (cursor != null) {
                cursor.getCount();  // 触发游标初始化
            }
        } catch (RuntimeException e) {
            Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
            cursor = null;
        }

        Filter.FilterResults filterResult = new Filter.FilterResults();
        if (cursor != null) {
            filterResult.count = cursor.getCount();
            filterResult.values = cursor;
            return filterResult;
        } else {
            filterResult.count = 0;
            filterResult.values = null;
            return filterResult;
        }
    }

    @Override
    public final void publishResults(CharSequence _constraint, Filter.FilterResults results) {
        SuggestionHost host = this.owner;
        // The owner must be both a CursorAdapterBase and a c2_2 for these casts to succeed.
        Cursor mCursor = ((CursorAdapterBase) host).cursor;
        Object obj = results.values;
        // Null values keep the current cursor, and the cursor already in place is not handed over
        // again.
        if (obj != null && obj != mCursor) {
            ((c2_2) host).b((Cursor) obj);
        }
    }

    @Override
    public final CharSequence convertResultToString(Object obj) {
        return ((c2_2) this.owner).c((Cursor) obj);
    }
}
