/*
 * Shows a dialog that lists the rows of one content endpoint, or a list of distinct authors, and
 * narrows that list as the user types. The static listMode chooses which list. onCreateView builds
 * the first cursor and adapter. The TextWatcher then runs a new query on each keystroke, puts a
 * new adapter on the list and closes the cursor it replaced. shownCursor always points at the
 * cursor now on screen, and queryUnits updates it. newInstance must set the static searchKeyword,
 * listMode and listPosition before the view is built. Closing or going back hides the keyboard,
 * puts AdvSearchFragment into content_frame with listPosition and searchKeyword, and dismisses the
 * dialog.
 */
package app.fragments;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.cms.data.CmsContract;
import app.ribbon.RibbonAdapter;

import com.renrania.mil.R;
import com.renrania.mil.provider.CmsProvider;

public class UnitSearchDialog extends DialogFragment implements View.OnClickListener {
    public ListView unitList;
    public ImageView closeButton;
    public TextView backButton;
    public EditText searchInput;
    public RibbonAdapter unitAdapter;
    /**
     * Only handed back to AdvSearchFragment when the dialog closes; nothing here filters by it.
     */
    public static String searchKeyword;
    /**
     * Rewritten on each keystroke. onCreateView passes it as the selection, so a view built again
     * keeps the last typed filter.
     */
    public String searchFilter = "";
    /**
     * The cursor behind the list now shown. queryUnits and the author branches set it, and
     * onTextChanged uses it to close the cursor that was replaced.
     */
    private Cursor shownCursor;
    /**
     * Picks the endpoint through CmsContract.getEndpointUri, and also the query, sort order and
     * adapter form.
     */
    public static int listMode;
    public static int listPosition;

    // The arguments are kept in static fields shared by all instances
    public static DialogFragment newInstance(Context context, String searchText, int switchListType, int listpos) {
        // The fragment gets no arguments Bundle, so these values live only in the statics. A later
        // call overwrites them for a dialog that is already open.
        UnitSearchDialog frag = new UnitSearchDialog();
        searchKeyword = searchText;
        listMode = switchListType;
        listPosition = listpos;
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.dilog_list, null);
        unitList = (ListView) rootview.findViewById(R.id.lv_unitName);
        closeButton = (ImageView) rootview.findViewById(R.id.btClose);
        backButton = (TextView) rootview.findViewById(R.id.tv_back);
        searchInput = (EditText) rootview.findViewById(R.id.et_search);
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Modes 67 and 69 to 72 sort by categoryTitle, 52 by unitname and 74 by "id ASC". Mode 66
        // reads authors straight from CmsProvider.database, grouped so each author appears once.
        // For any other mode unitAdapter keeps its earlier value, which is null on a new dialog.
        switch (listMode) {
            case 69:
                Cursor unitCursor = queryUnits(searchFilter, "categoryTitle");
                RibbonAdapter adapter1 = new RibbonAdapter(getActivity(), unitCursor, listMode, true, true);
                unitAdapter = adapter1;
                break;
            case 70:
                Cursor unitCursor1 = queryUnits(searchFilter, "categoryTitle");
                RibbonAdapter adapter2 = new RibbonAdapter(getActivity(), unitCursor1, listMode, true, true);
                unitAdapter = adapter2;
                break;
            case 71:
                Cursor unitCursor2 = queryUnits(searchFilter, "categoryTitle");
                RibbonAdapter adapter3 = new RibbonAdapter(getActivity(), unitCursor2, listMode, true, true);
                unitAdapter = adapter3;
                break;
            case 72:
                Cursor unitCursor3 = queryUnits(searchFilter, "categoryTitle");
                RibbonAdapter adapter4 = new RibbonAdapter(getActivity(), unitCursor3, listMode, true, true);
                unitAdapter = adapter4;
                break;
            case 67:
                Cursor unitCursor4 = queryUnits(searchFilter, "categoryTitle");
                RibbonAdapter adapter5 = new RibbonAdapter(getActivity(), unitCursor4, listMode, true, true);
                unitAdapter = adapter5;
                break;
            case 52:
                Cursor unitCursor5 = queryUnits(searchFilter, "unitname");
                RibbonAdapter adapter6 = new RibbonAdapter(getActivity(), unitCursor5, listMode, true, true);
                unitAdapter = adapter6;
                break;
            case 74:
                Cursor unitCursor6 = queryUnits(searchFilter, "id ASC");
                RibbonAdapter adapter7 = new RibbonAdapter(getActivity(), unitCursor6, listMode, true, true);
                unitAdapter = adapter7;
                break;
            case 66:
                Cursor authorCursor = CmsProvider.database.rawQuery("SELECT * FROM Authors GROUP BY author", null);
                // queryUnits records its own cursor, but this raw query bypasses it, so
                // shownCursor is set here by hand.
                shownCursor = authorCursor;
                RibbonAdapter adapter8 = new RibbonAdapter(getActivity(), authorCursor, listMode, false);
                unitAdapter = adapter8;
                break;
        }
        unitList.setAdapter(unitAdapter);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Quotes are doubled so the typed text stays inside the SQL string literal
                String filterText = String.valueOf(s).replace("'", "''");
                // Taken before any branch runs, because queryUnits and the author branch both
                // replace shownCursor.
                Cursor oldCursor = shownCursor;

