package app.ribbon;

import android.database.Cursor;
import android.view.View;

public class PositionClickListener implements View.OnClickListener {
  
  public final Cursor cursor;
  public final RibbonDetails.RibbonDetailsHolder holder;
  public final RibbonDetails owner;

  public PositionClickListener (RibbonDetails ribbonDetails, final Cursor cursor, final RibbonDetails.RibbonDetailsHolder holder) {
    this.owner = ribbonDetails;
    this.cursor = cursor;
    this.holder = holder;
  }
  
  @Override
  public void onClick(View v) {

    // The tag is parsed from its text, so any numeric tag works; shareItem runs only if the cursor
    // reaches that row.
    if (cursor.moveToPosition(Integer.parseInt(v.getTag().toString()))
        && cursor.moveToPosition(Integer.parseInt(v.getTag().toString())))
      owner.shareItem(cursor);

  }

}
