/*
 * Shows a searchable dialog list of rows from a content provider endpoint picked by the static
 * listType. onCreateView queries with the last saved filterQuery and binds the cursor to a
 * RibbonAdapter, in checkbox mode when the static useCheckbox is set. Each keystroke builds a LIKE
 * prefix clause, requeries, swaps in a new adapter, closes the previous cursor and saves the
 * clause back into filterQuery. The close and back buttons both hide the keyboard, put
 * FollowMarineFragment or ProfileFragment into contentFrame according to showAddedRibbons, and
 * dismiss the dialog. The static flags are read in onCreateView, so they must be set before the
 * dialog is shown.
 */
package app.follow;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ribbon.RibbonAdapter;

import app.cms.data.CmsContract;

import com.renrania.mil.R;

public class UnitListFragment extends DialogFragment implements View.OnClickListener {

    // ListView
    public ListView unitList;
    public RibbonAdapter unitAdapter;
    /**
     * Static, so it is shared by every instance; it picks the endpoint in queryUnits and switches
     * the search between the rank_Rank column (64, no sort order) and the unitname column (sorted
     * by unitname).
     */
    public static int listType;
    public static boolean useCheckbox;
    public static boolean showAddedRibbons;
    /**
     * Overwritten by the search watcher on every keystroke, so a rebuilt view starts with the last
     * search applied.
     */
    public String filterQuery = "";
    /**
     * The cursor now backing unitAdapter, kept so the watcher can close it once a replacement
     * adapter is installed.
     */
    private Cursor currentCursor;
    public ImageView closeButton;
    public EditText searchField;
    public TextView backButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dilog_list, null);

        unitList = view.findViewById(R.id.lv_unitName);
        closeButton = view.findViewById(R.id.btClose);
        backButton = view.findViewById(R.id.tv_back);
        searchField = view.findViewById(R.id.et_search);

        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        Cursor cursor = null;

        // For 64 an empty sort order is passed; every other list type is ordered by unitname.
        if (listType == 64)
            cursor = queryUnits(filterQuery, "");
        else
            cursor = queryUnits(filterQuery, "unitname");
        // Recorded so the first keystroke closes this initial cursor after replacing the adapter.
        currentCursor = cursor;


        // The checkbox flag only selects the last constructor argument; cursor and list type are
        // the same in both branches.
        if (useCheckbox)
            unitAdapter = new RibbonAdapter(getActivity(), cursor, listType, true);
        else
            unitAdapter = new RibbonAdapter(getActivity(), cursor, listType, false);


        unitList.setAdapter(unitAdapter);

        if (listType != 64) {
            // reads the first stored device id; the value is not used further
            Uri mUri = CmsContract.getEndpointUri(53);
            String sortOrder = "_id";
            Cursor cur1 = getActivity().getContentResolver().query(mUri, null, null, null, sortOrder);
            cur1.getCount();
            String[] id = new String[cur1.getCount()];
            try {
                if (cur1.moveToFirst()) {
                    cur1.getString(cur1.getColumnIndex("DeviceId"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cur1.close();
            }
        }

        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence ucic, int start, int before, int count) {

                // quotes are doubled so the typed text stays inside the SQL literal
                String escaped = ucic.toString().replace("'", "''");

                // get a new cursor based on the search query
                Cursor result;
                if (listType == 64) {

                    result = queryUnits("rank_Rank like '" + escaped + "%'", "");


                } else {

                    // Example: typing O'Ne becomes O''Ne, giving the selection unitname like
                    // 'O''Ne%', which matches units whose name starts with O'Ne.
                    result = queryUnits("unitname like '" + escaped + "%'", "unitname");

                }
                // prepare the filter query for next time
                filterQuery = ((listType == 64 ? "rank_Rank" : "unitname") + " like '" + escaped + "%'");
                // refresh the list view
                if (useCheckbox)

                    unitAdapter = new RibbonAdapter(getActivity(), result, listType, true);

                else unitAdapter = new RibbonAdapter(getActivity(), result, listType);

                // The new adapter is installed before the old cursor is closed, so the list never
                // draws from a closed cursor.
                unitList.setAdapter(unitAdapter);
                if (currentCursor != null)
                    currentCursor.close();
                currentCursor = result;

            }

            @Override
            public void afterTextChanged(Editable ucic) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        return view;
    }

    @Override
    public void onClick(View view) {
        // Both buttons share one case, so close and back navigate the same way.
        switch (view.getId()) {

            case R.id.btClose:
            case R.id.tv_back:

                Fragment nextFrag;
                FragmentTransaction transaction;
                // showAddedRibbons alone decides the destination; the keyboard is hidden in both
                // branches before the transaction starts.
                if (showAddedRibbons) {
                    hideKeyboard(getActivity());
                    nextFrag = new FollowMarineFragment();
                    transaction = getFragmentManager().beginTransaction();

                } else {
                    hideKeyboard(getActivity());
                    nextFrag = new ProfileFragment();
                    transaction = getFragmentManager().beginTransaction();

                }
                transaction.replace(R.id.contentFrame, nextFrag);
                // commitAllowingStateLoss lets the replace run even after the activity saved its
                // state, at the cost that the change can be lost if that state is restored.
                transaction.commitAllowingStateLoss();
                // The dialog is dismissed only after the replacement has been committed.
                dismiss();

                break;
        }

    }

    /**
     * Static helper; it needs a non-null activity, since both the input service and the focused
     * view come from it.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * ucic is passed unchanged as the selection clause and filter as the sort order, with no
     * selection arguments. The caller owns the returned cursor and must close it, as the search
     * watcher does through currentCursor.
     */
    public final Cursor queryUnits(String ucic, String filter) {
        // run a query that returns all units matching ucic
        Uri mUri = CmsContract.getEndpointUri(listType);
        String sortOrder = filter;
        Cursor cur = getActivity().getContentResolver().query(mUri, null, ucic, null, sortOrder);

        return cur;
    }
}
