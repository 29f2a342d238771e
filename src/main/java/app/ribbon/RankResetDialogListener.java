/*
 * On a dialog button click, sets Added_Rank to "N" in the given ContentValues. It then applies
 * them through the adapter's ContentResolver to the row at uri whose _id equals the id fixed at
 * construction. Any other entries already in values are written in the same update.
 */
package app.ribbon;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;

public class RankResetDialogListener implements DialogInterface.OnClickListener {


	public final Uri uri;
	public final ContentValues values;
	public final int id;
	public final RibbonAdapter host;

	public RankResetDialogListener(RibbonAdapter ribbonAdapter, ContentValues values, Uri uri, int menuId) {
		this.host = ribbonAdapter;
		this.values = values;
		this.uri = uri;
		this.id = menuId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		values.put("Added_Rank", "N");
		host.context.getContentResolver().update(uri, values, "_id=?", new String[] { String.valueOf(id) });
		values.put("Added_Rank", "N");
	}
}
