/*
 * Handles the Yes button of the ribbon removal dialog. It writes ribbon_selected = N through the
 * content resolver for every row with the stored image, then notifies the adapter's
 * deleteListener. The ContentValues object is the one the adapter filled with Y, so the put
 * overwrites it.
 */
package app.ribbon.adapter;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;

public class RibbonDeleteListener implements DialogInterface.OnClickListener {

	public final RibbonAdapter adapter;
	public final ContentValues values;
	public final Uri databaseUri;
	public final String ribbonImage;

	public RibbonDeleteListener(RibbonAdapter adapter, ContentValues values,
			Uri databaseUri, String ribbonImage) {
		this.adapter = adapter;
		this.values = values;
		this.databaseUri = databaseUri;
		this.ribbonImage = ribbonImage;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {

		values.put("ribbon_selected", "N");
		adapter.context.getContentResolver().update(databaseUri, values,
				"ribbon_image" + "= ?",
				new String[] { ribbonImage });

		values.put("ribbon_selected", "N");
		// deleteListener receives null and must be set, which only the six-argument RibbonAdapter
		// constructor does.
		adapter.deleteListener.onDeleteRibbon(null);

	}
}
