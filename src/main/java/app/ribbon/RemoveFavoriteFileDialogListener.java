/*
 * Dialog button handler that removes an item from favorites and deletes its stored files. It
 * writes showFavorite = "n" for itemId, resets the favorite icon, deletes the video file if
 * present and the favorite image, then shows a toast.
 */
package app.ribbon;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;

import com.renrania.mil.R;

import java.io.File;

import app.cms.data.CmsContract;
import c.f.a.app.CustomToast;
import app.messaging.util.AppUtils;

public class RemoveFavoriteFileDialogListener implements DialogInterface.OnClickListener {
	

	public final CustomizedCursorAdapter owner;
	public final int itemId;
	public final Uri uri;
	public final ContentValues values;
	public final CustomizedCursorAdapter.ViewHolder holder;

	public RemoveFavoriteFileDialogListener(CustomizedCursorAdapter ribbonDetails, ContentValues values, CustomizedCursorAdapter.ViewHolder holder, Uri uri, int itemId) {
		this.owner = ribbonDetails;
		this.values = values;
		this.holder = holder;
		this.uri = uri;
		this.itemId = itemId;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		values.put("showFavorite", "n");
		// The icon is switched before the provider update, so it changes even if the update
		// throws.
		holder.favoriteButton.setImageResource(R.drawable.ic_fav_plus);
		owner.context.getContentResolver().update(uri, values, "_id=?", new String[]{String.valueOf(itemId)});
		// Both file names come from AppUtils.buildFileName using the adapter's viewType and
		// itemId. It is called with 1 for the file looked up under CmsContract.videosDir and with
		// 0 for the image name below.
		File video = new File(CmsContract.videosDir, AppUtils.buildFileName(owner.viewType, itemId, 1));
		// A missing video file is skipped; the boolean result of delete is not checked.
		if (video.exists())
	        video.delete();
		// deleteFavoriteImage appends ".jpg" itself, so the name goes without it.
		String imageName = AppUtils.buildFileName(owner.viewType, itemId, 0);
		// The last four characters are dropped; for example, a 12-character name keeps its first
		// 8.
		AppUtils.deleteFavoriteImage(imageName.substring(0, imageName.length() - 4), owner.context);
		new CustomToast(owner.context, owner.context.getString(R.string.remove_from_favorite)).show();
	}
	
}
