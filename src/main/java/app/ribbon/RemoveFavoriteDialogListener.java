/*
 * Dialog button handler that clears an item's favorite mark. It writes showFavorite = "n" for
 * itemId at the given URI, resets the row's favorite button to the add icon and shows a toast.
 */
package app.ribbon;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;

import com.renrania.mil.R;

import c.f.a.app.CustomToast;

public class RemoveFavoriteDialogListener implements DialogInterface.OnClickListener {
	


	public final CustomizedCursorAdapter owner;
	public final ContentValues values;
	public final Uri uri;
	public final int itemId;
	public final CustomizedCursorAdapter.ViewHolder holder;

	public RemoveFavoriteDialogListener(CustomizedCursorAdapter ribbonDetails, ContentValues values, Uri uri, int itemId, CustomizedCursorAdapter.ViewHolder holder) {
		this.owner = ribbonDetails;
		this.values = values;
		this.uri = uri;
		this.itemId = itemId;
		this.holder = holder; 
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		
		// The caller's ContentValues is changed in place, so any other keys it already holds are
		// written in the same update.
		values.put("showFavorite", "n");
		owner.context.getContentResolver().update(uri, values, "_id=?", new String[]{String.valueOf(itemId)});
		values.put("showFavorite", "n");
		// The icon is reset after the update returns, whatever number of rows it changed.
		holder.favoriteButton.setImageResource(R.drawable.ic_fav_plus);			
		// The toast text comes from a string resource looked up through the adapter's context.
		new CustomToast(owner.context, owner.context.getString(R.string.remove_from_favorite)).show();
		
	}
	
}
