/*
 * Hosts two tabs. The first shows the feed for position 3 in contentFrame. The second refreshes
 * the video data and then shows endpoint 59 in contentFramelive. Building the view and clicking a
 * tab repaint both tab headers and record the choice under isMaradmin in the default preferences.
 * Clicks also report the position to positionListener. Three counters track the video refresh:
 * refreshVideoData resets them and counts started requests in expectedCount. onSuccessJson,
 * onFailureJson and onAsyncTaskComplete(2) raise completedCount and successCount.
 * onAsyncTaskComplete shows the video feed once all three are equal.
 */
package app.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.cms.data.CmsContract;
import app.cms.sync.JsonMergeTask;
import app.cms.sync.ParsedJson;

import com.renrania.mil.R;
import com.renrania.mil.interfaces.IVolleyJsonResponce;
import com.renrania.mil.interfaces.OnAsyncTaskCompleteListener;
import com.renrania.mil.interfaces.OnClickSearch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoTabsFragment extends Fragment implements View.OnClickListener, OnAsyncTaskCompleteListener, IVolleyJsonResponce {
    public ImageView almarIcon;
    public ImageView maradminIcon;
    public TextView maradminLabel;
    public TextView almarLabel;
    public FrameLayout contentFrame;
    public FrameLayout contentFrameLive;
    public LinearLayout maradminLayout;
    public LinearLayout almarLayout;
    /**
     * The feed last put on screen, 3 or 59.
     */
    public int position;

    public OnClickSearch positionListener;
    public boolean isFromPush;
    /**
     * The counters are reset only in refreshVideoData and are compared only in
     * onAsyncTaskComplete.
     */
    public int completedCount = 0;
    public int successCount;
    public int expectedCount;


    /**
     * Without an arguments Bundle the exception is caught and the flag becomes false. A Bundle
     * without the key also gives false. Either way the value passed to the two-argument
     * constructor does not survive this method.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            isFromPush = getArguments().getBoolean("isFromPush");
        } catch (Exception e) {
            isFromPush = false;
            e.printStackTrace();
        }
    }

    /**
     * A FeedQueries instance is created and not kept. The code later uses only its static
     * factories.
     */
    public VideoTabsFragment(OnClickSearch positionListener, boolean isFromPush) {
        new FeedQueries();
        this.positionListener = positionListener;
        this.isFromPush = isFromPush;
    }


    /**
     * The framework calls this no-argument form when it re-creates the fragment, so
     * positionListener is then filled in by onAttach.
     */
    public VideoTabsFragment() {
        new FeedQueries();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement OnClickSearch and no listener
        // was passed in.
        if (positionListener == null) {
            positionListener = (OnClickSearch) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.videos_frag, container, false);

        almarIcon = (ImageView) rootView.findViewById(R.id.iv_almar);
        maradminIcon = (ImageView) rootView.findViewById(R.id.iv_maradmin);
        maradminLayout = (LinearLayout) rootView.findViewById(R.id.ll_maradmin);
        almarLayout = (LinearLayout) rootView.findViewById(R.id.ll_almar);
        contentFrame = (FrameLayout) rootView.findViewById(R.id.contentFrame);
        contentFrameLive = (FrameLayout) rootView.findViewById(R.id.contentFramelive);
        almarLabel = (TextView) rootView.findViewById(R.id.v_al);
        maradminLabel = (TextView) rootView.findViewById(R.id.v_md);
        TextView rightTitle = (TextView) rootView.findViewById(R.id.med);
        maradminLayout.setOnClickListener(this);
        almarLayout.setOnClickListener(this);
        try {
            SharedPreferences positionPrefs = getActivity().getSharedPreferences("FragmentPreferences", Context.MODE_PRIVATE);
            int intPosition = Integer.parseInt(positionPrefs.getString("position", "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The whole FragmentPreferences file is emptied each time the view is built.
        SharedPreferences positionPref = getActivity().getSharedPreferences("FragmentPreferences", Context.MODE_PRIVATE);
        positionPref.edit().clear().apply();

        // Default state: the first tab is selected with position 3. The branches below may switch
        // to the video tab.
        maradminLayout.setBackgroundResource(R.drawable.card_bg_black);
        almarLayout.setBackgroundResource(R.drawable.msg_close);
        maradminIcon.setImageResource(R.drawable.ic_new_open_msg);
        almarIcon.setImageResource(R.drawable.ic_new_close_msg);
        maradminLabel.setVisibility(View.VISIBLE);
        almarLabel.setVisibility(View.GONE);
        position = 3;

        if (isFromPush) {
            SharedPreferences fVideoPref = getActivity().getSharedPreferences("FVideoPref", Context.MODE_PRIVATE);
            int fVideoPos = fVideoPref.getInt("FVideoPos", 0);
            // Positions 59 and 60 belong to the second (video) tab
            if (fVideoPos == 59 || fVideoPos == 60) {
                maradminLayout.setBackgroundResource(R.drawable.msg_close);
                almarLayout.setBackgroundResource(R.drawable.card_bg_black);
                maradminIcon.setImageResource(R.drawable.ic_new_close_msg);
                almarIcon.setImageResource(R.drawable.ic_new_open_msg);
                almarLabel.setVisibility(View.VISIBLE);
                maradminLabel.setVisibility(View.GONE);
                contentFrame.setVisibility(View.GONE);
                // The data loads asynchronously. contentFramelive appears only when
                // onAsyncTaskComplete finds the counters equal.
                refreshVideoData();
                // Cleared so the next read of FVideoPos returns the default 0. A later view build
                // then does not reselect the video tab from the same push.
                clearVideoPrefs();
            } else {
                contentFrame.setVisibility(View.VISIBLE);
                contentFrameLive.setVisibility(View.GONE);
                maradminLayout.setBackgroundResource(R.drawable.card_bg_black);
                almarLayout.setBackgroundResource(R.drawable.msg_close);
                maradminIcon.setImageResource(R.drawable.ic_new_open_msg);
                almarIcon.setImageResource(R.drawable.ic_new_close_msg);
                maradminLabel.setVisibility(View.VISIBLE);
                almarLabel.setVisibility(View.GONE);
                clearVideoPrefs();
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isMaradmin", true).apply();
                // For a push to any other position, the first tab loads a paged fragment instead
                // of the plain one used below.
                Fragment newContent = FeedQueries.createPagedFragment(position, false, true, 0);
                FragmentManager supportFragmentManager;
                FragmentTransaction fragmentTransaction;
                supportFragmentManager = getFragmentManager();
                fragmentTransaction = supportFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, newContent);
                fragmentTransaction.commit();
            }
        } else {
            // positionListener comes from the two-argument constructor, or from onAttach after a re-creation.
            Fragment newContent = FeedQueries.createFragment(3, false);
            FragmentManager supportFragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.contentFrame, newContent);
            fragmentTransaction.commit();
            // Only the non-push path reports position 3 here. Push paths report nothing from this
            // method.
            positionListener.onClickPosition(3);

        }
        return rootView;
    }

    @Override
    public void onAsyncTaskComplete(int endpointId) {

        if (2 == endpointId) {
            Log.i("ContentValues", "Line Count:" + successCount);
            Log.i("ContentValues", "Success Count:" + successCount);
            completedCount++;
            successCount++;
        }
        // Once every started request has finished, show the live video feed
        if (expectedCount == completedCount && expectedCount == successCount) {
            contentFrame.setVisibility(View.GONE);
            contentFrameLive.setVisibility(View.VISIBLE);
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isMaradmin", false).apply();
            position = 59;
            Fragment newContent = FeedQueries.createFragment(59, false);
            FragmentManager supportFragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.contentFramelive, newContent);
            fragmentTransaction.commit();
        }

    }

    /**
     * Online, drops cached rows of endpoints 59 and 60 before refetching, then starts one merge task
     * for 59. When nothing is started the cached rows are shown. Any exception stops at that step
     * and is only logged.
     */
    public final void refreshVideoData() {
        try {
            // These cursors serve only to check whether rows are cached.
            Cursor cursorLatestVideo = getActivity().getContentResolver().query(CmsContract.getEndpointUri(59), null, null, null, "_id");
            Cursor cursorFeaturedVideo = getActivity().getContentResolver().query(CmsContract.getEndpointUri(60), null, null, null, "_id");
            // Rows are deleted only when the device is online, so offline the cached videos stay
            // for display.
            if (cursorFeaturedVideo.getCount() > 0 && CmsContract.isNetworkAvailable(getActivity())) {
                getActivity().getContentResolver().delete(CmsContract.getEndpointUri(60), null, null);
            }
            if (cursorLatestVideo.getCount() > 0 && CmsContract.isNetworkAvailable(getActivity())) {
                getActivity().getContentResolver().delete(CmsContract.getEndpointUri(59), null, null);
            }
            // Reset before new requests start, so counts from an earlier refresh do not mix in.
            completedCount = 0;
            successCount = 0;
            expectedCount = 0;
            if (CmsContract.isNetworkAvailable(getActivity())) {
                // Row _id 1 of endpoint 77 holds the value passed to the merge task for 59. A
                // column missing from getColumnIndex makes getString throw, and the catch below
                // logs it.
                Cursor cr = CmsContract.queryEndpoint(getActivity(), 77, "_id='1'", null);
                if (cr.moveToFirst()) {
                    expectedCount = expectedCount + 1;
                    JsonMergeTask jsonMergeTask = new JsonMergeTask(getActivity(), this, 59, cr.getString(cr.getColumnIndex(CmsContract.getKeyName(59))), null, false);
                    jsonMergeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
            // Id 0 raises no counter, so the check sees 0, 0, 0 and passes.
            if (expectedCount == 0) onAsyncTaskComplete(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_maradmin:
                contentFrame.setVisibility(View.VISIBLE);
                contentFrameLive.setVisibility(View.GONE);
                maradminLayout.setBackgroundResource(R.drawable.card_bg_black);
                almarLayout.setBackgroundResource(R.drawable.msg_close);
                maradminIcon.setImageResource(R.drawable.ic_new_open_msg);
                almarIcon.setImageResource(R.drawable.ic_new_close_msg);
                maradminLabel.setVisibility(View.VISIBLE);
                almarLabel.setVisibility(View.GONE);
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                boolean isMaradmin = true;
                // maradmin
                editor.putBoolean("isMaradmin", isMaradmin).commit();
                positionListener.onClickPosition(3);
                position = 3;
                Fragment newContent = FeedQueries.createFragment(3, false);
                FragmentManager supportFragmentManager;
                FragmentTransaction fragmentTransaction;
                supportFragmentManager = getFragmentManager();
                fragmentTransaction = supportFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, newContent);
                fragmentTransaction.commit();
                break;

            case R.id.ll_almar:
                maradminLayout.setBackgroundResource(R.drawable.msg_close);
                almarLayout.setBackgroundResource(R.drawable.card_bg_black);
                maradminIcon.setImageResource(R.drawable.ic_new_close_msg);
                almarIcon.setImageResource(R.drawable.ic_new_open_msg);
                // Position 59 is reported before the data loads. contentFrame is hidden at once,
                // while contentFramelive waits for the counters.
                positionListener.onClickPosition(59);
                almarLabel.setVisibility(View.VISIBLE);
                maradminLabel.setVisibility(View.GONE);
                contentFrame.setVisibility(View.GONE);
                refreshVideoData();
                break;


        }

    }

    @Override
    public void onSuccessJson(String jsonResult, String endpointId) {
        Uri uri = CmsContract.getEndpointUri(77);
        ContentValues values = new ContentValues();
        switch (endpointId) {
            case "59":
                // A "59" result counts as both done and successful.
                successCount = successCount + 1;
                completedCount = completedCount + 1;
                values.put("FeaturedVideoKey", jsonResult);
                // An update or insert keyed on _id 1 keeps the result in the row that
                // refreshVideoData queries.
                boolean hasRecords = CmsContract.hasRecords(getActivity(), uri, "_id='1'");
                if (hasRecords) {
                    getActivity().getContentResolver().update(uri, values, "_id='1'", null);
                } else {
                    getActivity().getContentResolver().insert(uri, values);
                }
                break;

            case "60":
                try {
                    JSONArray videos = new JSONObject(jsonResult).getJSONArray("results");
                    // Stored in a static field shared with ParsedJson. A JSON error leaves it
                    // null.
                    ParsedJson.parsedArray = videos;
                } catch (JSONException e) {
                    ParsedJson.parsedArray = null;
                }
                if (ParsedJson.parsedArray != null && ParsedJson.parsedArray.length() != 0) {
                    try {
                        // The counters are not raised here. They move only when the merge task
                        // reports through onAsyncTaskComplete.
                        JsonMergeTask jsonMergeTask = new JsonMergeTask(getActivity(), this, Integer.parseInt(endpointId), jsonResult, null, false);
                        jsonMergeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty or unreadable "60" result is counted as finished and successful, so
                    // the equality check can still pass.
                    successCount = successCount + 1;
                    completedCount = completedCount + 1;
                }
                break;
        }

    }

    /**
     * Empties the FVideoPref file, including FVideoPos, which onCreateView reads to pick the tab
     * after a push.
     */
    public final void clearVideoPrefs() {
        SharedPreferences fVideoPref = getActivity().getSharedPreferences("FVideoPref", Context.MODE_PRIVATE);
        fVideoPref.edit().clear().apply();
    }

    @Override
    public void onFailureJson(int endpointId, String message) {
        successCount = successCount + 1;
        completedCount = completedCount + 1;
    }
}
