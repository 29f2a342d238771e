/*
 * Shares the item in the tapped row. The view's tag is turned into text and parsed as an int to
 * pick the cursor row.
 */
package app.ribbon;

import android.database.Cursor;
import android.view.View;

public class FilterSelectClickListener implements View.OnClickListener {
	public final Cursor cursor;
	public final CustomizedCursorAdapter.ViewHolder holder;
	public final CustomizedCursorAdapter fragment;

	public FilterSelectClickListener(CustomizedCursorAdapter fragment, Cursor cursor, CustomizedCursorAdapter.ViewHolder holder) {
		this.fragment = fragment;
		this.cursor = cursor;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		// A position outside the cursor makes moveToPosition return false, so nothing is shared. A
		// non-numeric tag throws NumberFormatException, which nothing here catches.
		if(cursor.moveToPosition(Integer.parseInt(view.getTag().toString())))
		{
				fragment.shareItem(cursor);
		}
	}
}
