/*
 * Shows the ribbons whose ribbon_selected is 'Y' in an asymmetric three-column grid. When the
 * count is not a multiple of three, one or two leading ribbons go into a header. newInstance
 * stores the edited flag in the arguments, and onCreate reads it back. onCreateView counts the
 * selected rows and chooses the header; loadRibbonItems then builds grid items from the rows after
 * the header. Deleting a ribbon swaps in a fresh instance, so the count and header are recomputed.
 */
package app.ribbon2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ribbon.RibbonAdapter;
import app.ribbon.adapter.RibbonListAdapter;
import app.cms.data.CmsContract;

import com.felipecsl.asymmetricgridview.library.Utils;
import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridViewAdapter;

import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridView;
import com.renrania.mil.MainActivity;
import com.renrania.mil.R;
import com.renrania.mil.interfaces.IOnDelRibbon;
import com.renrania.mil.model.DemoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * This Class extends from Fragment and Implements IOnDelRibbon
 * Creates a new Ribbon fragment, which displays Ribbons Data
 */
public class RibbonFragment extends Fragment implements IOnDelRibbon {

    @Override
    public void onDeleteRibbon(Cursor cDelRibbon) {

        // The passed cursor is not read; a new fragment with the same edited flag replaces this
        // one in contentRibbonFrame and re-queries everything.
        Fragment ribbonFragment = RibbonFragment.newInstance(edited);

        FragmentManager fragmentManager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
        Objects.requireNonNull(fragmentManager);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(
                R.anim.enter,
                R.anim.exit,
                R.anim.pop_enter,
                R.anim.pop_exit
        );

        transaction.replace(R.id.contentRibbonFrame, ribbonFragment);
        transaction.commit();
    }


    /**
     * Filled by loadRibbonItems, which appends without clearing, and wrapped by gridAdapter.
     */
    public List<DemoItem> items = new ArrayList<>();
    /**
     * After onCreateView this holds only the rows shown below the header, always a multiple of
     * three.
     */
    public int itemCount;
    public RibbonListAdapter gridAdapter;
    public AsymmetricGridView gridView;
    public boolean edited;

    public View headerView = null;
    public RibbonAdapter headerAdapter;
    public GridView headerGrid;
    public String ribbonImage, ribbonName;
    /**
     * Also the cursor position where loadRibbonItems starts reading grid rows.
     */
    public int headerOffset = 0;    // 1 - single-item header
                                    // 2 - two-item header
                                    // 0 - no header

    @Override
    public void onCreate(Bundle b)
    {
        super.onCreate(b);

        // Arguments must be set, as newInstance does; otherwise requireNonNull throws
        // NullPointerException.
        b = getArguments();
        Objects.requireNonNull(b);
        edited = b.getBoolean("isEdited");
    }


    /** Call this static function to get a RibbonFragment instance and
     *  set the 'edited' ribbon flag.
     * */
    public static Fragment newInstance(boolean isEdited){

        Fragment fragment = new RibbonFragment();

        Bundle args = new Bundle();
        args.putBoolean("isEdited", isEdited);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ribbon_footer,container,false);

