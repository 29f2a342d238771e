/*
 * Lists the full ribbon catalogue from endpoint 62 with pull-to-refresh. loadRibbons shows the
 * progress bar, sends a VolleyJsonRequest tagged 62 and updates the selected-ribbon badge on
 * MainActivity; it runs from onCreateView, onResume and each swipe. The response reaches
 * onSuccessJson, which inserts the server entries as unselected rows when the local row count
 * differs, then binds the cursor to a CustomizedCursorAdapter. The adapter calls back through
 * playVideo, which here only refreshes the badge.
 */
package app.ribbon2;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ribbon.CustomizedCursorAdapter;
import app.cms.sync.VolleyJsonRequest;
import app.cms.data.CmsContract;

import com.renrania.mil.MainActivity;
import com.renrania.mil.R;
import com.renrania.mil.interfaces.IVideoPlay;
import com.renrania.mil.interfaces.IVolleyJsonResponce;
import com.renrania.mil.provider.CmsProvider;

import org.json.JSONArray;
import org.json.JSONObject;

public class RibbonListFragment extends Fragment
		implements IVolleyJsonResponce, IVideoPlay {

	public ListView ribbonList;
	public CustomizedCursorAdapter ribbonAdapter;

	public ProgressBar progressBar;

	public View rootView = null;

	public SwipeRefreshLayout swipeRefresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_list_ribbon, container,
				false);

		ribbonList = rootView.findViewById(R.id.lvRibbonList);

		progressBar = rootView.findViewById(R.id.pbCustomList);

		// SwipeRefreshLayout
		swipeRefresh = rootView.findViewById(R.id.swipe_container);
		// The refresh spinner cycles through these four colors.
		swipeRefresh.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeRefresh.setEnabled(true);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				loadRibbons();

			}
		});

		loadRibbons();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		loadRibbons();
	}

	/**
	 * The progress bar shown here is hidden only by onSuccessJson or onFailureJson.
	 */
	public void loadRibbons() {
		try {
			progressBar.setVisibility(View.VISIBLE);
			new VolleyJsonRequest(getActivity(), this, 62, "http://cms.example/CmsData/JSON/Ribbon.json",
					0);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		try {
			// Refreshes the badge from CmsProvider's count of selected rows; a failure, such as
			// MainActivity.ribbonCountView not being set, is only printed.
			MainActivity.ribbonCountView.setText(String.valueOf(CmsProvider
					.countRibbonSelected(CmsContract.getEndpointUri(62))));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccessJson(String response, String endPoint) {
		// Only the endPoint value "62" is handled; any other response is ignored.
		switch (endPoint) {
            case "62":
                try {
                    Cursor c1 = getActivity().getContentResolver().query(CmsContract.getEndpointUri(62), null, null, null, null);

                    JSONArray jsnArry = new JSONArray(response);

                    jsnArry.length();

                    // the rows are only inserted when the stored count differs from the server's
                    if (jsnArry.length() == c1.getCount()) {
                        // Example: 40 entries from the server and 40 local rows means nothing is
                        // inserted; 40 against 38 means each of the 40 entries is inserted.
                        Log.e("LOG_VOLLEY", String.valueOf(jsnArry.length()));
                    } else {
                        for (int i = 0; i < jsnArry.length(); i++) {
                            JSONObject jsnObj = jsnArry.getJSONObject(i);

                            ContentValues v = new ContentValues();
                            // Assign values for each row.
                            v.put("ribbon_name",
                                    jsnObj.getString("RibbonName"));
                            v.put("ribbon_descr",
                                    jsnObj.getString("Description"));
                            // The JSON key really contains a space, "Rank Order".
                            v.put("ribbon_rank",
                                    jsnObj.getString("Rank Order"));
                            v.put("ribbon_image", jsnObj.getString("Image"));
                            v.put("ribbon_type", jsnObj.getString("Type"));
                            // New rows start unselected and not visible, so the rack, which only
                            // reads 'Y' rows, stays as it was.
                            v.put("ribbon_selected", "N");
                            v.put("ribbon_visible", "N");

                            Uri mUri = CmsContract.getEndpointUri(62);
                            getActivity().getContentResolver().insert(mUri, v);
                        }
                        // re-read so the adapter shows the rows just inserted
                        c1.close();
                        c1 = getActivity().getContentResolver().query(CmsContract.getEndpointUri(62), null, null, null, null);
                    }
                    // The adapter takes over c1, so it is not closed here.
                    ribbonAdapter = new CustomizedCursorAdapter(getActivity(), c1, 62, false, this);

                    ribbonList.setAdapter(ribbonAdapter);
                    // The progress and refresh indicators are cleared here and in onFailureJson.
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
		}

	}

	@Override
	public void onFailureJson(int respCode, String errorMsg) {
		// Logs the response code and message, then clears both loading indicators.
		Log.e("LOG_VOLLEY", respCode + " " + errorMsg);
		progressBar.setVisibility(View.GONE);
		swipeRefresh.setRefreshing(false);
	}

	/**
	 * Despite its name, this callback only recounts the selected ribbons for the MainActivity
	 * badge.
	 */
	@Override
	public void playVideo(String description,int progress) {

		MainActivity.ribbonCountView.setText(String.valueOf(CmsProvider
				.countRibbonSelected(CmsContract.getEndpointUri(62))));
	}
}
