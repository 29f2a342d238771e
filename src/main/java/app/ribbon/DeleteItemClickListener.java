/*
 * The clicked row's position comes from its view's tag as an Integer, and the cursor is moved
 * there before the _id is read.
 */
package app.ribbon;

import android.database.Cursor;
import android.view.View;

import app.cms.data.CmsContract;

/**
 * Deletes the clicked row's _id through endpoint 65, with no confirmation step, and re-queries the list.
 */
public class DeleteItemClickListener implements View.OnClickListener {
  
  public final RibbonAdapter owner;
  public final Cursor cursor;

  public DeleteItemClickListener(RibbonAdapter ribbonAdapter, final Cursor c) {
    this.owner = ribbonAdapter;
    this.cursor = c;
  }
  
  public void onClick(View v) {
    try {
      cursor.moveToPosition((Integer) v.getTag());
      Integer id = cursor.getInt(cursor.getColumnIndex("_id"));
      // The integer id is joined straight into the selection text, so no selection arguments are
      // needed.
      owner.context.getContentResolver().delete(CmsContract.getEndpointUri(65), "_id="+id, null);
      // The list is replaced by a fresh query on the same endpoint, so the removed row drops out
      // of view.
      owner.changeCursor(owner.queryUnits("", 65));
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
