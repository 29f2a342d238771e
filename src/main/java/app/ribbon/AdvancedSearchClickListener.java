/*
 * Opens the search results screen for the clicked row's saved advanced search, passing the row's
 * keyword and URL as extras. Before that, it stores the adapter's rankFilter under BackPosition in
 * the private "Preferences" store.
 */
package app.ribbon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;

import com.renrania.mil.SearchResultsActivity;

public class AdvancedSearchClickListener implements View.OnClickListener {
  
  public final RibbonAdapter owner;
  public final Cursor cursor;
  
  public AdvancedSearchClickListener(RibbonAdapter ribbonAdapter, final Cursor c) {
    owner = ribbonAdapter;
    cursor = c;
  }
  
  public void onClick(View v) {
    try {
      // The tag must hold the row position as an Integer; a wrong type or a missing column ends in
      // the catch, and nothing opens.
      cursor.moveToPosition((Integer) v.getTag());

      SharedPreferences.Editor editor = owner.context.getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit();
      editor.putInt("BackPosition", owner.rankFilter);
      // commit() writes synchronously, so the value is stored before the new activity starts.
      editor.commit();

      Intent searchResultsIntent = new Intent(owner.context, SearchResultsActivity.class);

      searchResultsIntent.putExtra("position", owner.rankFilter);

      searchResultsIntent.putExtra("advSearchKeyword", cursor.getString(cursor.getColumnIndex("searchKeyword")));
      searchResultsIntent.putExtra("advSearchURL", cursor.getString(cursor.getColumnIndex("advSearchURL")));
      // The page size is sent as the String "20", so the receiver must read it as a string extra.
      searchResultsIntent.putExtra("pageSize", "20");

      owner.context.startActivity(searchResultsIntent);

    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