                switch (listMode) {
                    case 67:
                    case 69:
                    case 70:
                    case 71:
                    case 72:
                    case 74:
                        // Prefix match. Typing O'Ne gives the selection categoryTitle like
                        // 'O''Ne%'. All six modes here sort by categoryTitle, mode 74 included.
                        Cursor unitCursor8 = queryUnits("categoryTitle like '" + filterText + "%'", "categoryTitle");
                        RibbonAdapter adapter2 = new RibbonAdapter(getActivity(), unitCursor8, listMode, true, true);
                        unitAdapter = adapter2;
                        break;
                    case 52:
                        Cursor unitCursor3 = queryUnits("unitname like '" + filterText + "%'", "unitname");
                        RibbonAdapter adapter3 = new RibbonAdapter(getActivity(), unitCursor3, listMode, true, true);
                        unitAdapter = adapter3;
                        break;
                    case 66:
                        // Authors use the raw typed text as a bound argument wrapped in %, so a
                        // match can fall anywhere in the name: "li" finds "Collins".
                        String prefix = String.valueOf(s);

                        Uri uri = CmsProvider.contentUri;
                        String query = "SELECT * FROM Authors GROUP BY author HAVING author LIKE ?";
                        Cursor cursor = CmsProvider.database.rawQuery(query, new String[]{"%" + prefix + "%"});
                        shownCursor = cursor;

                        RibbonAdapter adapter1 = new RibbonAdapter(getActivity(), cursor, listMode, false);
                        unitAdapter = adapter1;
                        break;
                }
                // Kept for onCreateView. Mode 66 also stores a categoryTitle filter, but the
                // author branch there never reads searchFilter.
                searchFilter = (listMode == 52 ? "unitname" : "categoryTitle") + " like '" + filterText + "%'";
                unitList.setAdapter(unitAdapter);
                // The old cursor is closed only after the new adapter is on the list. For a mode
                // outside the switch shownCursor does not change, so nothing is closed.
                if (oldCursor != null && oldCursor != shownCursor) {
                    oldCursor.close();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        return rootview;
    }

    /**
     * Passes minRank as the selection and sort_By as the sort order, with no selection arguments.
     * It stores the result in shownCursor so that callers can close the previous cursor.
     */
    public final Cursor queryUnits(String minRank, String sort_By) {
        Cursor unitCursor = getActivity().getContentResolver().query(CmsContract.getEndpointUri(listMode),
                null,
                minRank,
                null,
                sort_By
        );
        shownCursor = unitCursor;
        return unitCursor;
    }

    @Override
    public void onClick(android.view.View impView) {
        int theImpId = impView.getId();

        if (theImpId == R.id.btClose || theImpId == R.id.tv_back) {
            android.app.Activity impAct = getActivity();
            android.view.inputmethod.InputMethodManager inputManager = (android.view.inputmethod.InputMethodManager) impAct.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            android.view.View impView2 = impAct.getCurrentFocus();
            if (impView2 == null) {
                // getCurrentFocus returns null when no view has focus. A new View takes its place
                // so that getWindowToken is not called on null.
                impView2 = new android.view.View(impAct);
            }
            inputManager.hideSoftInputFromWindow(impView2.getWindowToken(), 0);

            try {
                // The search screen is built again from the statics that newInstance stored.
                int finalListPosition = listPosition;
                String finalSearchKey = searchKeyword;
                AdvSearchFragment searchFragment = new AdvSearchFragment();
                Bundle args = new Bundle();
                args.putInt("position", finalListPosition);
                args.putString("searchKeyword", finalSearchKey);
                searchFragment.setArguments(args);
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, searchFragment);
                fragmentTransaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

            dismiss();
        }
    }
}
