/*
 * Starts PDF downloads for the tapped row. The Integer tag positions the cursor, and the adapter's
 * downloadPdfs reads that row, with the holder passed for the row's views.
 */
package app.ribbon;

import android.database.Cursor;
import android.view.View;

public class ItemMarkClickListener implements View.OnClickListener {
	public final Cursor cursor;
	public final CustomizedCursorAdapter.ViewHolder holder;
	public final CustomizedCursorAdapter fragment;

	public ItemMarkClickListener(CustomizedCursorAdapter fragment, Cursor cursor, CustomizedCursorAdapter.ViewHolder holder) {
		this.fragment = fragment;
		this.cursor = cursor;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {

		// A missing or non-Integer tag throws here; it is printed and the click is ignored.
		try {
			cursor.moveToPosition((Integer) view.getTag());
			fragment.downloadPdfs(cursor, holder);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
