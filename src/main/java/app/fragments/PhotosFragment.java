/*
 * Builds a photo grid backed by a content provider. onCreateView shows a progress HUD and calls
 * fetchPhotos, which starts a JsonMergeTask with the key stored in endpoint 77 (row _id='1').
 * fetchPhotos also creates a VolleyJsonRequest for photosUrl with this fragment passed as
 * listener. onSuccessJson saves the returned key into that row, and onAsyncTaskComplete rebuilds
 * the grid from endpoint 2 through loadPhotos when the result is 2. Pull-to-refresh repeats
 * fetchPhotos, a tap opens DetailActivity for the tapped position, and the multi-choice callbacks
 * track checked positions in static collections shared by all instances.
 */
package app.fragments;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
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

import com.kaopiz.kprogresshud.KProgressHUD;

import app.ribbon.adapter.RibbonAdapter;
import app.ribbon.adapter.RibbonListAdapter;
import c.f.a.app.CustomToast;
import app.cms.data.CmsContract;
import app.cms.sync.JsonMergeTask;
import app.cms.sync.VolleyJsonRequest;
import com.felipecsl.asymmetricgridview.library.Utils;
import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridView;
import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridViewAdapter;
import com.renrania.mil.DetailActivity;
import com.renrania.mil.R;
import com.renrania.mil.interfaces.IVolleyJsonResponce;
import com.renrania.mil.interfaces.OnAsyncTaskCompleteListener;
import com.renrania.mil.model.DemoItem;

import java.util.ArrayList;
import java.util.List;

