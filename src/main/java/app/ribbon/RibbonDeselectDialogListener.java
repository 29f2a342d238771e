/*
 * Dialog button handler that deselects a ribbon. It writes ribbon_selected = "N" for itemId,
 * resets the check icon to the add icon, asks the adapter's video player to play using the ribbon
 * name, then shows a toast.
 */
package app.ribbon;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;

import com.renrania.mil.R;

import c.f.a.app.CustomToast;

public class RibbonDeselectDialogListener implements DialogInterface.OnClickListener {
	


	public final CustomizedCursorAdapter owner;
	public final ContentValues values;
	public final Uri uri;
	public final int itemId;
	public final CustomizedCursorAdapter.ViewHolder holder;
	public final Cursor cursor;

	public RibbonDeselectDialogListener(CustomizedCursorAdapter ribbonDetails, ContentValues values, Uri uri, int itemId, CustomizedCursorAdapter.ViewHolder holder, Cursor c) {
		this.owner = ribbonDetails; 
		this.values = values;
		this.uri = uri;
		this.itemId = itemId;
		this.holder = holder; 
		this.cursor = c;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// The caller's ContentValues is changed in place, so any other keys it already holds are
		// written in the same update.
		values.put("ribbon_selected", "N");
		owner.context.getContentResolver().update(uri, values, "_id=?", new String[]{String.valueOf(itemId)});
		values.put("ribbon_selected", "N");
		holder.checkIcon.setImageResource(R.drawable.ic_ribbon_add);
		// Playback errors are caught on their own, so the toast below still shows.
		try {
			// The cursor is not moved here, so it is read at whatever row it sits on when the
			// button is pressed; 62 is passed to playVideo unchanged.
			owner.videoPlayer.playVideo(cursor.getString(cursor.getColumnIndex("ribbon_name")), 62);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new CustomToast(owner.context, owner.context.getString(R.string.remove_from_favorite)).show();
		
	}
	
}
