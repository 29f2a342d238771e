/*
 * Shows the saved searches for one content type, chosen by the "position" argument, in a list
 * sized to fit all its rows. onCreateView reads the arguments, hides the soft keyboard, queries
 * endpoint 68 for rows flagged as saved searches with that position, and binds them through a
 * RibbonAdapter. The cursor is kept in a field until onDestroyView closes it. A "delete all" text
 * asks for confirmation before removing those rows, and the action-bar home button stores a menu
 * position in preferences before returning to MainActivity.
 */
package app.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cms.data.CmsContract;
import app.ribbon.RibbonAdapter;

import com.renrania.mil.MainActivity;
import com.renrania.mil.R;

public class SavedSearchFragment extends Fragment {
    public ListView listView;
    public RibbonAdapter adapter;
    /**
     * Filters the saved searches and is rewritten by the home button before being stored as the
     * menu position.
     */
    public int position;
    public String searchKeyword;
    public TextView deleteAllView;
    private Cursor cursor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_savedadvsearch, container, false);
        try {
            // getArguments must hold "position" and "searchKeyword"; without them the outer catch
            // skips the list setup and an empty layout is returned.
            position = getArguments().getInt("position");
            searchKeyword = getArguments().getString("searchKeyword");
            listView = (ListView) rootView.findViewById(R.id.lv_selectedAuthors);
            deleteAllView = (TextView) rootView.findViewById(R.id.tvDeleteAll);
            deleteAllView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Are you sure you want to clear search history?")
                                .setTitle("Alert")
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Uses the same endpoint and filter as the list query,
                                        // here with position as a bound argument.
                                        Uri CONTENT_URI = CmsContract.getEndpointUri(68);
                                        // Deletes only this content type's saved searches, the rows
                                        // the query below lists.
                                        getActivity().getContentResolver().delete(CONTENT_URI,
                                                "isSavedSearch ='1' AND position =?", new String[]{String.valueOf(position)});
                                    }
                                });
                        builder.create();
                        builder.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            Activity activity = getActivity();
            InputMethodManager inputManager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // hideSoftInputFromWindow needs a window token; when nothing has focus a new,
            // unattached View is used in its place.
            View focus = activity.getCurrentFocus();
            if (focus == null) {
                focus = new View(activity);
            }
            inputManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            try {
                // isSavedSearch is matched as the text '1' and position is put into the filter as
                // a quoted value.
                String where = "isSavedSearch ='1' AND position ='" + position + "'";
                Cursor c = getActivity().getContentResolver().query(CmsContract.getEndpointUri(68), null, where, null, "");
                // Kept so onDestroyView can close the cursor the adapter reads from.
                cursor = c;
                adapter = new RibbonAdapter(getActivity(), c, 68, true, position, searchKeyword);
                listView.setAdapter(adapter);
                // Runs after setAdapter because the height is built from the adapter's own item
                // views.
                setListViewHeight(listView, adapter);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closed and cleared once, so a later onDestroyView does nothing.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom action-bar layout and back indicator are set up here, before any view is
        // created.
        ActionBar actionbar = getActivity().getActionBar();
        actionbar.setCustomView(R.layout.custom_actionbar_advsearch);
        actionbar.setHomeAsUpIndicator(R.drawable.ic_back_round);
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        setHasOptionsMenu(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            SharedPreferences prefs = getActivity().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Positions 50 and 51 both map to 7 and 5 maps to itself; any other value is stored as
            // it is, e.g. 51 gives MenuPosition 7.
            switch (position) {
                case 50:
                case 51:
                    position = 7;
                    break;

                case 5:
                    position = 5;
                    break;
            }
            editor.putInt("MenuPosition", position);

            // commit writes the preference before MainActivity starts, so the new activity can
            // read it.
            editor.commit();
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
            return true;
        }
        // Other options items are passed on to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the list to the total height of all its rows, so it shows every row without scrolling
     * by itself.
     */
    public void setListViewHeight(ListView listView, RibbonAdapter adapterView) {
        try {
            int height = 0;
            int count = adapterView.getCount();
            // height is 0, so the total starts at zero and grows only by the measured rows.
            int listviewHeight = count * height;
            View listItem;
            for (int i = 0; i < count; i++) {
                listItem = adapterView.getView(i, null, listView);
                // Both specs are UNSPECIFIED, so each row reports the size it wants, e.g. three
                // rows of 120 px give 360.
                int height1 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int height2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                listItem.measure(height1, height2);
                listviewHeight += listItem.getMeasuredHeight();
                Log.w("HEIGHT" + i, String.valueOf(listviewHeight));
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // An empty adapter leaves the loop unrun and sets the height to 0.
            params.height = listviewHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
