/*
 * On a dialog button click, sets ribbon_selected to "N" in the given ContentValues and updates the
 * row at uri whose _id matches the construction id. It then calls the adapter's delRibbonListener
 * with the stored cursor. Other entries already in values go into the same update.
 */
package app.ribbon;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;

public class RibbonResetDialogListener implements DialogInterface.OnClickListener {


	public final Uri uri;
	public final Cursor cursor;
	public final ContentValues values;
	public final int id;
	public final RibbonAdapter host;

	public RibbonResetDialogListener(RibbonAdapter ribbonAdapter, ContentValues values, Uri uri, int menuId, Cursor cursor) {
		this.host = ribbonAdapter;
		this.values = values;
		this.uri = uri;
		this.id = menuId;
		this.cursor = cursor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		values.put("ribbon_selected", "N");
		host.context.getContentResolver().update(uri, values, "_id=?", new String[] { String.valueOf(id) });
		values.put("ribbon_selected", "N");
		// This runs only after the provider update call has returned.
		host.delRibbonListener.onDeleteRibbon(cursor);
	}
	

}
