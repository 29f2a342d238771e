package app.ribbon;

import android.database.Cursor;
import android.view.View;

/**
 * The tag on the tapped view must be its row's Integer cursor position.
 */
public class RibbonItemTapListener implements View.OnClickListener {
  
  public final Cursor cursor;
  public final RibbonDetails.RibbonDetailsHolder holder;
  public final RibbonDetails owner;

  public RibbonItemTapListener(RibbonDetails ribbonDetails, final Cursor cursor, final RibbonDetails.RibbonDetailsHolder holder) {
    this.owner = ribbonDetails;
    this.cursor = cursor;
    this.holder = holder;
  }
  
  public void onClick(View v) {
    try {
      cursor.moveToPosition((Integer) v.getTag());
      Integer id = cursor.getInt(cursor.getColumnIndex("_id"));
      String ribbonName =  cursor.getString(cursor.getColumnIndex("ribbon_name"));
      RibbonDetails.toggleRibbonVisible(owner, cursor, id, holder, ribbonName);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
