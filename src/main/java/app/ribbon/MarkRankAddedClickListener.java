/*
 * Sets Added_Rank to "N" on the clicked row through the content URI for endpoint 64, matching on
 * _id with a bound argument.
 */
package app.ribbon;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;

import app.cms.data.CmsContract;

public class MarkRankAddedClickListener implements View.OnClickListener {
  
  public final RibbonAdapter owner;
  
  public final Cursor cursor;
  
  public MarkRankAddedClickListener(RibbonAdapter ribbonAdapter, final Cursor cursor) {
    owner = ribbonAdapter;
    this.cursor = cursor;
  }
  
  public void onClick(View v) {
    try {
      // The values are built fresh on each click, so nothing carries over from an earlier click.
      ContentValues values = new ContentValues();
      cursor.moveToPosition((Integer) v.getTag());
      Integer id = cursor.getInt(cursor.getColumnIndex("_id"));
      values.put("Added_Rank", "N");
      // This handler does not re-query or redraw the list itself.
      owner.context.getContentResolver().update(CmsContract.getEndpointUri(64), values, "_id=?", new String[] {String.valueOf(id)});
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
