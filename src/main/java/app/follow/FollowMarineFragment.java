/*
 * Builds a screen where the user turns a follow setting on or off, picks one rank and one unit,
 * and saves a followed name with those picks as a row in a content-provider table. onCreateView
 * restores the last typed name from shared preferences, shows the rank and unit flagged 'Y', lists
 * saved rows, and reads the profile row to set the toggle and to enable or grey out the controls.
 * Picking a rank or unit starts a network request: ranks are stored in onSuccessJson, while unit
 * data goes through XmlMergeTask, and both routes end by opening a UnitListFragment dialog. Saving
 * or cancelling clears the 'Y' flags and replaces this fragment with a fresh instance, so the
 * screen is rebuilt from stored data. saveFollowState writes back the followState and deviceId
 * fields, which onCreateView reads from the profile row.
 */
package app.follow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ribbon.RibbonAdapter;
import app.cms.data.CmsContract;
import c.f.a.app.IdentityManager;
import c.f.a.app.PushManager;
import app.cms.core.push.GcmTokenHelper;
import app.cms.sync.VolleyJsonRequest;
import app.cms.sync.XmlMergeTask;

import com.amazonaws.ClientConfiguration;
import com.renrania.mil.R;
import com.renrania.mil.interfaces.IVolleyJsonResponce;
import com.renrania.mil.interfaces.OnAsyncTaskCompleteListener;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for clicks, the toggle, network responses and async completion,
 * so each handler below dispatches on a view id or a request code.
 */
public class FollowMarineFragment extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, IVolleyJsonResponce, OnAsyncTaskCompleteListener{


    /**
     * Set to 0 at the start of every subscribeToPush call and passed to PushManager.
     */
    public Integer pushType;
    /**
     * Holds the token helper built by the most recent subscribeToPush call; register() is called
     * on it after the PushManager is created.
     */
    public GcmTokenHelper pushClient;
    /**
     * Copied from subscribeToPush's unSubs argument: true when the toggle is switched off, false
     * when it is switched on.
     */
    public boolean unsubscribing = false;

    /**
     * Created only when saved follow rows exist; otherwise it stays null and the list has no
     * adapter.
     */
    public RibbonAdapter followAdapter;
    /**
     * followState holds the IsFollowMarine text, "1" or "0" in the cases handled, and
     * saveFollowState writes it back; deviceId selects the profile row that gets updated.
     */
    public String followState,deviceId;
    public ToggleButton followToggle;
    public LinearLayout maradminLayout, almarLayout, filterKeyLayout, tabLayout;
    public RelativeLayout pickUnitLayout, pickRankLayout ,addedFollowLayout;
    public Button followButton;
    public ListView addedFollowList;
    public ProgressBar progressBar;
    public TextView rankText, unitText, addFollowText, cancelFollowText;
    public EditText followNameInput;
    public ImageView rankInfoIcon, unitInfoIcon;
    /**
     * Filled with the trimmed input text when the follow, add or cancel action runs;
     * onCreateView's same-named local does not set it.
     */
    public String followMarineName;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container.
        View view = inflater.inflate(R.layout.filter_fragment, null);

        pickUnitLayout = (RelativeLayout) view.findViewById(R.id.ll_letMePickUnit);
        pickRankLayout = (RelativeLayout) view.findViewById(R.id.ll_letMePickRank);
        tabLayout = (LinearLayout) view.findViewById(R.id.ll_tab);

        LinearLayout llFilterLayout = (LinearLayout) view.findViewById(R.id.ll_FilterLayout);

        addedFollowLayout = (RelativeLayout) view.findViewById(R.id.rl_fmAdded);
        addedFollowList = (ListView) view.findViewById(R.id.lv_fmAdded);
        progressBar = (ProgressBar) view.findViewById(R.id.pbCustomList);
        maradminLayout = (LinearLayout) view.findViewById(R.id.ll_maradmin);
        almarLayout = (LinearLayout) view.findViewById(R.id.ll_almar);
        filterKeyLayout = (LinearLayout) view.findViewById(R.id.ll_filterKey);
        followToggle = (ToggleButton) view.findViewById(R.id.tb_followMarine);
        // Because this listener is attached before the profile row is read, the setChecked calls
        // further down run onCheckedChanged whenever they change the toggle's state.
        followToggle.setOnCheckedChangeListener(this);

