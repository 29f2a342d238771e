/*
 * Click handler that moves the shared cursor to the Integer row position in the view's tag and
 * toggles that row's category favorite through RibbonAdapter. It then asks the adapter's advSearch
 * to remove the item for the current mode.
 */
package app.ribbon;

import android.database.Cursor;
import android.view.View;

public class RemoveItemClickListener implements View.OnClickListener {
  
  public final RibbonAdapter owner;
  public final Cursor cursor;
  public final RibbonAdapter.ViewHolder holder;

  public RemoveItemClickListener(RibbonAdapter adapter, final Cursor cursor, final RibbonAdapter.ViewHolder holder) {
    this.owner = adapter;
    this.cursor = cursor;
    this.holder = holder;
  }
  
  public void onClick(View v) {
    try {
      cursor.moveToPosition((Integer) v.getTag());
      Integer id = cursor.getInt(cursor.getColumnIndex("_id"));
      RibbonAdapter.toggleCategoryFavorite(owner, cursor, id, holder);
      // Runs only after the toggle returns; if the toggle throws, the catch skips this call.
      owner.advSearch.removeItem(owner.mode);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
