/*
 * Plays the tapped row's video through the adapter's videoPlayer, passing the row's id column and
 * the adapter's viewType. Only view types 3 and 58 reach playVideo; any other type makes the click
 * do nothing. An exception from playVideo is printed and ignored.
 */
package app.ribbon;

import android.database.Cursor;
import android.view.View;

import app.cms.data.CmsContract;

public class VideoPlayClickListener implements View.OnClickListener {
	public final CustomizedCursorAdapter fragment;
	public final Cursor cursor;

	public VideoPlayClickListener(CustomizedCursorAdapter ribbonDetails, Cursor cursor) {
		this.fragment = ribbonDetails;
		this.cursor = cursor;
	}

	@Override
	public void onClick(View view) {

		// The tag's text is parsed as the row position. An out-of-range position leaves
		// moveToPosition false, and nothing is played.
		int position = Integer.parseInt(view.getTag().toString());
		if (cursor.moveToPosition(position)) {
			CmsContract.getDisplayName(fragment.viewType);
			cursor.getString(cursor.getColumnIndex("title"));
			String showFavorite = cursor.getString(cursor.getColumnIndex("showFavorite"));
			// This reads as showImages || (showFavorite equals "y"), because && binds tighter than
			// ||. A null column value counts as not "y".
			if (fragment.showImages || showFavorite != null && showFavorite.equals("y")) {
				if (fragment.viewType == 3) {
					try {
						fragment.videoPlayer.playVideo(cursor.getString(cursor.getColumnIndex("id")), fragment.viewType);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (fragment.viewType == 58) {
					try {
						fragment.videoPlayer.playVideo(cursor.getString(cursor.getColumnIndex("id")), fragment.viewType);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				if (fragment.viewType == 3) {
					try {
						fragment.videoPlayer.playVideo(cursor.getString(cursor.getColumnIndex("id")), fragment.viewType);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (fragment.viewType == 58) {
					try {
						fragment.videoPlayer.playVideo(cursor.getString(cursor.getColumnIndex("id")), fragment.viewType);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
	}
}
