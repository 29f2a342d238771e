/*
 * Handles a tap on a row's control. It moves the shared cursor to the Integer position in the
 * view's tag and reads that row's _id. It then picks one of two RibbonAdapter toggle helpers by
 * the adapter's showDetails flag; only the second helper is also given the adapter's mode.
 */
package app.ribbon;

import android.database.Cursor;
import android.view.View;

public class AdapterItemClickListener implements View.OnClickListener {
  
  public final Cursor cursor;
  public final RibbonAdapter.ViewHolder holder;
  public final RibbonAdapter owner;

  public AdapterItemClickListener(RibbonAdapter ribbonAdapter, final Cursor cursor, final RibbonAdapter.ViewHolder holder) {
    this.owner = ribbonAdapter;
    this.cursor = cursor;
    this.holder = holder;
  }
  
  public void onClick(View v) {
    try {
      cursor.moveToPosition((Integer) v.getTag());
      Integer id = cursor.getInt(cursor.getColumnIndex("_id"));
      if (owner.showDetails) {
        RibbonAdapter.toggleAddedUnitFlag(owner, cursor, id, holder);
      } else {
        RibbonAdapter.toggleAddedUnit(owner, cursor, id, holder, owner.mode);
      }
    }
    catch (Exception e) {
      // A non-Integer tag, a missing _id column or a failure inside either toggle lands here and
      // is only printed.
      e.printStackTrace();
    }
  }
}
