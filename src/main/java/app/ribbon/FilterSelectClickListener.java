package app.ribbon;

import android.database.Cursor;
import android.view.View;

public class FilterSelectClickListener implements View.OnClickListener {
	public final Cursor cursor;
	public final RibbonDetails.RibbonDetailsHolder holder;
	public final RibbonDetails fragment;

	public FilterSelectClickListener(RibbonDetails fragment, Cursor cursor, RibbonDetails.RibbonDetailsHolder holder) {
		this.fragment = fragment;
		this.cursor = cursor;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		// The tag's text must parse as an int. An out-of-range position does nothing, and a parse
		// failure propagates.
		if(cursor.moveToPosition(Integer.parseInt(view.getTag().toString())))
		{
				fragment.shareItem(cursor);
		}
	}
}
