/*
 * Click handler that moves the shared cursor to the Integer row position in the view's tag and
 * reads that row's _id. It passes the id, cursor and holder to RibbonAdapter.toggleRankAdded.
 * Errors are printed and swallowed.
 */
package app.ribbon;

import android.database.Cursor;
import android.view.View;

public class ItemGroupClickListener implements View.OnClickListener {
  
  public final Cursor cursor;
  public final RibbonAdapter.ViewHolder holder;
  public final RibbonAdapter owner;

  public ItemGroupClickListener(RibbonAdapter ribbonAdapter, final Cursor cursor, final RibbonAdapter.ViewHolder holder) {
    this.owner = ribbonAdapter;
    this.cursor = cursor;
    this.holder = holder;
  }
  
  public void onClick(View v) {
    try {
      cursor.moveToPosition((Integer) v.getTag());
      Integer id = cursor.getInt(cursor.getColumnIndex("_id"));
      RibbonAdapter.toggleRankAdded(owner, cursor, id, holder);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
