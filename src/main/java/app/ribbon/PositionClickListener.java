/*
 * Shares the clicked row through the adapter's shareItem, but only when the cursor can move to the
 * position named by the view's tag.
 */
package app.ribbon;

import android.database.Cursor;
import android.view.View;

public class PositionClickListener implements View.OnClickListener {
  
  public final Cursor cursor;
  public final CustomizedCursorAdapter.ViewHolder holder;
  public final CustomizedCursorAdapter owner;

  public PositionClickListener (CustomizedCursorAdapter ribbonDetails, final Cursor cursor, final CustomizedCursorAdapter.ViewHolder holder) {
    this.owner = ribbonDetails;
    this.cursor = cursor;
    this.holder = holder;
  }
  
  @Override
  public void onClick(View v) {

    // The tag is turned to text and parsed, so any tag whose toString is a number works; a
    // non-numeric tag throws NumberFormatException, which nothing here catches.
    if (cursor.moveToPosition(Integer.parseInt(v.getTag().toString()))
        && cursor.moveToPosition(Integer.parseInt(v.getTag().toString())))
      owner.shareItem(cursor);

  }

}
