/*
 * Dialog button handler that deletes the row whose _id equals itemId at the given URI. The id goes
 * in as a bound selection argument, and no list refresh happens here.
 */
package app.ribbon;

import android.content.DialogInterface;
import android.net.Uri;

public class DeleteUnitDialogListener implements DialogInterface.OnClickListener {
	
	public final RibbonAdapter activity;
	public final int itemId;
	public final Uri uri;

	public DeleteUnitDialogListener(RibbonAdapter ribbonAdapter, Uri uri, int itemId) {
		this.activity = ribbonAdapter;
		this.uri = uri;
		this.itemId = itemId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        activity.context.getContentResolver().delete(uri, "_id=?", new String[]{String.valueOf(itemId)});
	}
	
}
