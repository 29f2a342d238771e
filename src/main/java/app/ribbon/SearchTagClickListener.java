/*
 * Starts a search from the text in searchBox. The text is trimmed, and the adapter saves its back
 * position first. SearchResultsActivity is then started with the adapter's viewType as position
 * and the keyword as tag.
 */
package app.ribbon;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renrania.mil.SearchResultsActivity;

public class SearchTagClickListener implements View.OnClickListener {
	public final CustomizedCursorAdapter fragment;
	public final TextView searchBox;

	public SearchTagClickListener(CustomizedCursorAdapter fragment, TextView searchBox) {
		this.fragment = fragment;
		this.searchBox = searchBox;
	}

	@Override
	public void onClick(View view) {
		// Blank input becomes an empty tag, and the activity is still started.
		String searchKeyword = searchBox.getText().toString().trim();

		fragment.saveBackPosition();
		Intent searchIntent = new Intent(fragment.context, SearchResultsActivity.class);
		searchIntent.putExtra("position", fragment.viewType);
		searchIntent.putExtra("tag", searchKeyword);
		fragment.context.startActivity(searchIntent);
	}
}
