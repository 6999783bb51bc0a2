/*
 * Robolectric tests for SuggestionFilter, the filter of the c2_2 suggestions adapter. The provider
 * P counts its queries and returns the words from a fixed list that start with the query, and it
 * throws for "!". Each test runs filtering and publishing directly on the test thread and checks
 * the adapter's cursor and P's query count.
 */
package suggest

import android.content.*
import android.database.MatrixCursor
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.c2_2
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

class P(var n: Int = 0) : ContentProvider() {
  override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = run {
    // Counts every query in n, then throws IllegalStateException when the selection argument is
    // "!".
    check(++n > 0 && a!![0] != "!")
    // Keeps rows whose text starts with the argument, so "ab" gives abc and abd but not xab.
    MatrixCursor(arrayOf("t")).apply { listOf("abc", "xab", "abd").filter { it.startsWith(a!![0]) }.forEach { addRow(arrayOf(it)) } }
  }
  override fun onCreate() = true
  override fun getType(u: Uri) = null
  override fun insert(u: Uri, v: ContentValues?) = null
  override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
  override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class SuggestionFilterTest {
  val p = Robolectric.setupContentProvider(P::class.java, "s")
  /**
   * The view is never attached to a window, so window visibility is forced to VISIBLE; its own
   * visibility can still be set to GONE.
   */
  val v = object : View(p.context) { override fun getWindowVisibility() = VISIBLE }
  val ad = c2_2(v, Uri.parse("content://s"))
  val f = ad.filter as SuggestionFilter
  /**
   * Calls performFiltering and publishResults in turn on the test thread, without the filter's
   * background thread.
   */
  fun run(q: String) = f.publishResults(q, f.performFiltering(q))

  @Test fun matchingRows() {
    run("ab")
    assertEquals(2, ad.count)
    ad.cursor!!.moveToLast()
    assertEquals("abd", f.convertResultToString(ad.cursor))
  }

  @Test fun hiddenViewNoQuery() {
    run("ab")
    val c = ad.cursor
    v.visibility = View.GONE
    // With the view GONE, the test expects no new query (n stays 1) and the earlier cursor to be
    // kept.
    run("a")
    assertEquals(1 to c, p.n to ad.cursor)
  }

  @Test fun throwingProvider() {
    // The provider's exception is expected not to escape filtering: one query is counted and the
    // adapter is left without a cursor.
    run("!")
    assertEquals(1 to null, p.n to ad.cursor)
  }
}
