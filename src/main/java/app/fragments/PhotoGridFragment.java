/*
 * Lists photo thumbnails from a content provider in a two-column asymmetric grid, refreshing the
 * data from the network on first display and on swipe. onCreateView shows a progress HUD and calls
 * fetchPhotos, which starts a VolleyJsonRequest with this fragment as its callback. A successful
 * response goes to onSuccessJson, which hands it to an XmlMergeTask; when that task reports code
 * 2, loadPhotos rebuilds the item list from the provider and installs fresh adapters. On any
 * failure the HUD and the refresh spinner are stopped instead. Tapping a cell opens
 * DetailActivity, and multi-choice callbacks track checked cells in static lists.
 */
package app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridView;
import com.renrania.mil.DetailActivity;
import com.renrania.mil.R;
import com.renrania.mil.interfaces.IVolleyJsonResponce;
import com.renrania.mil.interfaces.OnAsyncTaskCompleteListener;
import com.renrania.mil.model.DemoItem;

import app.cms.data.CmsContract;
import app.cms.sync.VolleyJsonRequest;
import app.cms.sync.XmlMergeTask;
import app.ribbon.adapter.RibbonAdapter;
import app.ribbon.adapter.RibbonListAdapter;
import c.f.a.app.CustomToast;
import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridViewAdapter;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.felipecsl.asymmetricgridview.library.Utils;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridFragment extends Fragment implements
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, OnAsyncTaskCompleteListener,
        AbsListView.MultiChoiceModeListener,
        IVolleyJsonResponce {
    /**
     * Both selection collections are static, so every instance of this fragment reads and writes
     * the same data, and it outlives any one fragment.
     */
    public static SparseBooleanArray selectedPositions = new SparseBooleanArray();
    public static ArrayList<Integer> selectedItemIds = new ArrayList<>();
    public AsymmetricGridView gridView;
    public String currentThumbnail;
    public SwipeRefreshLayout swipeRefresh;
    public KProgressHUD progressHud;
    public String searchString = "";
    public RibbonListAdapter adapter;
    public List<DemoItem> items = new ArrayList<>();
    /**
     * Chooses the provider endpoint, the fetch URL and the detail extra; only the value 73 has its
     * own branch in fetchPhotos and onItemCheckedStateChanged.
     */
    public int MenuPosition = 73;
    public String logTag = PhotoGridFragment.class.getSimpleName();

    @Override
    public void onAsyncTaskComplete(int task_code) {
        try {
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            // Code 2 records MenuPosition as selected and reloads the grid from the provider;
            // every other code only shows a network-failure toast.
            switch (task_code) {
                case 2:
                    selectedPositions.append(MenuPosition, true);
                    loadPhotos();
                    break;
                default:
                    new CustomToast(getActivity(), "Network fail!").show();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode actionMode, int i, long id, boolean checked) {
        // The grid only has child views for visible cells, so the adapter position is turned into
        // a child index, e.g. position 12 with first visible 10 gives child 2.
        int position = i - gridView.getFirstVisiblePosition();
        ViewGroup currentChild = (ViewGroup) gridView.getChildAt(position);
        int selectCount = gridView.getCheckedItemCount();
        // An off-screen cell has no child view; then no icon, list or subtitle change is made for
        // this event.
        if (currentChild != null) {
            ImageView ivFavorite = null;
            switch (MenuPosition) {
                case 73:
                    ivFavorite = (ImageView) currentChild.findViewById(R.id.ivPhotos);

                    break;
            }
            ImageView iv_Check = (ImageView) currentChild.findViewById(R.id.cbCustomized);
            if (checked) {
                iv_Check.setImageResource(R.drawable.chk_photos_new);
                // The adapter position is stored as an Integer, so the same position checked twice
                // is stored twice.
                selectedItemIds.add(i);
                switch (MenuPosition) {
                    default:
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                            }
                        }, 1);
                }


            } else {
                iv_Check.setImageResource(R.drawable.unchk_photo_new);

                if (ivFavorite != null) {
                    // indexOf looks up where the position sits in the list because remove(int)
                    // removes by index, not by value.
                    selectedItemIds.remove(selectedItemIds.indexOf(i));
                }
            }
            // The subtitle uses the grid's own checked count, e.g. 1 gives "One item selected" and
            // 3 gives "3 items selected".
            if (selectCount == 1) {
                actionMode.setSubtitle("One item selected");
            } else {
                actionMode.setSubtitle(selectCount + " items selected");
            }
        }
    }

    @Override
    public void onSuccessJson(String response, String tag) {
        try {
            // The JSON text is passed with MenuPosition and this fragment as listener, so the
            // merge result comes back through onAsyncTaskComplete.
            new XmlMergeTask(getActivity(), this, Integer.parseInt("" + MenuPosition), response, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds one DemoItem per cursor row and replaces the adapters. items is cleared first, so a
     * refresh shows each row once.
     */
    public final void loadPhotos() {
        int rand_line_num;
        try {
            Cursor c = getActivity().getContentResolver().query(
                    CmsContract.getEndpointUri(MenuPosition), null, null, null, null);
            int count = c.getCount();
            // Clearing after the query means a failing query leaves the old items in place,
            // because the exception skips the rest of the method.
            items.clear();
            for (int i = 0; i < count; i++) {
                double rnd1 = Math.random();
                double rnd2 = Math.random();
                // Every third row, starting at row 0, gets 2 as the first DemoItem argument and
                // the rest get 1; rows 0 to 4 give 2, 1, 1, 2, 1.
                if (i % 3 == 0) {
                    rand_line_num = 2;
                } else {
                    rand_line_num = 1;
                }
                // If the cursor can't move to row i, the item reuses the thumbnail read for the
                // previous row.
                if (c.moveToPosition(i)) {
                    currentThumbnail = c.getString(c.getColumnIndex("thumbnail"));
                    c.getString(c.getColumnIndex("byline"));
                }
                DemoItem item = new DemoItem(rand_line_num, 1, currentThumbnail);
                items.add(item);
            }
            // The cursor is handed to RibbonAdapter along with the items and is not closed in this
            // method.
            adapter = new RibbonAdapter(getActivity(), items, c);
            gridView.setRequestedColumnCount(2);
            // setColumnCount already installs an adapter; the one built just below replaces it.
            setColumnCount(2);
            gridView.setRequestedHorizontalSpacing(Utils.dpToPx(getActivity(), 3f));
            AsymmetricGridViewAdapter listAdapter = new AsymmetricGridViewAdapter(getActivity(), gridView, adapter);
            gridView.setAdapter(listAdapter);
            gridView.setDebugging(true);
            gridView.setOnItemClickListener(this);
            // Dismissing here ends the HUD that createLoadingDialog opened, so the HUD must exist
            // before the first load finishes.
            progressHud.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void fetchPhotos() {
        try {
            int type = 0;
            String url = null;

            // Only MenuPosition 73 sets a URL; for any other value url stays null when the request
            // is built.
            switch (MenuPosition) {

                case 73:
                    url = getString(R.string.photosMilUrl);
                    break;
            }
            // The request reports back through onSuccessJson or onFailureJson on this fragment.
            new VolleyJsonRequest(getActivity(), this, MenuPosition, url, type);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void createLoadingDialog() {
        try {
            Activity activity = getActivity();
            // The HUD can be cancelled by the user; the finished HUD is stored in progressHud,
            // which the success and failure paths dismiss.
            KProgressHUD hud = new KProgressHUD(activity);
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            hud.setLabel("Please wait");
            hud.setDetailsLabel("Fetching data");
            hud.setCancellable(true);
            hud.animationSpeed = 2;
            hud.setDimAmount(0.5f);
            hud.show();
            progressHud = hud;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=null;
        try {

            rootView = inflater.inflate(R.layout.activity_main_photo, null);
            gridView = (AsymmetricGridView) rootView.findViewById(R.id.listView);
            LinearLayout llPhoto = (LinearLayout) rootView.findViewById(R.id.ll_photo);
            // The HUD is created before fetchPhotos so that progressHud is set when a response
            // arrives.
            createLoadingDialog();
            fetchPhotos();
            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
            swipeRefresh.setColorSchemeResources(
                    android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
            // Each pull-to-refresh goes through onRefresh, which repeats the network fetch.
            swipeRefresh.setOnRefreshListener(this);
            Log.i(logTag, "Initializing loader");
            swipeRefresh.setEnabled(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onRefresh() {
        Log.i(logTag, "onRefesh:Refreshing content");
        fetchPhotos();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        try {
            // DetailActivity receives the grid position with the menu value, an empty or current
            // search string and both flags set to false.
            Intent intent = new Intent(getActivity(), DetailActivity.class);
            intent.putExtra("MenuPosition", MenuPosition);
            intent.putExtra("position", position);
            intent.putExtra("search_string", searchString);
            intent.putExtra("fromSearch", false);
            intent.putExtra("showFavorite", false);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Returning false from onCreateActionMode stops the action mode from starting.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {

    }

    /**
     * Sets the requested columns, has the grid recompute its columns, then sets a new adapter so
     * cells are laid out again.
     */
    public final void setColumnCount(int columnCount) {
        gridView.setAllowReordering(gridView.isAllowReordering());
        gridView.setRequestedColumnCount(columnCount);
        gridView.determineColumns();
        AsymmetricGridViewAdapter listAdapter = new AsymmetricGridViewAdapter(getActivity(), gridView, adapter);
        gridView.setAdapter(listAdapter);
    }

    @Override
    public void onFailureJson(int menuposition, String message) {
        // The HUD and the refresh spinner are stopped on failure; no toast is shown on this path.
        progressHud.dismiss();
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }


}
