/*
 * Plays the tapped row's video. The tag's text gives the cursor position, and the row's id column
 * is passed to the adapter's videoPlayer with the fixed type 2001 rather than the adapter's
 * viewType.
 */
package app.ribbon;

import android.database.Cursor;
import android.view.View;

public class PlayVideoClickListener implements View.OnClickListener {
	public final CustomizedCursorAdapter fragment;
	public final Cursor cursor;

	public PlayVideoClickListener(CustomizedCursorAdapter ribbonDetails, Cursor cursor) {
		this.fragment = ribbonDetails;
		this.cursor = cursor;
	}

	@Override
	public void onClick(View view) {

		int position = Integer.parseInt(view.getTag().toString());
		if (cursor.moveToPosition(position)) {
			try {
				fragment.videoPlayer.playVideo(cursor.getString(cursor.getColumnIndex("id")), 2001);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