public class PhotosFragment extends Fragment implements
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, OnAsyncTaskCompleteListener, AbsListView.MultiChoiceModeListener, IVolleyJsonResponce {

	public SwipeRefreshLayout swipeRefresh;
	public RibbonListAdapter gridAdapter;
	public String logTag = PhotosFragment.class.getSimpleName();
	public List<DemoItem>photoItems = new ArrayList<>();
	public AsymmetricGridView gridView;
	/**
	 * Passed as the request code and merge type, and used to pick the key column and photosUrl;
	 * loadPhotos reads endpoint 2 as a literal.
	 */
	public int photoType=2;
	/**
	 * Static, so entries here and in selectedPositions outlive any single fragment instance.
	 */
	public static SparseBooleanArray selectedItems=new SparseBooleanArray();
	public static ArrayList<Integer> selectedPositions=new ArrayList<Integer>();
	public KProgressHUD progressDialog;
	public String photoUrl;

	@Override
	public void onAsyncTaskComplete(int result) {
		try {
			// The swipe spinner is stopped for any result, success or not.
			if (swipeRefresh.isRefreshing())
				swipeRefresh.setRefreshing(false);

			if (result == 2) {
				// Records true under key photoType before rebuilding the grid.
				selectedItems.append(photoType, true);
				loadPhotos();
			} else {
				new CustomToast(getActivity(), "Network fail!").show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		try {
			view = inflater.inflate(R.layout.activity_main_photo, null);
			gridView = (AsymmetricGridView) view.findViewById(R.id.listView);

			LinearLayout image_caption = (LinearLayout) view.findViewById(R.id.ll_photo);
			showProgressDialog();
				fetchPhotos();


			swipeRefresh = (SwipeRefreshLayout) view
					.findViewById(R.id.swipe_container);

			swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
					android.R.color.holo_green_light,
					android.R.color.holo_orange_light,
					android.R.color.holo_red_light);

			swipeRefresh.setOnRefreshListener(this);
			Log.i(logTag, "Initializing loader");

			swipeRefresh.setEnabled(true);


		} catch (Exception e) {
				e.printStackTrace();
		}

		return view;
	}

	@Override
	public void onRefresh() {
		Log.i(logTag, "onRefesh:Refreshing content");
			fetchPhotos();

	}

	public final void fetchPhotos() {
		try {

			// With no row yet, no merge starts here; onSuccessJson starts it after inserting the
			// first key.
			Cursor photoKey = CmsContract.queryEndpoint(getActivity(), 77, "_id='1'", null);
			if (photoKey.moveToFirst()) {
				try {
					// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead
					// of queueing behind them on the default serial executor.
					new JsonMergeTask(getActivity(), this, photoType, photoKey.getString(photoKey.getColumnIndex(CmsContract.getKeyName(photoType))), null,
							false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			photoKey.close();

			// url stays null for any photoType other than 2.
			String url = null;
			if (photoType == 2) {
				url = getString(R.string.photosUrl);
			}

			// The request object is not kept; this fragment is passed to it as the listener for
			// onSuccessJson and onFailureJson.
			VolleyJsonRequest mVolley = new VolleyJsonRequest(getActivity(), this, photoType, url, 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailureJson(int requestCode, String status) {
		// Ends both the HUD and the swipe spinner, so a failed fetch leaves no busy indicator
		// showing.
		progressDialog.dismiss();
		swipeRefresh.setRefreshing(false);
	}

	@Override
	public void onSuccessJson(String photoKey, String networkResponce) {
		Uri uri = CmsContract.getEndpointUri(77);
		ContentValues cv = new ContentValues();
		cv.put("PhotoKey", photoKey);
		// An existing row is only updated, because fetchPhotos already started a merge with the
		// stored key; a first key is inserted and merged at once, since fetchPhotos had no key to
		// use.
		if (CmsContract.hasRecords(getActivity(), uri, "_id='1'") == true) {
			int count = getActivity().getContentResolver().update(uri, cv, "_id='1'", null);
		} else {
			getActivity().getContentResolver().insert(uri, cv);
			new JsonMergeTask(getActivity(), this, photoType, photoKey, null,
					false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	public final void loadPhotos() {
		try {
			Cursor cursor=getActivity().getContentResolver().query(CmsContract.getEndpointUri(2),	null, null, null, null);

			// photoItems is cleared before refilling, so repeated refreshes do not duplicate
			// tiles.
			int count= cursor.getCount();
			photoItems.clear();
			double colRatio;
			double rowRatio;
			int colSpan=1;
			int rowSpan=1;
			// Example with 5 rows: the column spans come out as 2, 1, 1, 2, 1 and every row span
			// is 1.
			for(int j=0;j<count;j++) {
				colRatio=Math.random();
				rowRatio=Math.random();


				// every third item spans two columns
				if(j%3==0) {
					colSpan = 2;
				}else{
					colSpan =1;
				}
				if(cursor.moveToPosition(j)) {
					photoUrl=cursor.getString(cursor.getColumnIndex("Medium800URL"));
							cursor.getString(cursor.getColumnIndex("Title"));

				}
				DemoItem item1=new DemoItem(colSpan, rowSpan, photoUrl);
				photoItems.add(item1);

			}

			// The adapter receives both the item list and the open cursor.
			gridAdapter = new RibbonAdapter(getActivity(), photoItems, cursor);

				gridView.setRequestedColumnCount(2);
				setGridColumns(2);

			// setGridColumns has already installed an adapter; it is replaced here after the 3 dp
			// horizontal spacing is set.
			gridView.setRequestedHorizontalSpacing(Utils.dpToPx(getActivity(), 3.0F));
			gridView.setAdapter(new AsymmetricGridViewAdapter(getActivity(), gridView,
					gridAdapter));
			gridView.setDebugging(true);

			gridView.setOnItemClickListener(this);

			// Dismissing here ends the HUD shown in onCreateView once the grid is populated.
			progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Passes the adapter position with MenuPosition 2, and opens DetailActivity as a
			// non-search, non-favorite view.
			Intent mIntent = new Intent(getActivity(),
					DetailActivity.class);
			mIntent.putExtra("MenuPosition", 2);
			mIntent.putExtra("position", position);
			mIntent.putExtra("search_string", (String) null);
			mIntent.putExtra("fromSearch", false);
			mIntent.putExtra("showFavorite", false);
			startActivity(mIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position,
			long id, boolean checked) {
		int selectCount;
		ViewGroup container;
		// getChildAt covers only visible rows, so the adapter position is shifted by the first
		// visible position: position 12 with first visible 10 gives child 2, and an off-screen
		// position yields null, so nothing is updated.
		int selectedPosition = position
				- (gridView.getFirstVisiblePosition());
		container = (ViewGroup) gridView.getChildAt(selectedPosition);
		selectCount = gridView.getCheckedItemCount();
		if (container != null) {
			ImageView thumb = null;
			if (photoType == 2) {
				thumb = (ImageView) container.findViewById(R.id.ivPhotos);
			}
			final ImageView checkBox = (ImageView) container
					.findViewById(R.id.cbCustomized);

			if (checked) {
				checkBox.setImageResource(R.drawable.chk_photos_new);
				selectedPositions.add(position);
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
					}
				};
				handler.postDelayed(runnable, 1);
			} else {
				checkBox.setImageResource(R.drawable.unchk_photo_new);
				// Removal from selectedPositions happens only when a thumbnail view was found,
				// which requires photoType 2.
				if (thumb != null) {
					selectedPositions
							.remove(selectedPositions.indexOf(position));
				}

			}

			// A count of 0 reads "0 items selected".
			String title = selectCount == 1 ? "One item selected"
					: selectCount + " items selected";

			mode.setSubtitle(title);
		}

	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

		return false;
	}

	/**
	 * Returning false aborts entering the action mode.
	 */
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {

		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {

	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

		return false;
	}

	/**
	 * Builds a cancellable, half-dimmed spinner HUD and keeps it in progressDialog for loadPhotos
	 * and onFailureJson to dismiss; if construction throws, progressDialog keeps its previous
	 * value.
	 */
	public void showProgressDialog()
	{

		try {

			KProgressHUD dialog = new KProgressHUD(getActivity());
			dialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
			dialog.setLabel("Please wait");
			dialog.setDetailsLabel("Fetching data");
			dialog.setCancellable(true);
			dialog.animationSpeed = 2;
			dialog.setDimAmount(0.5f);
			dialog.show();
			progressDialog = dialog;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-applies the current reordering flag, sets the column count, recomputes the columns, and
	 * wraps gridAdapter in a new AsymmetricGridViewAdapter so the grid lays out with the new
	 * count.
	 */
	public final void setGridColumns(int columns) {
		gridView.setAllowReordering(gridView.isAllowReordering());
		gridView.setRequestedColumnCount(columns);
		gridView.determineColumns();
		gridView.setAdapter(new AsymmetricGridViewAdapter(getActivity(), gridView,
				gridAdapter));
	}
}
