/*
 * Toggles the favorite state of the tapped row. The Integer tag positions the cursor, the row's
 * _id is read, and both are passed with the view holder to the adapter's toggleFavorite.
 */
package app.ribbon;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.view.View;

public class ItemDetailClickListener implements View.OnClickListener {
	public final Cursor cursor;
	public final CustomizedCursorAdapter.ViewHolder holder;
	public final CustomizedCursorAdapter fragment;

	public ItemDetailClickListener(CustomizedCursorAdapter fragment, Cursor cursor, CustomizedCursorAdapter.ViewHolder holder) {
		this.fragment = fragment;
		this.cursor = cursor;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {

		// Any failure, such as a missing or non-Integer tag, is printed and the click is ignored.
		try {
			Integer position = (Integer) view.getTag();
			cursor.moveToPosition(position);
			Integer itemId = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));

			fragment.toggleFavorite(cursor, itemId, holder);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