        try
        {
            gridView = view.findViewById(R.id.listView);

            // This cursor only supplies the count and is closed at once; every later use runs a
            // new query.
            Cursor cursorRibbon = queryRibbonCursor();
            itemCount = cursorRibbon.getCount();
            cursorRibbon.close();

            // Move the first one or two ribbons into a header so the remaining ones fill rows of three
            if(itemCount%3 == 2) {
                // For example, 8 selected rows give a two-item header and 6 grid items, and 7 rows
                // give a one-item header and 6 grid items.
                itemCount -= 2;
                headerOffset = 2;

                headerView = LayoutInflater.from(getContext()).inflate(R.layout.frag_ribbon_two, gridView, false);

                gridView.addHeaderView(headerView);
                headerGrid = view.findViewById(R.id.gvRibbon_header);

                // The header adapter receives a cursor over all selected rows, not just the
                // leading ones.
                headerAdapter = new RibbonAdapter(getActivity(),
                            queryRibbonCursor(), 62, edited,
                            this);

                headerGrid.setAdapter(headerAdapter);

                ProgressBar pbHeaderProgress = view.findViewById(R.id.pbCustomList);

            }else if(itemCount%3 == 1){
                try{
                    itemCount -= 1;
                    headerOffset = 1;

                    headerView = LayoutInflater.from(getContext()).inflate(R.layout.frag_ribbon_single, gridView, false);

                    gridView.addHeaderView(headerView);
                    headerGrid = view.findViewById(R.id.gvRibbon_header);

                    headerAdapter = new RibbonAdapter(getActivity(), queryRibbonCursor(), 62, edited, this);
                    headerGrid.setAdapter(headerAdapter);

                    ProgressBar pbHeaderProgress = view.findViewById(R.id.pbCustomList);

                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }else if(itemCount%3 == 0){
                // For example, 9 rows need no header, and 0 rows give an empty grid.
                itemCount -= 0;
                headerOffset = 0;
            }

            loadRibbonItems(edited);

            // Needed for onOptionsItemSelected to be called.
            setHasOptionsMenu(true);

        }catch (Exception e){
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // respond to menu item selection
        switch(item.getItemId()) {

            case android.R.id.home:
                // Pressing home stores MenuPosition 11 in the "Preferences" file before starting
                // MainActivity.
                SharedPreferences.Editor editor1 = getActivity().getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit();
                editor1.putInt("MenuPosition", 11);
                editor1.commit();

                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);

                return true;
        }
        return false;

    }

    public final Cursor queryRibbonCursor(){

        Uri endpointUri = CmsContract.getEndpointUri(62);
        ContentResolver resolver = getActivity().getContentResolver();

        String selection_1 = "ribbon_selected = 'Y'";
        // Each call opens a new cursor that the caller must close or hand to an adapter.
        Cursor cursor = resolver.query(endpointUri, null, selection_1, null, null);

        return cursor;

    }

    public final void loadRibbonItems(boolean edited) {

        try{

            Cursor cursor = queryRibbonCursor();

            for (int i = 0; i < itemCount; i++) {

                // Reading starts past the header rows, so with headerOffset 2 the first item comes
                // from row 2; if a move fails, the previous image and name are reused.
                if(cursor.moveToPosition(headerOffset+i)){

                    ribbonImage = cursor.getString(cursor.getColumnIndex("ribbon_image"));
                    ribbonName = cursor.getString(cursor.getColumnIndex("ribbon_name"));

                }

                // Every item spans one column and one row, so rows of three stay aligned.
                DemoItem item = new DemoItem(1,1, ribbonImage, 62, ribbonName);
                items.add(item);
            }

            // The cursor is handed to the grid adapter and stays open.
            gridAdapter = new app.ribbon.adapter.RibbonAdapter(getActivity(), items, cursor, 62, edited, this);

            gridView.setRequestedColumnCount(3);
            refreshGrid(3);

            // A 3 dp horizontal gap is converted to pixels for the current screen density.
            int multi_res_spacing = Utils.dpToPx(getActivity(), 3.0F);
            gridView.setRequestedHorizontalSpacing(multi_res_spacing);

            gridView.setAdapter(new AsymmetricGridViewAdapter(getActivity(), gridView, gridAdapter));

            gridView.setDebugging(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void refreshGrid(int columnCount) {
        gridView.setAllowReordering(gridView.isAllowReordering());
        gridView.setRequestedColumnCount(columnCount);
        // Recomputes the column layout from the requested count before the adapter is wrapped and
        // attached.
        gridView.determineColumns();

        gridView.setAdapter(new AsymmetricGridViewAdapter(getActivity(), gridView, gridAdapter));
    }
}
