/*
 * Plays the tapped row's live video only when playback is allowed. Rows under view type 59 play at
 * once. For any other view type, the current time must fall strictly between the row's begin and
 * end strings, parsed with the adapter's dateFormat; outside that window a toast is shown instead.
 * Before playing, the row's video_id is stored in the adapter's label and passed with the view
 * type to the adapter's videoPlayer. For other types, begin and end are also left in the adapter's
 * beginTime and endTime.
 */
package app.ribbon;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.Toast;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import app.cms.data.CmsContract;

public class LiveVideoClickListener implements View.OnClickListener {
	public final Cursor cursor;
	public final CustomizedCursorAdapter fragment;

	public LiveVideoClickListener(CustomizedCursorAdapter fragment, Cursor cursor) {
		this.fragment = fragment;
		this.cursor = cursor;
	}
	@Override
	public void onClick(View view) {

		// The tag's text is parsed as the row position. A position outside the cursor makes
		// moveToPosition false, and the click does nothing.
		int position = Integer.parseInt(view.getTag().toString());
		if (cursor.moveToPosition(position)) {
			try {
				if(fragment.viewType == 59){
				fragment.label = cursor.getString(cursor.getColumnIndex("video_id"));
		        ContentResolver cr = fragment.context.getContentResolver();
		           // This local cursor shadows the row cursor field. The query on endpoint 59,
		           // ordered by begin, is closed without its rows being read.
		           Cursor cursor = cr.query(CmsContract.getEndpointUri(59),null, null, null, "begin");
		           if (cursor != null) cursor.close();
					try
					{
						fragment.videoPlayer.playVideo(fragment.label, fragment.viewType);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				else {
					fragment.beginTime = cursor.getString(cursor.getColumnIndex("begin"));
					fragment.endTime = cursor.getString(cursor.getColumnIndex("end"));
					Date startDate = new Date();
					Date endDate = new Date();
					Date currDate = new Date();
					Calendar calendar = Calendar.getInstance();
					// The current time is formatted and then parsed back with the same format, so
					// it loses any precision the format lacks. Now is then compared at the same
					// granularity as begin and end.
					String format = fragment.dateFormat.format(calendar.getTime());

					try {
						startDate = fragment.dateFormat.parse(fragment.beginTime);
						currDate = fragment.dateFormat.parse(format);
						endDate = fragment.dateFormat.parse(fragment.endTime);
						// Both bounds are exclusive. A row whose begin equals the formatted
						// current time gets the toast, not playback.
						if (currDate.after(startDate) && currDate.before(endDate)) {

							fragment.label = cursor.getString(cursor.getColumnIndex("video_id"));
							ContentResolver cs = fragment.context.getContentResolver();
							// This local cursor also shadows the field. The endpoint 60 query,
							// ordered by _id, is closed unread.
							Cursor cursor = cs.query(CmsContract.getEndpointUri(60), null, null, null, BaseColumns._ID);
							if (cursor != null) cursor.close();
							try {
								fragment.videoPlayer.playVideo(fragment.label, fragment.viewType);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(fragment.context, "Live event will start as per schedule.", Toast.LENGTH_LONG).show();
						}
					} catch (ParseException e)

					{
						// A begin or end value the format cannot parse skips both playback and the
						// toast.
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}
}
