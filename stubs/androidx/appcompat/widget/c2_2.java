// Stand-in for appcompat's search suggestions adapter: queries a suggestions content Uri for SuggestionFilter.
package androidx.appcompat.widget;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import suggest.CursorAdapterBase;

public class c2_2 extends CursorAdapterBase {
  /** The search view. */
  public final View l;
  /** The suggestions content Uri. */
  public final Uri m;

  public c2_2(View l, Uri m) {
    this.l = l;
    this.m = m;
  }

  /** Queries the suggestions at uri with the query as the selection argument. */
  public Cursor g(Uri uri, String query) {
    return l.getContext().getContentResolver().query(uri, null, null, new String[] {query}, null);
  }

  public void b(Cursor cursor) {
    changeCursor(cursor);
  }

  /** The text of the cursor's current row: its first text column. */
  public CharSequence c(Cursor cursor) {
    if (cursor == null) {
      return null;
    }
    for (int i = 0; i < cursor.getColumnCount(); i++) {
      if (cursor.getType(i) == Cursor.FIELD_TYPE_STRING) {
        return cursor.getString(i);
      }
    }
    return null;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    TextView view =
        convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
    view.setText(c((Cursor) getItem(position)));
    return view;
  }
}
