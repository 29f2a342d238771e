/*
 * Dialog button handler that writes Added_Unit = "N" to the row with unitId at the given URI,
 * matching on _id with a bound argument.
 */
package app.ribbon;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;

public class MarkUnitAddedListener implements DialogInterface.OnClickListener {
	
	public final RibbonAdapter activity;
	public final ContentValues values;
	public final Uri uri;
	public final int unitId;

	public MarkUnitAddedListener(RibbonAdapter ribbonAdapter, ContentValues values, Uri uri, int unitId) {
		this.activity = ribbonAdapter;
		this.values = values;
		this.uri = uri;
		this.unitId = unitId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The caller's ContentValues is changed in place, so any other keys it already holds are
		// written in the same update.
		values.put("Added_Unit", "N");
		activity.context.getContentResolver().update(uri, values, "_id=?", new String[]{String.valueOf(unitId)});
		values.put("Added_Unit", "N");
	}
	
}
