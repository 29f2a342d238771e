/*
 * Cancels downloads for the tapped row. The view's Integer tag positions the cursor, which is then
 * handed to the adapter's cancelDownloads. Nothing here catches a missing or non-Integer tag.
 */
package app.ribbon;

import android.database.Cursor;
import android.view.View;

public class RowTapClickListener implements View.OnClickListener {
	public final Cursor cursor;
	public final CustomizedCursorAdapter fragment;

	public RowTapClickListener(CustomizedCursorAdapter fragment, Cursor cursor) {
		this.fragment = fragment;
		this.cursor = cursor;
	}

	@Override
	public void onClick(View view) {

		cursor.moveToPosition((Integer) view.getTag());
		
		  fragment.cancelDownloads(cursor);

}
}