        // These listeners are attached unconditionally; the follow-state switch below removes the
        // picker listeners again when the stored state is "0".
        maradminLayout.setOnClickListener(this);
        almarLayout.setOnClickListener(this);
        filterKeyLayout.setOnClickListener(this);
        pickUnitLayout.setOnClickListener(this);
        pickRankLayout.setOnClickListener(this);
       

        rankInfoIcon = (ImageView) view.findViewById(R.id.info_rad);
        unitInfoIcon = (ImageView) view.findViewById(R.id.info_rad_unit);
        rankInfoIcon.setOnClickListener(this);
        unitInfoIcon.setOnClickListener(this);

        rankText = (TextView) view.findViewById(R.id.tv_letMP_Rank);
        unitText = (TextView) view.findViewById(R.id.tv_letMPUnit);

        followButton = (Button) view.findViewById(R.id.bt_followMarine);
        followNameInput = (EditText) view.findViewById(R.id.et_followMarine);
        // Capitalises each word as the user types a name.
        followNameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        addFollowText = (TextView) view.findViewById(R.id.tv_addFollow);
        cancelFollowText = (TextView) view.findViewById(R.id.tv_cancleFollow);
        cancelFollowText.setOnClickListener(this);
        addFollowText.setOnClickListener(this);
        followNameInput.setOnClickListener(this);
        // The watcher is attached before the saved text is restored, so the setText below also
        // runs afterTextChanged and writes the same value back.
        followNameInput.addTextChangedListener(nameWatcher);

        try {
            // Reads the name that nameWatcher saved on each edit, defaulting to an empty string
            // when nothing is stored.
            SharedPreferences spf = getActivity().getSharedPreferences("FOLLOWMARINE",
                    Context.MODE_PRIVATE);
            // This local shadows the field, so the followMarineName field is not set here.
            String followMarineName = spf.getString("followMarineName", "");
            followNameInput.setText(followMarineName);
        }catch(Exception e) {
            e.printStackTrace();
        }

        followButton.setOnClickListener(this);

        /** Set Current User Selection */
        Cursor unitCursor = this.queryTable("Added_Unit= 'Y'", 76);
        // Only the row count matters here; refreshUnitName runs its own query to read and display
        // the unit name.
        if (unitCursor.getCount() > 0) {
            refreshUnitName();
        }
        unitCursor.close();
        // Shows the rank_Rank text of the flagged rank; if more than one row is flagged, the first
        // row the cursor returns is used.
        Cursor cursor1 = this.queryTable("Added_Rank= 'Y'", 64);
        if (cursor1.getCount() > 0) {
            if (cursor1.moveToFirst()) {
                String rankName = cursor1.getString(cursor1.getColumnIndex("rank_Rank"));
                rankText.setText(rankName);
            }
        }
        cursor1.close();

        // This cursor only tests whether saved rows exist. The adapter gets a second cursor of its
        // own, which stays open for the list, while this one is closed.
        Cursor cursor3 = this.queryTable("", 65);
        if (cursor3.getCount() > 0) {
            addedFollowLayout.setVisibility(View.VISIBLE);
            followAdapter = new RibbonAdapter(getActivity(),
                    this.queryTable("", 65),
                    65, false);
            addedFollowList.setAdapter(followAdapter);
        }
        cursor3.close();

