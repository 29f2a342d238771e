/*
 * Opens the detail screen for a tapped row. The row position comes from the clicked view's tag,
 * and the cursor is moved to that row. An Intent for DetailActivity is then filled from the
 * adapter's view type, filter and flag fields and started from the adapter's context. Any
 * exception along the way is printed and the click is dropped.
 */
package app.ribbon;

import android.content.Intent;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.view.View;

import com.renrania.mil.DetailActivity;

public class DetailNavigateClickListener implements View.OnClickListener {
	public final Cursor cursor;
	public final CustomizedCursorAdapter fragment;

	public DetailNavigateClickListener(CustomizedCursorAdapter fragment, Cursor cursor) {
		this.fragment = fragment;
		this.cursor = cursor;
	}

	@Override
	public void onClick(View view) {
		try {
			// The tag must be a boxed Integer. A null tag fails when it is unboxed, and the catch
			// below absorbs that.
			cursor.moveToPosition((Integer) view.getTag());

			cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
	 
			Intent detailsIntent = new Intent(fragment.context, DetailActivity.class);
			detailsIntent.putExtra("MenuPosition", fragment.viewType);
			detailsIntent.putExtra("position", (Integer) view.getTag());
			detailsIntent.putExtra("search_string", fragment.filterName);
			detailsIntent.putExtra("showFavorite", fragment.showImages);
			detailsIntent.putExtra("fromSearch", fragment.showStatus);
			// An empty filterName sends only the status flag. A null filterName throws and ends up
			// in the catch.
			if (fragment.filterName.equals("")) {
				detailsIntent.putExtra("fromSearch", fragment.showStatus);

			} else {
				// If either flag is set, the advanced-search URL and hit keys are added and
				// isSearch is false. If neither is set, isSearch is true.
				if (fragment.flagOne || fragment.flagTwo) {
					detailsIntent.putExtra("tagSearch", fragment.flagOne);
					detailsIntent.putExtra("searchKeyword", fragment.flagTwo);
					detailsIntent.putExtra("advSearchURL", fragment.filterValue);
					detailsIntent.putExtra("hitKeys", fragment.hitKeys);
					detailsIntent.putExtra("isSearch", false);
				} else {
					detailsIntent.putExtra("tagSearch", fragment.flagOne);
					detailsIntent.putExtra("searchKeyword", fragment.flagTwo);
					detailsIntent.putExtra("isSearch", true);
				}
			}
			fragment.context.startActivity(detailsIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
