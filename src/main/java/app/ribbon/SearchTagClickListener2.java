/*
 * Opens the search results screen for the trimmed text in the given search box. It passes the
 * adapter's viewType as the position extra.
 */
package app.ribbon;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renrania.mil.SearchResultsActivity;

public class SearchTagClickListener2 implements View.OnClickListener {
	
	public final CustomizedCursorAdapter owner;
	public final TextView searchBox;

	public SearchTagClickListener2(CustomizedCursorAdapter ribbonDetails, TextView searchText) {
		this.owner = ribbonDetails;
		this.searchBox = searchText;
	}

	@Override
	public void onClick(View arg0) {
		String tag = searchBox.getText().toString().trim();
		// The back position is saved before the new activity starts.
		owner.saveBackPosition();
		Intent searchResultsIntent = new Intent(owner.context, SearchResultsActivity.class);
		searchResultsIntent.putExtra("position", owner.viewType);
		// The text is already trimmed, so a blank box sends an empty tag; concatenating with ""
		// keeps the extra a String.
		searchResultsIntent.putExtra("tag", ""  + tag);
		owner.context.startActivity(searchResultsIntent);
	}
}