        // Endpoint 53 holds the profile row; only its first row supplies deviceId and the follow
        // state.
        Cursor cursor4 = getActivity().getContentResolver().query(CmsContract.getEndpointUri(53), null,null, null, null);
        Cursor tc = cursor4;
        try {

            // With no profile row, deviceId and followState stay unset, the controls keep their
            // inflated state, and tabLayout is not made visible.
            if (tc.moveToFirst()) {

                deviceId = cursor4.getString(cursor4.getColumnIndex("DeviceId"));
                followState = cursor4.getString(cursor4.getColumnIndex("IsFollowMarine"));

                // A value other than "1" or "0" matches neither case and leaves the controls as
                // set up above. A null value makes the string switch throw, which the catch below
                // prints before closing the cursor.
                switch (followState) {

                    case "1":
                        // Following is on: the name input, the rank and unit pickers and the add
                        // and cancel actions are enabled and shown in the active colour.
                        followNameInput.setEnabled(true);
                        pickUnitLayout.setOnClickListener(this);
                        pickRankLayout.setOnClickListener(this);
                        rankText.setTextColor(ContextCompat.getColor(getActivity(),R.color.profile_et));
                        unitText.setTextColor(ContextCompat.getColor(getActivity(),R.color.profile_et));
                        addFollowText.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.profile_et));
                        cancelFollowText.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.profile_et));
                        addFollowText.setOnClickListener(this);
                        cancelFollowText.setOnClickListener(this);
                        // If the toggle was unchecked, this change runs onCheckedChanged, which
                        // saves the state and calls subscribeToPush again.
                        followToggle.setChecked(true);
                        followState = "1";

                        break;

                    case "0":
                        // Following is off: the input is disabled and the picker, add and cancel
                        // listeners are removed, so taps on them do nothing, and their colours
                        // switch to msg_un.
                        followNameInput.setEnabled(false);
                        pickUnitLayout.setOnClickListener(null);
                        pickRankLayout.setOnClickListener(null);
                        rankText.setTextColor(ContextCompat.getColor(getActivity(),R.color.msg_un));
                        unitText.setTextColor(ContextCompat.getColor(getActivity(),R.color.msg_un));
                        addFollowText.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.msg_un));
                        cancelFollowText.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.msg_un));
                        addFollowText.setOnClickListener(null);
                        cancelFollowText.setOnClickListener(null);
                        followToggle.setChecked(false);
                        followState = "0";
                        break;
                }

                // The tab row is shown only after a profile row has been read.
                tabLayout.setVisibility(View.VISIBLE);

            }

            // The cursor is closed on the normal path here and in the catch block on failure. If
            // the query returned null, moveToFirst throws, and the null check skips the close.
            tc.close();

        } catch (Exception e) {
            e.printStackTrace();
            if (tc != null) {
                tc.close();
            }
        }


        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Only the follow toggle is handled; any other button passed in is ignored.
        int id = buttonView.getId();
        if (id == R.id.tb_followMarine) {
            isChecked = followToggle.isChecked();
            try {
                if (isChecked) {
                    // followState must be set before saveFollowState, because that method writes
                    // the field, not the isChecked argument.
                    followState = "1";
                    saveFollowState();
                    // Passing false as the unsubscribe flag asks PushManager to subscribe to the
                    // follow topics; the else branch passes true for the same topic list.
                    subscribeToPush(false, CmsContract.followMarineTopicArns);
                    followNameInput.setEnabled(true);
                    pickUnitLayout.setOnClickListener(this);
                    pickRankLayout.setOnClickListener(this);
                    rankText.setTextColor(ContextCompat.getColor(getActivity(),R.color.profile_et));
                    unitText.setTextColor(ContextCompat.getColor(getActivity(),R.color.profile_et));
                    addFollowText.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.profile_et));
                    cancelFollowText.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.profile_et));
                    addFollowText.setOnClickListener(this);
                    cancelFollowText.setOnClickListener(this);
                } else {
                    // Switching off stores "0", starts unsubscribing, and then greys out and
                    // detaches the pickers, the add and cancel actions, and the name input.
                    followState = "0";
                    saveFollowState();
                    subscribeToPush(true, CmsContract.followMarineTopicArns);
                    pickUnitLayout.setOnClickListener(null);
                    pickRankLayout.setOnClickListener(null);
                    rankText.setTextColor(ContextCompat.getColor(getActivity(),R.color.msg_un));
                    unitText.setTextColor(ContextCompat.getColor(getActivity(),R.color.msg_un));
                    addFollowText.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.msg_un));
                    cancelFollowText.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.msg_un));
                    addFollowText.setOnClickListener(null);
                    cancelFollowText.setOnClickListener(null);
                    followNameInput.setEnabled(false);
                }
            }catch(Exception e) {
                // Any exception stops the remaining UI updates in this branch and is only printed,
                // so the controls can end up partly updated.
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(final View v) {
        // Each case handles one clickable view. The picker and add/cancel cases are reached only
        // while their listeners are attached, which depends on the follow state.
        switch (v.getId()) {
            // Rank info: the dialog is built with a custom layout and zero spacing and shown
            // first. Its views are then looked up on the inflated layout and filled with the rank
            // help strings, and the third line is hidden.
            case R.id.info_rad:
                LayoutInflater inflater = getActivity().getLayoutInflater();
                final View dialoglayout = inflater.inflate(R.layout.dilog_info_profile, null);
                final AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                AlertDialog dialog = builder1.create();

                dialog.setCancelable(true);
                dialog.setView(dialoglayout, 0, 0, 0, 0);
                dialog.show();

                TextView loc = (TextView) dialoglayout.findViewById(R.id.tv_loc);
                TextView info1 = (TextView) dialoglayout.findViewById(R.id.tv_info2);
                TextView info2 = (TextView) dialoglayout.findViewById(R.id.tv_info3);
                loc.setText(getResources().getString(R.string.rad_info_rank));
                info1.setText(getResources().getString(R.string.lmp_info_rank));
                info2.setVisibility(View.GONE);

                TextView ok = (TextView) dialoglayout.findViewById(R.id.bClose);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The close view dismisses the same dialog that was created above.
                        dialog.dismiss();
                    }

                });
                break;

            // Unit info works like the rank case but fills the dialog with the unit help strings.
            case R.id.info_rad_unit:
                LayoutInflater inflaterU = getActivity().getLayoutInflater();
                final View dialoglayoutzU = inflaterU.inflate(R.layout.dilog_info_profile, null);
                final AlertDialog.Builder builderU = new AlertDialog.Builder(getActivity());
                AlertDialog dialogU = builderU.create();

                dialogU.setCancelable(true);
                dialogU.setView(dialoglayoutzU, 0, 0, 0, 0);
                dialogU.show();

                TextView locationU = (TextView) dialoglayoutzU.findViewById(R.id.tv_loc);
                TextView info1Zip = (TextView) dialoglayoutzU.findViewById(R.id.tv_info2);
                TextView info2Zip = (TextView) dialoglayoutzU.findViewById(R.id.tv_info3);

                locationU.setText(getResources().getString(R.string.rad_info_unit));
                info1Zip.setText(getResources().getString(R.string.lmp_info_unit));
                info2Zip.setVisibility(View.GONE);

                TextView okU = (TextView) dialoglayoutzU.findViewById(R.id.bClose);
                okU.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialogU.dismiss();
                    }

                });
                break;

            // Saves the follow state before leaving, then swaps in the profile screen.
            // commitAllowingStateLoss lets the swap go through even after the activity has saved
            // its state.
            case R.id.ll_maradmin:

                saveFollowState();
                ProfileFragment profileFragment = new ProfileFragment();
                FragmentTransaction ft220 = Objects.requireNonNull(getFragmentManager()).beginTransaction();
                ft220.replace(R.id.contentFrame, profileFragment);
                ft220.commitAllowingStateLoss();
                break;
            // Saves the follow state, then shows the notification preferences screen in the same
            // container.
            case R.id.ll_almar:
                saveFollowState();
                NotificationPrefsFragment almar = new NotificationPrefsFragment();
                FragmentTransaction ft2 = Objects.requireNonNull(getFragmentManager()).beginTransaction();
                ft2.replace(R.id.contentFrame, almar);
                ft2.commitAllowingStateLoss();
                break;

            // The progress bar stays visible until onSuccessJson or onFailureJson hides it.
            case R.id.ll_letMePickUnit:
                try {
                    progressBar.setVisibility(View.VISIBLE);
                    Cursor cursor = this.queryRankTable(null);
                    if (cursor != null) {
                        cursor.close();
                    }

                    // The unit feed URL is built from a branch value of "0" and a datatype of
                    // "unit".
                    String unitBranch = "0", unitDataType = "unit", unitUrl = "https://www.site.example/DesktopModules/SiteRegistry/XMLFeed.ashx?branch=" + unitBranch + "&datatype=" + unitDataType;

                    // 52: unit feed request, answered in onSuccessJson; last argument 0 is GET
                    new VolleyJsonRequest(getActivity(), this,
                            52, unitUrl, 0);
                }catch(Exception e) {
                    e.printStackTrace();
                }
                break;

            // Rank picking requests the rank JSON with request code 64. onSuccessJson stores the
            // result and opens the rank list.
            case R.id.ll_letMePickRank:
                try {
                    progressBar.setVisibility(View.VISIBLE);
                    Cursor cursor = this.queryRankTable(null);
                    if (cursor != null) {
                        cursor.close();
                    }

                    new VolleyJsonRequest(getActivity(), this,
                            64, "https://cms.example/CMS/JSON/rank.json", 0);
                }catch(Exception e) {
                    e.printStackTrace();
                }
                break;
            // The name is required: whitespace-only input is rejected by the trim before the
            // check, and an error is shown on the field.
            case R.id.bt_followMarine:
                int valid = 1;
                if(followNameInput.getText().toString().trim().equals("")) {
                    followNameInput.setError(getResources().getString(R.string.cantempty));
                    valid = 0;

                }

                if (valid == 1) {

                    Activity activity = getActivity();
                    // Hides the keyboard. When no view has focus, a new unattached View stands in,
                    // so the call does not need a separate null branch.
                    InputMethodManager imm2 = (InputMethodManager) activity.getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        View currentFocus = activity.getCurrentFocus();
                        imm2.hideSoftInputFromWindow((currentFocus == null ? new View(activity) : currentFocus)
                                        .getWindowToken(),
                                0);

                        ContentValues editedValues3 = new ContentValues();

                        followMarineName = followNameInput.getText().toString().trim();

                        if (followMarineName.equals("")) {
                            editedValues3.put("follow_MarineName", followMarineName);
                        } else {
                            // This path inserts a row with only follow_MarineName, while the add
                            // action also stores the chosen unit and rank.
                            editedValues3.put("follow_MarineName", followMarineName);
                            Uri followMarineUri3 = CmsContract.getEndpointUri(65);
                            try {
                                getActivity().getContentResolver().insert(followMarineUri3, editedValues3);
                            } catch (final Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Replaces this fragment with a fresh instance so the list is rebuilt from
                        // the provider. The saved preference name is not cleared here, so the new
                        // screen shows the same text.
                        FollowMarineFragment f2 = new FollowMarineFragment();
                        FragmentTransaction ft3 = Objects.requireNonNull(getFragmentManager()).beginTransaction();
                        ft3.replace(R.id.contentFrame, f2);
                        ft3.commitAllowingStateLoss();

                }

                break;
            // Unlike the follow button, this check does not trim first, so input of only spaces
            // passes and then becomes "" after trimming below.
            case R.id.tv_addFollow:

                int validateValue = 1;
                if(followNameInput.getText().toString().equals("")) {

                    followNameInput.setError("Enter Follow Marine Name");
                    validateValue = 0;
                }

                if (validateValue == 1) {
                    try {

                        ContentValues editedValues = new ContentValues();

                        // Surrounding spaces are dropped before storing; for example "  Smith " is
                        // stored as "Smith".
                        followMarineName = followNameInput.getText().toString().trim();
                        editedValues.put("follow_MarineName", followMarineName);

                        // Takes the first flagged unit's unitname with double quotes stripped, or
                        // "" when no unit is flagged.
                        Cursor checkUnitAdded = this.queryTable("Added_Unit= 'Y'", 76);
                        String selectedUnit = "";
                        if (checkUnitAdded.getCount() > 0) {
                            if (checkUnitAdded.moveToFirst()) {
                                selectedUnit = checkUnitAdded.getString(
                                        checkUnitAdded.getColumnIndex("unitname")).replace("\"", "");
                            }
                        }
                        checkUnitAdded.close();
                        editedValues.put("unitname", selectedUnit);

                        // Takes the flagged rank's Abbreviation_Rank, or "" when no rank is
                        // flagged.
                        Cursor checkRankAdded = this.queryTable("Added_Rank= 'Y'", 64);
                        String selectedRank = "";
                        if (checkRankAdded.getCount() > 0) {
                            if (checkRankAdded.moveToFirst()) {
                                selectedRank = checkRankAdded.getString(
                                        checkRankAdded.getColumnIndex("Abbreviation_Rank"));

                            }
                        }

                        checkRankAdded.close();
                        editedValues.put("Abbreviation_Rank", selectedRank);

                        Uri followMarineUri = CmsContract.getEndpointUri(65);

                        try {

                            // A row is inserted when at least one of name, unit or rank is
                            // non-empty. A blank name with only a unit chosen still inserts, but
                            // all three empty only logs.
                            if(followMarineName.equals("") && selectedUnit.equals("") &&
                                    selectedRank.equals("")) {
                                Log.d("Null","Null");
                            } else {
                                getActivity().getContentResolver().insert(followMarineUri, editedValues);
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }

                        // Both flags are reset after the insert attempt, even when nothing was
                        // inserted, so the next entry starts with no rank or unit chosen.
                        Uri endpointUri1Rank = CmsContract.getEndpointUri(64);
                        ContentValues updateValuesRank = new ContentValues();
                        /** Clear previous selected rank */
                        Cursor cursor2 = this.queryTable("Added_Rank= 'Y'", 64);
                        if (cursor2.getCount() > 0) {
                            updateValuesRank.put("Added_Rank", "N");
                            getActivity().getContentResolver().update(endpointUri1Rank,
                                    updateValuesRank, "Added_Rank= 'Y'", null);
                        }

                        /** Clear previous selected unit */
                        Uri endpointUri1 = CmsContract.getEndpointUri(76);
                        ContentValues updateValues = new ContentValues();
                        Cursor cursor1 = this.queryTable("Added_Unit= 'Y'", 76);
                        if (cursor1.getCount() > 0) {
                            updateValues.put("Added_Unit", "N");
                            getActivity().getContentResolver().update(endpointUri1,
                                    updateValues, "Added_Unit= 'Y'", null);
                        }
                        cursor1.close();
                        cursor2.close();
                        // The preference is cleared and the screen reloaded only when something
                        // was saved; otherwise the current screen stays with its flags already
                        // cleared.
                        if(followMarineName.equals("") && selectedUnit.equals("") &&
                                selectedRank.equals("")) {
                        } else {
                            SharedPreferences spf = getActivity().getSharedPreferences("FOLLOWMARINE",
                                    Context.MODE_PRIVATE);
                            // commit writes synchronously, so the key is already empty when the
                            // replacement fragment reads it in onCreateView.
                            spf.edit()
                                    .putString("followMarineName", "")
                                    .commit();
                            FollowMarineFragment fmFragment2 = new FollowMarineFragment();
                            FragmentTransaction ft3 = Objects.requireNonNull(getFragmentManager()).beginTransaction();
                            ft3.replace(R.id.contentFrame, fmFragment2);
                            ft3.commitAllowingStateLoss();

                        }

                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
                // Cancel discards the current entry: it clears the input text, both selection
                // flags and the saved name, then reloads the screen.
                case R.id.tv_cancleFollow:

                try {

                    followMarineName = followNameInput.getText().toString().trim();
                    if(followMarineName.equals("")) {
                    } else {
                        // Setting empty text runs nameWatcher, which stores "" as well; the
                        // explicit preference write below covers the case where the text was
                        // already empty.
                        followNameInput.setText("");
                    }
                    /** Clear previous selected rank */
                    Uri endpointUri1Rank = CmsContract.getEndpointUri(64);
                    ContentValues updateValuesRank = new ContentValues();
                    Cursor cursor2 = this.queryTable("Added_Rank= 'Y'", 64);
                    if (cursor2.getCount() > 0) {
                        updateValuesRank.put("Added_Rank", "N");
                        getActivity().getContentResolver().update(endpointUri1Rank,
                                updateValuesRank, "Added_Rank= 'Y'", null);
                    }
                    /** Clear previous selected unit */
                    Uri endpointUri1 = CmsContract.getEndpointUri(76);
                    ContentValues updateValues = new ContentValues();
                    Cursor cursor1 = this.queryTable("Added_Unit= 'Y'", 76);
                    if (cursor1.getCount() > 0) {
                        updateValues.put("Added_Unit", "N");
                        getActivity().getContentResolver().update(endpointUri1,
                                updateValues, "Added_Unit= 'Y'", null);
                    }
                    cursor1.close();
                    cursor2.close();

                    SharedPreferences spf = getActivity().getSharedPreferences("FOLLOWMARINE",
                            Context.MODE_PRIVATE);
                    spf.edit()
                            .putString("followMarineName", "")
                            .commit();
                    FollowMarineFragment fmFragment2 = new FollowMarineFragment();
                    FragmentTransaction ft3 = Objects.requireNonNull(getFragmentManager()).beginTransaction();
                    ft3.replace(R.id.contentFrame, fmFragment2);
                    ft3.commitAllowingStateLoss();


                }catch (Exception e) {
                    e.printStackTrace();
                }
                break;


        }
    }

    /**
     * Builds a fresh client configuration, identity manager, token helper and PushManager on every
     * call. The unsubscribe flag is stored in a field and then handed to PushManager together with
     * the topic list and region.
     */
    public void subscribeToPush(boolean unSubs, String[] topics) {
        pushType = 0;
        this.unsubscribing = unSubs;

        final ClientConfiguration cc = new ClientConfiguration();
        // This user-agent is set on the configuration that both IdentityManager and PushManager
        // receive.
        cc.setUserAgent("MobileHub "
                + "YOUR_MOBILEHUB_PROJECT_ID"
                + " aws-my-sample-app-android-v0.17");


        final IdentityManager identityManager = new IdentityManager(getActivity(), cc);
        pushClient = new GcmTokenHelper(getActivity(), "YOUR_PROJECT_NUMBER");

        // The PushManager instance is not kept; it is created before register() is called on the
        // token helper it was given.
        new PushManager(getActivity(), pushClient, identityManager.credentialsProvider, "YOUR_PLATFORM_APPLICATION_ARN", cc, topics, CmsContract.awsRegion, pushType, unsubscribing);


        pushClient.register();



    }

    @Override
    public void onAsyncTaskComplete(int requestCode) {
        if (2 == requestCode) {
            UnitListFragment fragment11 = new UnitListFragment();
            // These are static fields, so they apply to every UnitListFragment until set again.
            // They must be set before the fragment is shown.
            UnitListFragment.showAddedRibbons = true;
            UnitListFragment.listType = 76;
            UnitListFragment.useCheckbox = true;
            if (!isTablet(getActivity())) {

                // On devices that isTablet does not treat as large, the dialog uses style 2 with
                // the customDialog theme; on large screens it keeps its default style.
                fragment11.setStyle(2, R.style.customDialog);
            }
            fragment11.show(getActivity().getSupportFragmentManager(), "Details");
            // Reads the flagged unit as it stands when this callback runs, before any change the
            // user makes in the dialog.
            Cursor unitCursor = this.queryTable("Added_Unit= 'Y'", 76);
            if (unitCursor.getCount() > 0) {
                refreshUnitName();
            }
            unitCursor.close();
        }
    }

    @Override
    public void onSuccessJson(String response, String requestCode) {
        progressBar.setVisibility(View.GONE);
        switch (requestCode) {
            case "64":
                try {
                    Cursor cursor = this.queryRankTable(null);
                    int storedCount = cursor.getCount();
                    cursor.close();
                    // Example: if the feed has 40 entries and the table holds 40 rows, nothing is
                    // written; if the table holds 0 or 38, all rows are deleted and all 40 are
                    // inserted. A JSON error skips the rest, so no dialog opens.
                    JSONArray array = new JSONArray(response);
                    // Equal counts are taken to mean the rank table is already loaded. Any
                    // mismatch clears the stored rows and inserts every entry again.
                    if (array.length() == storedCount) {
                        Log.e("LOG_VOLLEY", String.valueOf(array.length()));

                    } else {
                        getActivity().getContentResolver().delete(CmsContract.getEndpointUri(64), null, null);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            ContentValues profileValues = new ContentValues();

                            profileValues.put("PayGrade_Rank", jsonObject.getString("Pay Grade"));
                            profileValues.put("rank_Rank", jsonObject.getString("Rank"));
                            profileValues.put("Abbreviation_Rank", jsonObject.getString("Abbreviation"));
                            profileValues.put("Classification_Rank", jsonObject.getString("Classification"));
                            // Rows are inserted unflagged, so reloading the table drops any
                            // earlier rank choice.
                            profileValues.put("Added_Rank", "N");

                            Uri rankListUri = CmsContract.getEndpointUri(64);
                            getActivity().getContentResolver().insert(rankListUri, profileValues);

                        }

                    }

                    UnitListFragment fragment = new UnitListFragment();
                    UnitListFragment.showAddedRibbons = true;
                    UnitListFragment.listType = 64;
                    // The rank list opens without checkboxes, unlike the unit list, which is
                    // opened with them.
                    UnitListFragment.useCheckbox = false;
                    if (!isTablet(getActivity())) {

                        fragment.setStyle(2, R.style.customDialog);
                    }
                    fragment.show(getActivity().getSupportFragmentManager(), "Details");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // The unit response is merged into endpoint 76 by XmlMergeTask on the thread-pool
            // executor, with this fragment as its completion listener.
            case "52":

                try {
                    XmlMergeTask unitXmlTask = new XmlMergeTask(getActivity(),
                            this, 76, response,false);
                    unitXmlTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailureJson(int errorCode, String errorStr) {
        // A failure only hides the progress bar; no message is shown and no dialog opens.
        progressBar.setVisibility(View.GONE);
    }


    public void refreshUnitName() {
        // Shows the first flagged unit's name with double quotes removed; for example a stored
        // "\"Alpha\"" displays as Alpha. With no flagged row the label keeps its text.
        Cursor cursor = this.queryTable("Added_Unit= 'Y'", 76);
        if (cursor.moveToFirst()) {
            String unitName = cursor.getString(
                    cursor.getColumnIndex("unitname")).replace("\"", "");
            unitText.setText(unitName);
        }
        cursor.close();
    }


    // Endpoint types: 53 profile, 64 ranks, 65 followed marines, 76 units
    public final Cursor queryTable(String where, int endPointType) {
        // The where text is passed as the selection with no arguments, so callers put literal
        // values such as 'Y' into it. The caller owns the returned cursor and closes it.
        Cursor cursor = getActivity().getContentResolver().query(
                CmsContract.getEndpointUri(endPointType),
                null, where, null, null);
        return cursor;
    }

    public Cursor queryRankTable(String where) {
        // Queries endpoint 64 with no selection, sort or projection; the caller closes the cursor.
        Cursor cursor = getActivity().getContentResolver().query(
                CmsContract.getEndpointUri(64),
                null, null, null, null);
        return cursor;
    }

    /**
     * Check if the device is tablet
     */

    public boolean isTablet(Context context) {
        // Masks the screen-size bits of the configuration; a size of 4 or SCREENLAYOUT_SIZE_LARGE
        // counts as a tablet, and any smaller size does not.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }


    /**
     * Persists the name on every edit so it survives leaving and rebuilding the screen; only
     * afterTextChanged does any work.
     */
    public TextWatcher nameWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
              try {

                  SharedPreferences spf = getActivity().getSharedPreferences("FOLLOWMARINE",
                          Context.MODE_PRIVATE);
                  // Stores the full untrimmed text; trimming happens only when a row is saved.
                  spf.edit()
                          .putString("followMarineName", s.toString())
                          .commit();

              }catch (Exception e) {
                  e.printStackTrace();
              }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }
    };

    /**
     * Writes the current followState into the IsFollowMarine column of the profile row whose
     * DeviceId matches the deviceId field read in onCreateView. Errors are printed, and the stored
     * value then stays as it was.
     */
    public final void saveFollowState() {
        try {

            Uri profileUri = CmsContract.getEndpointUri(53);
            ContentValues profileValues = new ContentValues();

            profileValues.put("IsFollowMarine", followState);

            getActivity().getContentResolver().update(profileUri, profileValues,
                    "DeviceId=?", new String[]{String.valueOf(deviceId)});

        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
