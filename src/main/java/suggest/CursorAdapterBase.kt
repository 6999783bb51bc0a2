/*
 * Base adapter backed by one Cursor. changeCursor swaps cursors and closes the old one, while the
 * count and items come from the current cursor. Each getFilter call returns a new SuggestionFilter
 * bound to this adapter.
 */
package suggest

import android.database.Cursor
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable

/** An adapter over [cursor]'s rows, filtered by [SuggestionFilter]. */
abstract class CursorAdapterBase : BaseAdapter(), Filterable, SuggestionHost {
    @JvmField
    var cursor: Cursor? = null

    /** Replaces the cursor, closing the old one. */
    open fun changeCursor(c: Cursor?) {
        // If the current cursor is passed again, the method returns early so that cursor is not
        // closed while still in use.
        if (c === cursor) return
        val old = cursor
        cursor = c
        old?.close()
        // A null cursor means there is no data, so views are invalidated rather than refreshed.
        if (c != null) notifyDataSetChanged() else notifyDataSetInvalidated()
    }

    override fun getCount(): Int = cursor?.count ?: 0

    /**
     * Returns the cursor itself moved to the row, so every position yields the same object.
     */
    override fun getItem(position: Int): Any? = cursor?.apply { moveToPosition(position) }

    /**
     * Ids are the positions, not the cursor's row ids.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getFilter(): Filter = SuggestionFilter(this)
}
