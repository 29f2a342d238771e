/*
 * Click handler that moves the shared cursor to the Integer row position in the view's tag. It
 * reads that row's _id and ribbon_name and passes both, with the cursor and holder, to
 * RibbonAdapter.confirmRibbonRemoval. Errors are printed and swallowed.
 */
package app.ribbon;

import android.database.Cursor;
import android.view.View;

public class ItemNamedClickListener implements View.OnClickListener {
  
  public final Cursor cursor;
  public final RibbonAdapter.ViewHolder holder;
  public final RibbonAdapter owner;

  public ItemNamedClickListener(RibbonAdapter ribbonAdapter, final Cursor cursor, final RibbonAdapter.ViewHolder holder) {
    this.owner = ribbonAdapter;
    this.cursor = cursor;
    this.holder = holder;
  }
  
  public void onClick(View v) {
    try {
      cursor.moveToPosition((Integer) v.getTag());
      Integer id = cursor.getInt(cursor.getColumnIndex("_id"));
      String ribbonName =  cursor.getString(cursor.getColumnIndex("ribbon_name"));
      RibbonAdapter.confirmRibbonRemoval(owner, cursor, id, holder, ribbonName);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
