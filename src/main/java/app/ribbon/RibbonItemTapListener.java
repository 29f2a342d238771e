/*
 * Tap handler that moves the shared cursor to the Integer row position in the view's tag. It reads
 * that row's _id and ribbon_name and hands both, with the cursor and holder, to the adapter's
 * toggleRibbonDescription. Errors are printed and swallowed.
 */
package app.ribbon;

import android.database.Cursor;
import android.view.View;

public class RibbonItemTapListener implements View.OnClickListener {
  
  public final Cursor cursor;
  public final CustomizedCursorAdapter.ViewHolder holder;
  public final CustomizedCursorAdapter owner;

  public RibbonItemTapListener(CustomizedCursorAdapter ribbonDetails, final Cursor cursor, final CustomizedCursorAdapter.ViewHolder holder) {
    this.owner = ribbonDetails;
    this.cursor = cursor;
    this.holder = holder;
  }
  
  public void onClick(View v) {
    try {
      cursor.moveToPosition((Integer) v.getTag());
      Integer id = cursor.getInt(cursor.getColumnIndex("_id"));
      String ribbonName =  cursor.getString(cursor.getColumnIndex("ribbon_name"));
      owner.toggleRibbonDescription(cursor, id, holder, ribbonName);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
