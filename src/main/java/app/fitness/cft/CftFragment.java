/*
 * Drives a fitness test scoring screen with three events: a timed run, a repetition count and a
 * second timed event. onCreateView loads the latest user row from the content provider, turns its
 * MM:SS bounds into seek bar ranges, and may start a Fitbit activity fetch or a health data
 * service connection, depending on the stored source. Entries from dialogs, the picker and the
 * seek bars land in shared public fields (progress counts, base times, totals), which the static
 * updateProgress and updateScore read to fill the percent labels and to look up per-event scores
 * by age and gender in a cached SQLite file. saveResult writes the current fields to provider
 * table 3 and, for totals of 280 or more, uploads a record in the background. The average in the
 * total label comes from a background fetch keyed by the mock flag.
 */
package app.fitness.cft;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.renrania.mil.MainActivity;
import com.renrania.mil.R;
import com.renrania.mil.interfaces.IVolleyJsonResponce;
import com.renrania.mil.utils.DynamoDBManager;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;

import app.cms.sync.VolleyJsonRequest;
import app.cms.utils.AppUtils;
import app.util.StringUtils;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataObserver;
import com.samsung.android.sdk.healthdata.HealthDataService;
import com.samsung.android.sdk.healthdata.HealthDataStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the icons, input fields and total label, and
 * IVolleyJsonResponce so that network replies come back to onSuccessJson with a string tag that
 * selects the handling branch.
 */
public class CftFragment extends Fragment implements View.OnClickListener, IVolleyJsonResponce {

    /**
     * Divisor for the repetition percent in updateProgress, parsed from the Ammof_cft column of
     * the user row; 45 repetitions against a target of 60 gives 75%.
     */
    public int ammoTarget;
    /**
     * Total seconds of the situp minimum label, the zero point of the situp seek bar: a valid
     * dialog entry sets progress to this value minus the entered seconds.
     */
    public int situpMinSeconds;
    /**
     * Situp seek bar maximum, the minimum-label seconds minus the maximum-label seconds; it stays
     * at its previous value, 0 on first creation, if the labels fail to parse.
     */
    public int situpSeekRange;
    /**
     * Achieved time of the second timed event, read by updateProgress as manufMinutesBase * 60 +
     * manufSecondsBase; no method of this class assigns it.
     */
    public int manufSecondsBase;
    public int manufMinutesBase;
    /**
     * Sum of the three event scores set by updateScore; saveResult stores it, and uploads the
     * record only when it is 280 or more.
     */
    public int totalScore;
    /**
     * MM:SS bounds for run and situp and count bounds for pull-ups, taken from the latest user
     * row; pullupMin is fixed at "0" there rather than read.
     */
    public String runMin, runMax, pullupMin, pullupMax, situpMin, situpMax, gender, dateTimeText;
    /**
     * Percent strings cut at the decimal point by updateProgress and saved by saveResult;
     * fitnessSource picks which extra data source onCreateView starts.
     */
    public String runPercentText, situpPercentText, pullPercentText, fitnessSource;
    /**
     * Achieved run time as minutes and seconds; updateProgress combines them as runBaseMinutes *
     * 60 + runBaseSeconds.
     */
    public int runBaseMinutes, runBaseSeconds;
    /**
     * Pull-up seek bar maximum and lower bound; with the lower bound fixed at 0 the range equals
     * the maximum count.
     */
    public int pullupRange, pullupMinValue;
    public EditText runInput, pullupInput, situpInput;
    /**
     * Run seek bar maximum and origin: runMinSeconds is the slower bound in seconds and runRange
     * the gap to the faster bound, so 18:00 and 13:00 give 1080 and 300.
     */
    public int runRange, runMinSeconds;
    /**
     * Non-zero means the event holds a value; updateProgress shows 0% and updateScore scores 0 for
     * any event whose progress is 0.
     */
    public int ammoProgress, manufProgress, runProgress;
    /**
     * Event times in seconds, passed by updateScore to runScore and manufScore as the row key of
     * the score tables.
     */
    public int runTotalSeconds, manufTotalSeconds;
    public TextView runMinText, runMaxText, runPercentLabel, pullupMinText, pullupMaxText, pullupPercentLabel;
    public TextView situpMinText, situpMaxText, situpPercentLabel, scoreText, classText, dateText, totalText;
    /**
     * age is parsed as an int but stored as a double and cast back for each score lookup;
     * ammoValue is the repetition count, kept as a double so 45 / 60 keeps its fraction.
     */
    public double ammoPercent, age, ammoValue, runPercentValue, situpPercentValue;
    public LinearLayout bluetoothLayout;
    public RadioGroup genderGroup;
    public Menu menu;
    public ProgressBar runProgressBar, pullupProgressBar, situpProgressBar, scoreProgressBar, overallProgressBar;
    public SeekBar runSeekBar, pullupSeekBar, situpSeekBar;
    public ImageView runIcon, pullupIcon, situpIcon, prevButton, nextButton;
    /**
     * Goal times from the user row; updateProgress uses bound seconds minus goal seconds as the
     * denominator of each timed percent.
     */
    public int runMinutesValue, runSecondsValue, manufMinutesValue, manufSecondsValue;
    /**
     * Starts as "Mock"; the gender radio group switches it between "Mock" and "Test", and a
     * connected health service with every permission granted sets "Iphone". It is saved as
     * Fitness_FJ and built into the transaction id.
     */
    public String fitnessMode = "Mock";
    /**
     * Written by HighPerformerAverageTask on a worker thread; while it is 0 the total label shows
     * "289" instead.
     */
    public int highPerformerAverage = 0;
    /**
     * Sent with the average fetch: "1" when fitnessMode is Mock and "0" otherwise, recomputed on
     * each refreshHighPerformerAverage call.
     */
    public String mockFlag = "1";
    /**
     * Per-event scores from updateScore; each is 0 when its event's progress is 0, and the three
     * sum to totalScore.
     */
    public int runScore = 0, pullScore = 0, crunchScore = 0;
    /**
     * Read from the "is Altitude" argument; it makes runScore and manufScore query their altitude
     * tables, while ammoScore uses one table either way.
     */
    public boolean altitudeMode = false;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public CftFragment() {
        new HealthDataObserver(null) {
            @Override
            public void onChange(String update) {
                Log.d("Set Goal", "Observer receives a data changed event");
            }
        };
    }

    public static final String TAG = "PFT Shelth";
    /**
     * Permission keys built by requestPermissions and read in onConnected, so requestPermissions
     * fills it before connectService is called.
     */
    public Set<HealthPermissionManager.PermissionKey> healthPermissions;
    /**
     * Health data connection created by requestPermissions and released and cleared in
     * onDestroyView.
     */
    public HealthDataStore healthService;
    public HealthConnectionErrorResult healthError;

    /**
     * Callbacks of the connection started in requestPermissions; only onConnected can change
     * fitnessMode, and only onConnectionFailed shows UI.
     */
    public final HealthDataStore.ConnectionListener healthListener =
            new HealthDataStore.ConnectionListener() {
                @Override
                public void onDisconnected() {
                    Log.d(TAG, "Health data service is disconnected.");
                }

                @Override
                public void onConnected() {
                    Log.d(TAG, "Health data service is connected.");
                    // The manager is built on the connected store, so the permission check runs
                    // only after a successful connection.
                    final HealthPermissionManager pmsManager = new HealthPermissionManager(healthService);
                    try {
                        // Check whether the permissions that this application needs are acquired
                        Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = pmsManager.isPermissionAcquired(healthPermissions);
                        // containsValue(FALSE) is false only when no requested key is denied; with
                        // the single exercise-read key that one key decides, and an empty map
                        // would also pass.
                        if (!resultMap.containsValue(Boolean.FALSE)) {
                            fitnessMode = "Iphone";
                        }
                    } catch (Exception e) {
                        // A failed check is logged and leaves fitnessMode at its previous value.
                        Log.e(TAG, e.getClass().getName() + " - " + e.getMessage());
                        Log.e(TAG, "Permission setting fails.");
                    }
                }

                @Override
                public void onConnectionFailed(HealthConnectionErrorResult error) {
                    Log.d(TAG, "Health data service is not available.");
                    AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                    // Keeps the error so the OK handler, ApplyClickListener, can act on it
                    // after the dialog closes.
                    healthError = error;
                    String message;
                    // When error.hasResolution() is true, a code-specific message is shown and a Cancel button
                    // is added. Otherwise there is one generic message with OK only.
                    if (error.hasResolution()) {
                        switch (error.getErrorCode()) {
                            case 2:
                                message = "Please install S Health";
                                break;
                            case 4:
                                message = "Please upgrade S Health";
                                break;
                            case 6:
                                message = "Please enable S Health";
                                break;
                            case 9:
                                message = "Please agree with S Health policy";
                                break;
                            default:
                                message = "Please make S Health available";
                                break;
                        }
                    } else {
                        message = "Connection with S Health is not available";
                    }
                    alert.setMessage(message);

                    alert.setPositiveButton("OK", new ApplyClickListener(CftFragment.this));

                    if (error.hasResolution()) {
                        // A null listener just dismisses the dialog when Cancel is tapped.
                        alert.setNegativeButton("Cancel", null);
                    }

                    alert.show();
                }
            };

    /**
     * Connects to S Health with read access to exercise data.
     */
    public final void requestPermissions() {
        // A fresh set on every call, holding one key: read access to the exercise data type.
        healthPermissions = new HashSet<>();
        healthPermissions.add(new HealthPermissionManager.PermissionKey("com.samsung.health.exercise", HealthPermissionManager.PermissionType.READ));
        try {
            // Any failure in the context checks is caught and printed, after which the method
            // still goes on to create and connect the store.
            Context context = getActivity().getApplicationContext();
            // HealthDataService.initialized is set only after the application context has been obtained and re-read
            // without error.
            if (context == null) {
                throw new IllegalArgumentException("context is invalid.");
            } else {
                try {
                    context.getApplicationContext();
                } catch (Exception e) {
                    throw new IllegalArgumentException("context is invalid.");
                }
                HealthDataService.initialized = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The store reports back through healthListener; connectService starts the connection,
        // whose outcome arrives in onConnected or onConnectionFailed.
        healthService = new HealthDataStore(getActivity().getApplicationContext(), healthListener);
        healthService.connectService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments bundle is expected here; the altitude flag defaults to false when its key
        // is absent.
        Bundle bundle = this.getArguments();
        Uri mUri = ProviderContract.baseUri;
        altitudeMode = bundle.getBoolean("is Altitude", false);
        View rootView = inflater.inflate(R.layout.cft_activity_fragment, null);
        runIcon = (ImageView) rootView.findViewById(R.id.ivRun_cft);
        runIcon.setOnClickListener(this);
        pullupIcon = (ImageView) rootView.findViewById(R.id.ivPullup_cft);
        pullupIcon.setOnClickListener(this);

        situpIcon = (ImageView) rootView.findViewById(R.id.ivSitUp_cft);
        situpIcon.setOnClickListener(this);
        runIcon = (ImageView) rootView.findViewById(R.id.ivRun_cft);
        runIcon.setOnClickListener(this);

        runInput = (EditText) rootView.findViewById(R.id.etRun_cft);
        pullupInput = (EditText) rootView.findViewById(R.id.etPullup_cft);
        situpInput = (EditText) rootView.findViewById(R.id.etSitUp_cft);

        runProgressBar = (ProgressBar) rootView.findViewById(R.id.cp_run);
        pullupProgressBar = (ProgressBar) rootView.findViewById(R.id.cp_pullup);
        situpProgressBar = (ProgressBar) rootView.findViewById(R.id.cp_situp);
        scoreProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar2);
        overallProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        runPercentLabel = (TextView) rootView.findViewById(R.id.tv_run);
        pullupPercentLabel = (TextView) rootView.findViewById(R.id.tv_ammo);
        situpPercentLabel = (TextView) rootView.findViewById(R.id.tv_manuf);

        totalText = (TextView) rootView.findViewById(R.id.tv_hp);
        totalText.setOnClickListener(this);
        nextButton = (ImageView) rootView.findViewById(R.id.bNext);
        prevButton = (ImageView) rootView.findViewById(R.id.bPrevious);

        // The paging arrows are hidden on this screen.
        nextButton.setVisibility(View.GONE);
        prevButton.setVisibility(View.GONE);

        // The percent labels read 0 until updateProgress writes them.
        pullupPercentLabel.setText("0");
        runPercentLabel.setText("0");
        situpPercentLabel.setText("0");

        RadioButton maleRadio = (RadioButton) rootView.findViewById(R.id.rb_male_pft);
        RadioButton femaleRadio = (RadioButton) rootView.findViewById(R.id.rb_female_pft);
        genderGroup = (RadioGroup) rootView.findViewById(R.id.rg_Gender);

        // Taps on the three input fields go to onClick, which opens the matching entry dialog or
        // picker.
        runInput.setOnClickListener(this);
        pullupInput.setOnClickListener(this);
        situpInput.setOnClickListener(this);


        // The two radio buttons switch fitnessMode between "Mock" and "Test"; an unknown id
        // returns without refreshing, while a known one re-runs the average fetch with the new
        // mock flag.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_male_pft:
                        fitnessMode = "Mock";
                        break;
                    case R.id.rb_female_pft:
                        fitnessMode = "Test";
                        break;
                    default:
                        return;
                }
                refreshHighPerformerAverage();
            }
        });
        scoreText = (TextView) rootView.findViewById(R.id.tv_you);
        classText = (TextView) rootView.findViewById(R.id.tv_clas);
        dateText = (TextView) rootView.findViewById(R.id.tv_date);

        //Range Text Views
        runMinText = (TextView) rootView.findViewById(R.id.tvRun_Mincft);
        runMaxText = (TextView) rootView.findViewById(R.id.tvRun_Maxcft);
        pullupMinText = (TextView) rootView.findViewById(R.id.tvPullup_Mincft);
        pullupMaxText = (TextView) rootView.findViewById(R.id.tvPullup_Maxcft);
        situpMinText = (TextView) rootView.findViewById(R.id.tvSitUp_Mincft);
        situpMaxText = (TextView) rootView.findViewById(R.id.tvSitUp_Maxcft);
        bluetoothLayout = (LinearLayout) rootView.findViewById(R.id.ll_bt);
        // The Bluetooth row is hidden on this screen.
        bluetoothLayout.setVisibility(View.GONE);
        long dateTime = System.currentTimeMillis();
        dateTimeText = new SimpleDateFormat("MMM dd, yyyy h:mm a").format(dateTime);
        // Only the first 12 characters are shown; with a three-letter month abbreviation these are
        // the month, the two-digit day and the year, dropping the time.
        String dateValue = dateTimeText.substring(0, 12);
        dateText.setText(dateValue);


        //SeekBars
        runSeekBar = (SeekBar) rootView.findViewById(R.id.sbRun_cft);
        pullupSeekBar = (SeekBar) rootView.findViewById(R.id.sbPullup_cft);
        situpSeekBar = (SeekBar) rootView.findViewById(R.id.sbSitUp_cft);

        //Fetch user data from database
        Cursor CursorUserData = null;
        try {

            // Table 1 holds user rows, and moveToLast takes the newest one. A null cursor throws
            // into the catch below, which leaves every bound unset.
            CursorUserData = getActivity().getContentResolver().query(ProviderContract.tableUri(1), null, null, null, null);
            //Moving to last of user data to get latest sync
            if (CursorUserData.moveToLast()) {

                // Each numeric column goes through Integer.parseInt; a null or non-numeric value
                // ends this block, and the fields after it keep their defaults.
                age = Integer.parseInt(CursorUserData.getString(CursorUserData.getColumnIndex("Age")));
                Integer.parseInt(CursorUserData.getString(CursorUserData.getColumnIndex("Run_Total")));
                CursorUserData.getString(CursorUserData.getColumnIndex("Run_Time"));
                runMin = CursorUserData.getString(CursorUserData.getColumnIndex("Run_Min"));
                runMax = CursorUserData.getString(CursorUserData.getColumnIndex("Run_Max"));

                // The pull-up lower bound is fixed at zero rather than read from the row.
                pullupMin = "0";
                pullupMax = CursorUserData.getString(CursorUserData.getColumnIndex("Pullup_Max"));

                situpMax = CursorUserData.getString(CursorUserData.getColumnIndex("Situp_Max"));
                situpMin = CursorUserData.getString(CursorUserData.getColumnIndex("Situp_Min"));

                ammoTarget = Integer.parseInt(CursorUserData.getString(CursorUserData.getColumnIndex("Ammof_cft")));

                runMinutesValue = Integer.parseInt(CursorUserData.getString(CursorUserData.getColumnIndex("Minute_run")));
                runSecondsValue = Integer.parseInt(CursorUserData.getString(CursorUserData.getColumnIndex("Second_run")));

                manufMinutesValue = Integer.parseInt(CursorUserData.getString(CursorUserData.getColumnIndex("Minute_mnuf")));
                manufSecondsValue = Integer.parseInt(CursorUserData.getString(CursorUserData.getColumnIndex("Seconds_manuf")));

                age = Integer.parseInt(CursorUserData.getString(CursorUserData.getColumnIndex("Age")));
                gender = CursorUserData.getString(CursorUserData.getColumnIndex("Gender"));
                // Fitness_FJ selects the extra source: "FitBit" starts the activity fetch with the
                // stored token, "Iphone" connects to the health data service, and any other value
                // starts neither.
                fitnessSource = CursorUserData.getString(CursorUserData.getColumnIndex("Fitness_FJ"));

                if (fitnessSource.equals("FitBit")) {

                    try {
                        SharedPreferences sharedpreferences;
                        sharedpreferences = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
                        // A missing token yields an empty string, which is still passed to the
                        // task.
                        String fitBitToken = sharedpreferences.getString("FitBitToken", "");
                        new FitbitActivityTask().execute(new String[]{fitBitToken});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (fitnessSource.equals("Iphone")) {
                    requestPermissions();
                }

            }

            // Closed here on success; the catch closes it on failure.
            CursorUserData.close();


        } catch (Exception e) {
            if (CursorUserData != null) CursorUserData.close();
            StringUtils.logException(e);
        }

        //Compute seek bar ranges from the min and max values
        try {
            // Labels get the bounds and each input starts at its lower bound, so the run and situp
            // inputs first show the slower time and the pull-up input shows 0.
            runMinText.setText(runMin);
            runMaxText.setText(runMax);
            pullupMaxText.setText(pullupMax);
            pullupMinText.setText(pullupMin);
            situpMinText.setText(situpMin);
            situpMaxText.setText(situpMax);

            runInput.setText(runMin);
            pullupInput.setText(pullupMin);
            situpInput.setText(situpMin);

            // Bounds must be MM:SS with two-digit minutes: minutes are everything before the last
            // colon and seconds are characters 3 and 4, so "18:00" gives 0 + 60 * 18 = 1080.
            String runMinMin = runMin.substring(0, runMin.lastIndexOf(":"));
            int runMinSec = Integer.parseInt(runMin.substring(3, 5));
            runMinSeconds = runMinSec + (60 * Integer.parseInt(runMinMin));

            String runMaxMin = runMax.substring(0, runMax.lastIndexOf(":"));
            int runMaxSec = Integer.parseInt(runMax.substring(3, 5));
            int runMaxSeconds = runMaxSec + (60 * Integer.parseInt(runMaxMin));

            // Positive when the min label is the slower time, as in 1080 - 780 = 300 for 18:00 and
            // 13:00; seek progress then counts seconds faster than the min label.
            runRange = runMinSeconds - runMaxSeconds;

            String situpMinMin = situpMin.substring(0, situpMin.lastIndexOf(":"));
            int situpMinSec = Integer.parseInt(situpMin.substring(3, 5));
            situpMinSeconds = situpMinSec + (60 * Integer.parseInt(situpMinMin));

            String situpMaxMin = situpMax.substring(0, situpMax.lastIndexOf(":"));
            int situpMaxSec = Integer.parseInt(situpMax.substring(3, 5));
            int situpMaxSeconds = situpMaxSec + (60 * Integer.parseInt(situpMaxMin));

            // Same rule for the situp bounds; 04:00 and 02:30 give 240 - 150 = 90.
            situpSeekRange = situpMinSeconds - situpMaxSeconds;


            pullupMinValue = Integer.parseInt(pullupMin);
            int pullupMaxValue = Integer.parseInt(pullupMax);

            // With pullupMin fixed at "0", a maximum of "20" gives a range of 20.
            pullupRange = pullupMaxValue - pullupMinValue;

        } catch (Exception e) {
            // A parse failure leaves the later ranges at their previous values, 0 on first
            // creation, which makes the affected seek bars zero-length.
            StringUtils.logException(e);
        }

        //SeekBar ranges
        runSeekBar.setMax(runRange);
        runSeekBar.setOnSeekBarChangeListener(new SeekElapsedListener(this));
        pullupSeekBar.setMax(pullupRange);
        pullupSeekBar.setOnSeekBarChangeListener(new SeekOffsetListener(this));

        situpSeekBar.setMax(situpSeekRange);
        situpSeekBar.setOnSeekBarChangeListener(new SeekRemainingListener(this));

        // Starts the first average fetch, using the mock flag that matches the default "Mock"
        // mode.
        refreshHighPerformerAverage();

        try {
            // The toolbar icons are static fields of MainActivity; the save icon is rewired here
            // so it saves this fragment's result, and any failure is printed while the view is
            // still returned.
            MainActivity.apftDeleteIcon.setVisibility(View.GONE);
            MainActivity.apftNextIcon.setVisibility(View.VISIBLE);

            MainActivity.apftSaveIcon.setVisibility(View.VISIBLE);
            MainActivity.toolbarTitle.setText("CFT TEST");

            MainActivity.apftSaveIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        saveResult();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;

    }

    /**
     * Recomputes the three percent labels and progress rings from fields the caller has already
     * set; each event has its own try, so a failing parse in one leaves the others updated.
     */
    public static void updateProgress(CftFragment cftFragment) {

        try {

            // Zero progress means no run is entered: the label shows 0% in white and the ring is
            // emptied.
            if (cftFragment.runProgress == 0) {
                cftFragment.runPercentValue = 0;
                cftFragment.runPercentText = String.valueOf(cftFragment.runPercentValue);
                // String.valueOf(0.0) is "0.0", so cutting at the last dot leaves "0".
                cftFragment.runPercentText = cftFragment.runPercentText.substring(0, cftFragment.runPercentText.lastIndexOf("."));
                cftFragment.runPercentLabel.setText(cftFragment.runPercentText + "%");
                cftFragment.runPercentLabel.setTextColor(Color.parseColor("#ffffff"));
                cftFragment.runProgressBar.setProgress((int) cftFragment.runPercentValue);
            } else {
                try {
                    // The slower bound is re-read from its label, with the same two-digit-minute
                    // MM:SS layout that onCreateView requires.
                    String time = cftFragment.runMinText.getText().toString();
                    String min = time.substring(0, time.lastIndexOf(":"));
                    int sec = Integer.parseInt(time.substring(3, 5));


                    int minSec = Integer.parseInt(min);

                    int runMinBase = cftFragment.runBaseMinutes * 60;

                    int runSecBase = cftFragment.runBaseSeconds;

                    // Seconds saved below the slowest time, as percent of those the goal saves
                    cftFragment.runPercentValue = ((minSec * 60d + sec) - (runMinBase + runSecBase)) / ((minSec * 60d + sec) - (cftFragment.runMinutesValue * 60 + cftFragment.runSecondsValue)) * 100d;

                    // Example: bound 18:00 = 1080 s, achieved 16:00 = 960 s and goal 15:00 = 900 s
                    // give 120 / 180 * 100 = 66.67; reaching the goal or beating it makes 100 or
                    // more and turns the label green.
                    if (cftFragment.runPercentValue >= 100) {
                        cftFragment.runPercentLabel.setTextColor(Color.parseColor("#00ff00"));
                    } else if (cftFragment.runPercentValue <= 100) {
                        cftFragment.runPercentLabel.setTextColor(Color.parseColor("#ffffff"));
                    }

                    cftFragment.runPercentText = String.valueOf(cftFragment.runPercentValue);
                    // The fraction is cut, not rounded: 66.67 shows as "66" and the ring gets
                    // (int) 66.
                    cftFragment.runPercentText = cftFragment.runPercentText.substring(0, cftFragment.runPercentText.lastIndexOf("."));
                    cftFragment.runPercentLabel.setText(cftFragment.runPercentText + "%");
                    cftFragment.runProgressBar.setProgress((int) cftFragment.runPercentValue);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A zero for the second timed event shows 0% in white, as for the run.
            if (cftFragment.manufProgress == 0) {
                cftFragment.situpPercentValue = 0;
                cftFragment.situpPercentText = String.valueOf(cftFragment.situpPercentValue);
                cftFragment.situpPercentText = cftFragment.situpPercentText.substring(0, cftFragment.situpPercentText.lastIndexOf("."));
                cftFragment.situpPercentLabel.setText(cftFragment.situpPercentText + "%");
                cftFragment.situpPercentLabel.setTextColor(Color.parseColor("#ffffff"));
                cftFragment.situpProgressBar.setProgress((int) cftFragment.situpPercentValue);
            } else {
                try {
                    String time = cftFragment.situpMinText.getText().toString();
                    String min = time.substring(0, time.lastIndexOf(":"));
                    int sec = Integer.parseInt(time.substring(3, 5));

                    int minSec = Integer.parseInt(min);

                    int manuf = cftFragment.manufMinutesBase * 60;

                    int runSeconds = cftFragment.manufSecondsBase;

                    // Same formula as the run: (bound - manufMinutesBase * 60 - manufSecondsBase)
                    // over (bound - goal) times 100, with the situp min label as the bound and
                    // Minute_mnuf and Seconds_manuf as the goal; bound 04:00, base 03:00 and goal
                    // 02:30 give 60 / 90 * 100 = 66.67, shown as "66".
                    cftFragment.situpPercentValue = ((minSec * 60d + sec) - (manuf + runSeconds)) / ((minSec * 60d + sec) - (cftFragment.manufMinutesValue * 60 + cftFragment.manufSecondsValue)) * 100d;


                    if (cftFragment.situpPercentValue >= 100) {
                        cftFragment.situpPercentLabel.setTextColor(Color.parseColor("#00ff00"));
                    } else if (cftFragment.situpPercentValue <= 100) {
                        cftFragment.situpPercentLabel.setTextColor(Color.parseColor("#ffffff"));
                    }

                    cftFragment.situpPercentText = String.valueOf(cftFragment.situpPercentValue);
                    cftFragment.situpPercentText = cftFragment.situpPercentText.substring(0, cftFragment.situpPercentText.lastIndexOf("."));
                    cftFragment.situpPercentLabel.setText(cftFragment.situpPercentText + "%");
                    cftFragment.situpProgressBar.setProgress((int) cftFragment.situpPercentValue);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A zero repetition progress shows 0% in white and empties the ring.
            if (cftFragment.ammoProgress == 0) {
                cftFragment.ammoPercent = 0;
                String pullText = String.valueOf(cftFragment.ammoPercent);
                pullText = pullText.substring(0, pullText.lastIndexOf("."));
                cftFragment.pullupPercentLabel.setText(pullText + "%");
                cftFragment.pullupPercentLabel.setTextColor(Color.parseColor("#ffffff"));
                cftFragment.pullupProgressBar.setProgress((int) cftFragment.ammoPercent);
            } else {
                try {

                    // ammoValue is a double, so the division keeps fractions: 45 of 60 gives 75.0,
                    // shown as "75", and 66 of 60 gives 110.0 with a green label.
                    cftFragment.ammoPercent = cftFragment.ammoValue / cftFragment.ammoTarget * 100;
                    cftFragment.pullPercentText = String.valueOf(cftFragment.ammoPercent);
                    cftFragment.pullPercentText = cftFragment.pullPercentText.substring(0, cftFragment.pullPercentText.lastIndexOf("."));
                    cftFragment.pullupPercentLabel.setText(cftFragment.pullPercentText + "%");

                    if (cftFragment.ammoPercent >= 100) {
                        cftFragment.pullupPercentLabel.setTextColor(Color.parseColor("#00ff00"));
                    } else if (cftFragment.ammoPercent < 100) {
                        cftFragment.pullupPercentLabel.setTextColor(Color.parseColor("#ffffff"));
                    }

                    cftFragment.pullupProgressBar.setProgress((int) cftFragment.ammoPercent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            // This outer catch only covers failures outside the per-event blocks, such as those in
            // the zero-progress branches.
            e.printStackTrace();
        }

    }

    /**
     * Save runs saveResult; share formats a timestamp and reports the item as handled; any other
     * item returns false so other handlers can take it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_save) {
            saveResult();
            return true;
        }

        if (id == R.id.action_share) {
            DateFormat.format("yyyy-MM-dd_hh:mm:ss", new Date());
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        Cursor tableTwoCursor = getActivity().getContentResolver().query(ProviderContract.tableUri(2), null, null, null, null);
        if (tableTwoCursor != null) tableTwoCursor.close();
        Cursor tableThreeCursor = getActivity().getContentResolver().query(ProviderContract.tableUri(3), null, null, null, null);
        if (tableThreeCursor != null) tableThreeCursor.close();
        // Run icon and field open the run time dialog, the pull-up icon and field open a number
        // picker, the situp icon and field open their time dialog, and the total label opens the
        // high performer dialog.
        switch (v.getId()) {
            case R.id.ivRun_cft:
                showRunInputDialog();
                break;
            case R.id.etRun_cft:
                showRunInputDialog();
                break;
            case R.id.ivPullup_cft:
            case R.id.etPullup_cft: {
                final NumberPicker numberPicker = new NumberPicker(getActivity());

                // The picker bounds come from the pull-up labels, which must hold plain integers;
                // NumberPicker then limits selection to that span.
                int minValue = Integer.parseInt(pullupMinText.getText().toString());
                int maxValue = Integer.parseInt(pullupMaxText.getText().toString());

                numberPicker.setTag(3);
                numberPicker.setMaxValue(maxValue);
                numberPicker.setMinValue(minValue);

                // The value listener is built with the same bounds read from the labels.
                numberPicker.setOnValueChangedListener(new PickerValueListener2(this, minValue, maxValue));

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity())
                        .setView(numberPicker);

                alertDialog.setNegativeButton(android.R.string.cancel, new CancelClickListener(this));
                alertDialog.setPositiveButton(android.R.string.ok, new NeutralClickListener(this));

                alertDialog.show();
                break;
            }
            case R.id.tv_hp: {
                HighPerformerFragment nameDialog = new HighPerformerFragment();
                Bundle args = new Bundle();
                // isMock is put only in Mock mode, so in other modes the key is absent rather than
                // false; isCFT is put every time.
                if (fitnessMode.equals("Mock")) {
                    Uri mUri = ProviderContract.baseUri;
                    args.putBoolean("isMock", true);
                }
                Uri mUri = ProviderContract.baseUri;
                args.putBoolean("isCFT", true);
                nameDialog.setArguments(args);
                Context context = getActivity();
                // Screens below the large size class get a frameless dialog with the custom style;
                // large and extra-large screens keep the default frame.
                boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
                boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
                if (!xlarge && !large) {
                    nameDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.customDialog);
                }
                nameDialog.show(getActivity().getSupportFragmentManager(), "Details");
                break;
            }
            case R.id.etSitUp_cft:
                showSitUpInputDialog();
                break;
            case R.id.ivSitUp_cft:
                showSitUpInputDialog();
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Disconnects only when a store was created, and clears the field so a second teardown
        // skips it.
        if (healthService != null) {
            healthService.disconnectService();
            healthService = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.menu = menu;
        inflater.inflate(R.menu.pftcft_setgoal_menu, menu);
        MenuItem save = menu.findItem(R.id.action_save);
        MenuItem share = menu.findItem(R.id.action_share);
        MenuItem delete = menu.findItem(R.id.action_delete);
        // The null checks cover a menu resource that lacks one of the items; save and share are
        // shown, delete is hidden.
        if (save != null) save.setVisible(true);
        if (share != null) share.setVisible(true);
        if (delete != null) delete.setVisible(false);
    }

    @Override
    public void onSuccessJson(String response, String tag) {
        // The tag is the request code as a string: "1001" is the activity fetch started by
        // FitbitActivityTask, "1002" opens an audio link, and "1003" and "2001" are accepted and
        // ignored.
        switch (tag) {
            case "1001":
                try {
                    String activityParentName = "";
                    float distance = 0, duration = 0;
                    JSONObject data = new JSONObject(response);
                    // optJSONArray returns null when the key is missing; the resulting exception
                    // lands in the generic catch.
                    JSONArray activities = data.optJSONArray("activities");

                    // Each entry overwrites the three locals, so after the loop they hold the
                    // values of the last activity in the array.
                    for (int i = 0; i < activities.length(); i++) {
                        JSONObject object = activities.getJSONObject(i);
                        // The distance text goes through Integer.parseInt, so a value with a
                        // decimal part throws and ends the loop in the catch.
                        distance = Integer.parseInt(object.optString("distance").toString());
                        activityParentName = object.optString("activityParentName").toString();
                        duration = Float.parseFloat(object.optString("duration").toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case "1002":
                try {
                    JSONObject jObjectData = new JSONObject(response);
                    JSONObject results = jObjectData.getJSONObject("results");
                    String fileAndroidPhone = results.getString("file");
                    String fileAndroidTab = results.getString("file");
                    String url = "";
                    // Both candidate links come from the same "file" key; the deviceType string
                    // resource chooses which one is used, and an unmatched type leaves the url
                    // empty.
                    if (getActivity().getString(R.string.deviceType).equalsIgnoreCase("phone")) {
                        url = fileAndroidPhone;
                    } else if (getActivity().getString(R.string.deviceType).equalsIgnoreCase("tablet")) {
                        url = fileAndroidTab;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // setDataAndType replaces the data given to the constructor and adds the audio
                    // MIME type, so the system offers apps that play audio.
                    intent.setDataAndType(Uri.parse(url), "audio/*");
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case "1003":
                break;
            case "2001":
                break;
            default:
                break;
        }

    }

    @Override
    public void onFailureJson(int statuscode, String error) {
    }

    /**
     * Prompts for the second timed event in MM:SS, prefilled with the current situp input and the
     * cursor at its end. On YES the entry is checked against the bounds; a valid one is written
     * back zero-padded and moves the seek bar, an invalid one opens showSitUpRangeError, whose Ok
     * reopens this dialog.
     */
    public void showSitUpInputDialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),
                R.style.AlertDialogCustom);

        final EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_CLASS_DATETIME);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        // The hint shows the expected MM:SS layout that the YES handler splits on the colon.
        input.setHint("00:00");


        try {
            String text = situpInput.getText().toString().trim();
            input.setText(text);
            input.setSelection(input.getText().length());
        } catch (Exception e) {
            e.printStackTrace();
        }

        alertDialog.setView(input);

        alertDialog.setIcon(R.drawable.ic_manuf);

        alertDialog.setTitle("Enter your runtime.");

        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {


                        String thisInput = input.getText().toString();

                        try {
                            if (thisInput.contains(":")) {
                                // The minute limits are the first two characters of each label, so
                                // the labels must start with two-digit minutes; maxValue comes
                                // from the faster bound and is the smaller minute.
                                int minValue = Integer.parseInt(situpMinText.getText().subSequence(0, 2).toString());
                                int maxValue = Integer.parseInt(situpMaxText.getText().subSequence(0, 2).toString());

                                // "5:".split(":") yields one element, so time[1] throws and the
                                // catch ends the handler without an error dialog.
                                String[] time = thisInput.split(":");
                                int min = Integer.parseInt(time[0]);
                                int sec = Integer.parseInt(time[1]);


                                // Example with bounds 04:00 and 02:30: 03:45 passes (3 lies
                                // between 2 and 4, and 225 <= 240); 04:10 fails the total-seconds
                                // test; 02:10 passes with progress 110, which the seek bar clamps
                                // to its maximum of 90.
                                boolean insideRange = sec < 60 && min >= maxValue && min <= minValue && min * 60 + sec <= situpMinSeconds;
                                if (insideRange) {
                                    int totalSeconds = (min * 60) + sec;
                                    // Progress counts seconds faster than the slower bound: 240 -
                                    // 225 = 15 for 03:45.
                                    int progress = situpMinSeconds - totalSeconds;
                                    // Each part below 10 gets a leading zero, so 3 and 5 become
                                    // "03:05" and 12 and 7 become "12:07".
                                    if (sec < 10 && min < 10) {
                                        situpInput.setText(String.valueOf("0" + min + ":" + "0" + sec));
                                    } else if (sec < 10 && min >= 10) {
                                        situpInput.setText(String.valueOf(min + ":" + "0" + sec));
                                    } else if (sec >= 10 && min < 10) {
                                        situpInput.setText(String.valueOf("0" + min + ":" + sec));
                                    } else {
                                        situpInput.setText(String.valueOf(min + ":" + sec));
                                    }
                                    situpSeekBar.setProgress(progress);
                                } else {
                                    showSitUpRangeError(situpMinText.getText().toString().trim(), situpMaxText.getText().toString().trim());
                                }

                            } else {
                                // Input without a colon, such as "345", is rejected outright and
                                // opens the error dialog.
                                showSitUpRangeError(situpMinText.getText().toString().trim(), situpMaxText.getText().toString().trim());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.show();
    }

    /**
     * Run counterpart of showSitUpInputDialog: the same parsing, limits and padding, checked
     * against the run labels and runMinSeconds and written to the run input and seek bar.
     */
    public void showRunInputDialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),
                R.style.AlertDialogCustom);

        final EditText input = new EditText(getActivity());


        input.setInputType(InputType.TYPE_CLASS_DATETIME);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        input.setHint("00:00");


        try {
            String text = runInput.getText().toString().trim();
            input.setText(text);
            input.setSelection(input.getText().length());
        } catch (Exception e) {
            e.printStackTrace();
        }

        alertDialog.setView(input);

        alertDialog.setIcon(R.drawable.ic_new_fitness_v);

        alertDialog.setTitle("Enter your runtime.");

        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        String thisInput = input.getText().toString();

                        try {
                            if (thisInput.contains(":")) {
                                int minValue = Integer.parseInt(runMinText.getText().subSequence(0, 2).toString());
                                int maxValue = Integer.parseInt(runMaxText.getText().subSequence(0, 2).toString());

                                String[] time = thisInput.split(":");
                                // Non-numeric parts throw NumberFormatException, which the catch
                                // prints; no error dialog appears then.
                                int min = Integer.parseInt(time[0]);
                                int sec = Integer.parseInt(time[1]);


                                // minValue is the first two characters of the min label (the
                                // longer time) and maxValue those of the max label; a time slower
                                // than the min label itself is refused too.
                                boolean insideRange = sec < 60 && min >= maxValue && min <= minValue && min * 60 + sec <= runMinSeconds;
                                if (insideRange) {
                                    int totalSeconds = (min * 60) + sec;
                                    // Bounds 18:00 and 13:00: entering 15:30 gives 930 seconds,
                                    // progress 1080 - 930 = 150, and the field shows "15:30"; 9:05
                                    // fails because 9 is below 13.
                                    int progress = runMinSeconds - totalSeconds;
                                    if (sec < 10 && min < 10) {
                                        runInput.setText(String.valueOf("0" + min + ":" + "0" + sec));
                                    } else if (sec < 10 && min >= 10) {
                                        runInput.setText(String.valueOf(min + ":" + "0" + sec));
                                    } else if (sec >= 10 && min < 10) {
                                        runInput.setText(String.valueOf("0" + min + ":" + sec));
                                    } else {
                                        runInput.setText(String.valueOf(min + ":" + sec));
                                    }
                                    runSeekBar.setProgress(progress);
                                } else {
                                    showRunRangeError(runMinText.getText().toString().trim(), runMaxText.getText().toString().trim());
                                }

                            } else {
                                showRunRangeError(runMinText.getText().toString().trim(), runMaxText.getText().toString().trim());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
        ;

        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.show();
    }

    /**
     * Error dialog naming the run bounds; its Ok reopens the run input, so the user loops until a
     * valid entry or NO.
     */
    public void showRunRangeError(String min, String max) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
            alertDialog.setMessage("Please enter valid data between " + min + " and " + max + ".")
                    .setCancelable(true)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    showRunInputDialog();
                                }
                            });
            AlertDialog saveDialog = alertDialog.create();
            saveDialog.setTitle("Invalid data.");
            saveDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Situp counterpart of showRunRangeError; its Ok reopens the situp input dialog.
     */
    public void showSitUpRangeError(String min, String max) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
            alertDialog.setMessage("Please enter valid data between " + min + " and " + max + ".")
                    .setCancelable(true)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    showSitUpInputDialog();
                                }
                            });
            AlertDialog saveDialog = alertDialog.create();
            saveDialog.setTitle("Invalid data.");
            saveDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the repetition score in table CftAmmoLift of the cached file fitness_score_new.db,
     * matching the Reps column to the count. Columns 1 to 8 hold male scores and 9 to 16 female
     * scores, one per age band: 16–20, 21–25, 26–30, 31–35, 36–40, 41–45, 46–50, and 51 and over.
     * Ages below 16, any other gender, or no matching row give 0.
     */
    public final int ammoScore(int age, int repsValue) {

        int scoreValue = 0;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {

            String reps = String.valueOf(repsValue);
            StringBuilder clause = new StringBuilder();
            // The count is an int turned to text, so the quoted selection holds digits only, as in
            // Reps='45'.
            clause.append("Reps").append("='").append(reps).append("'");
            String selection = clause.toString();
            try {
                File dbFile = new File(getActivity().getCacheDir(), "fitness_score_new.db");
                // A missing file leaves db null; the query then throws inside this try, cursor
                // stays null, and the later moveToFirst throws into the outer catch, so the method
                // returns 0.
                db = (dbFile.exists() ? SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY) : null);
                cursor = db.query("CftAmmoLift", null, selection, null, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The gender string must be exactly "Male" or "Female"; any other value skips both
            // branches and returns 0.
            if (gender.equals("Male")) {

                if (cursor.moveToFirst()) {
                    // Example: a male aged 27 with 45 repetitions falls in the 26–30 branch and
                    // reads column 3 of the Reps='45' row.
                    if (age >= 16 && age <= 20) {
                        scoreValue = Integer.parseInt(cursor.getString(1));
                    } else if (age >= 21 && age <= 25) {
                        scoreValue = Integer.parseInt(cursor.getString(2));
                    } else if (age >= 26 && age <= 30) {
                        scoreValue = Integer.parseInt(cursor.getString(3));
                    } else if (age >= 31 && age <= 35) {
                        scoreValue = Integer.parseInt(cursor.getString(4));
                    } else if (age >= 36 && age <= 40) {
                        scoreValue = Integer.parseInt(cursor.getString(5));
                    } else if (age >= 41 && age <= 45) {
                        scoreValue = Integer.parseInt(cursor.getString(6));
                    } else if (age >= 46 && age <= 50) {
                        scoreValue = Integer.parseInt(cursor.getString(7));
                    } else if (age >= 51) {
                        scoreValue = Integer.parseInt(cursor.getString(8));
                    }
                } else {
                    scoreValue = 0;
                }

            } else if (gender.equals("Female")) {
                if (cursor.moveToFirst()) {
                    if (age >= 16 && age <= 20) {
                        scoreValue = Integer.parseInt(cursor.getString(9));
                    } else if (age >= 21 && age <= 25) {
                        scoreValue = Integer.parseInt(cursor.getString(10));
                    } else if (age >= 26 && age <= 30) {
                        scoreValue = Integer.parseInt(cursor.getString(11));
                    } else if (age >= 31 && age <= 35) {
                        scoreValue = Integer.parseInt(cursor.getString(12));
                    } else if (age >= 36 && age <= 40) {
                        scoreValue = Integer.parseInt(cursor.getString(13));
                    } else if (age >= 41 && age <= 45) {
                        scoreValue = Integer.parseInt(cursor.getString(14));
                    } else if (age >= 46 && age <= 50) {
                        scoreValue = Integer.parseInt(cursor.getString(15));
                    } else if (age >= 51) {
                        scoreValue = Integer.parseInt(cursor.getString(16));
                    }
                } else {
                    scoreValue = 0;
                }

            }
            cursor.close();
        } catch (Exception e) {
            StringUtils.logException(e);
        } finally {
            // The finally closes the cursor and the database on every path; the file is opened
            // read-only again for each lookup.
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return scoreValue;
    }

    /**
     * Same lookup as ammoScore, keyed by the seconds column; male scores are in columns 2 to 9 and
     * female scores in 10 to 17, across the same age bands.
     */
    public final int manufScore(int age, int secondsValue) {
        int scoreValue = 0;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            String seconds = String.valueOf(secondsValue);
            StringBuilder clause = new StringBuilder();
            clause.append("seconds").append("='").append(seconds).append("'");
            String selection = clause.toString();
            try {
                // altitudeMode selects CftManufAltitude, and otherwise CftManuf, in the same file.
                if (altitudeMode) {
                    File dbFile = new File(getActivity().getCacheDir(), "fitness_score_new.db");
                    db = (dbFile.exists() ? SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY) : null);
                    cursor = db.query("CftManufAltitude", null, selection, null, null, null, null);
                } else {
                    File dbFile = new File(getActivity().getCacheDir(), "fitness_score_new.db");
                    db = (dbFile.exists() ? SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY) : null);
                    cursor = db.query("CftManuf", null, selection, null, null, null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (gender.equals("Male")) {

                if (cursor.moveToFirst()) {
                    if (age >= 16 && age <= 20) {
                        scoreValue = Integer.parseInt(cursor.getString(2));
                    } else if (age >= 21 && age <= 25) {
                        scoreValue = Integer.parseInt(cursor.getString(3));
                    } else if (age >= 26 && age <= 30) {
                        scoreValue = Integer.parseInt(cursor.getString(4));
                    } else if (age >= 31 && age <= 35) {
                        scoreValue = Integer.parseInt(cursor.getString(5));
                    } else if (age >= 36 && age <= 40) {
                        scoreValue = Integer.parseInt(cursor.getString(6));
                    } else if (age >= 41 && age <= 45) {
                        scoreValue = Integer.parseInt(cursor.getString(7));
                    } else if (age >= 46 && age <= 50) {
                        scoreValue = Integer.parseInt(cursor.getString(8));
                    } else if (age >= 51) {
                        scoreValue = Integer.parseInt(cursor.getString(9));
                    }
                } else {
                    scoreValue = 0;
                }

            } else if (gender.equals("Female")) {
                if (cursor.moveToFirst()) {
                    if (age >= 16 && age <= 20) {
                        scoreValue = Integer.parseInt(cursor.getString(10));
                    } else if (age >= 21 && age <= 25) {
                        scoreValue = Integer.parseInt(cursor.getString(11));
                    } else if (age >= 26 && age <= 30) {
                        scoreValue = Integer.parseInt(cursor.getString(12));
                    } else if (age >= 31 && age <= 35) {
                        // Example: a female aged 33 with 150 seconds falls in the 31–35 branch and
                        // reads column 13 of the seconds='150' row.
                        scoreValue = Integer.parseInt(cursor.getString(13));
                    } else if (age >= 36 && age <= 40) {
                        scoreValue = Integer.parseInt(cursor.getString(14));
                    } else if (age >= 41 && age <= 45) {
                        scoreValue = Integer.parseInt(cursor.getString(15));
                    } else if (age >= 46 && age <= 50) {
                        scoreValue = Integer.parseInt(cursor.getString(16));
                    } else if (age >= 51) {
                        scoreValue = Integer.parseInt(cursor.getString(17));
                    }
                } else {
                    scoreValue = 0;
                }

            }
            cursor.close();
        } catch (Exception e) {
            StringUtils.logException(e);
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return scoreValue;
    }

    /**
     * Persists the current screen to provider table 3 and shows a confirmation dialog. The values
     * mix label text, the percent strings from updateProgress and the scores from updateScore, so
     * those must have run for the saved values to match the display.
     */
    public final void saveResult() {

        // The full timestamp with seconds replaces dateTimeText and becomes both the saved
        // DateTime and the upload's transaction time.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa");

        Date date = new Date();

        dateTimeText = sdf.format(date);

        String saveDateTime = sdf.format(date);

        String deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The transaction id combines the device's ANDROID_ID, the _CFT_ tag, fitnessMode and the
        // _Ad_ tag through StringUtils.
        String transactionId = StringUtils.concatAll(StringUtils.concat(deviceId, "_CFT_"), fitnessMode, "_Ad_");

        ContentValues values = new ContentValues();

        values.put("Class", classText.getText().toString().trim());
        values.put("Score", totalScore);
        values.put("DateTime", saveDateTime);

        values.put("Run_Progress", runProgress);
        values.put("Run_Time", runInput.getText().toString());

        values.put("Run_Min", runMinText.getText().toString().trim());
        values.put("Run_Max", runMaxText.getText().toString().trim());

        values.put("Run_Percent", runPercentText);
        values.put("TotalRun", runScore);

        // Each seek bar maximum is saved beside its bounds.
        values.put("SeekMax_Run", runRange);

        values.put("Amof_progress", ammoProgress);
        values.put("Ammof_cft", pullupInput.getText().toString());

        StringUtils.putTextValue(pullupMinText, values, "Pullup_Min");
        StringUtils.putTextValue(pullupMaxText, values, "Pullup_Max");

        values.put("Pull_Percent", pullPercentText);
        values.put("TotalPull", pullScore);
        values.put("SeekMax_Pull", pullupRange);

        values.put("Manuf_progress", manufProgress);
        values.put("Manuf_cft", situpInput.getText().toString());

        StringUtils.putTextValue(situpMinText, values, "Situp_Min");
        StringUtils.putTextValue(situpMaxText, values, "Situp_Max");
        values.put("Situp_Percent", situpPercentText);

        values.put("SeekMax_Situp", situpSeekRange);

        values.put("TotalSit", crunchScore);

        values.put("Fitness_FJ", fitnessMode);

        // The upload record carries the total and the per-event scores; the value setters receive
        // the scores too.
        DynamoDBManager.ddbPftcft pftcft = new DynamoDBManager.ddbPftcft();
        pftcft.settransactionid(transactionId);
        pftcft.setTranactionDateTime(saveDateTime);
        pftcft.setTopScore(totalScore);
        pftcft.setRunScore(runScore);

        pftcft.setRunValue(runScore);
        pftcft.setPullAmmoScore(pullScore);

        pftcft.setpullAmmoValue(pullScore);
        pftcft.setCrunchManufScore(crunchScore);
        pftcft.setcrunchManufValue(crunchScore);

        //PFT/CFT
        pftcft.setisPFTCFT(0);
        //isMock
        if (fitnessMode.equals("Mock")) {
            // isMock is 1 only in Mock mode; Test and Iphone both give 0.
            pftcft.setisMock(1);
        } else {
            pftcft.setisMock(0);
        }
        pftcft.setScoreClass(1);
        Uri mUri = ProviderContract.tableUri(3);

        try {
            // If the insert or the dialog setup throws, the rest of this block, including the
            // upload and the change notice, is skipped and the exception is printed.
            getActivity().getContentResolver().insert(mUri, values);

            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.dialog_save, null);
            final AlertDialog saveDialog = new AlertDialog.Builder(getActivity()).create();
            saveDialog.setCancelable(true);
            saveDialog.setView(dialogLayout, 0, 0, 0, 0);
            saveDialog.show();
            TextView error = (TextView) dialogLayout.findViewById(R.id.error);
            error.setText("Activity saved successfully.");
            TextView ok = (TextView) dialogLayout.findViewById(R.id.bClose);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing resets the seek bars, rings and percent labels to zero but leaves
                    // the score fields, score text and class label as they were.
                    saveDialog.dismiss();
                    runSeekBar.setProgress(0);
                    pullupSeekBar.setProgress(0);
                    situpSeekBar.setProgress(0);
                    runProgressBar.setProgress(0);
                    situpProgressBar.setProgress(0);
                    pullupProgressBar.setProgress(0);
                    situpPercentLabel.setText("0");
                    runPercentLabel.setText("0");
                    pullupPercentLabel.setText("0");
                }
            });

            // Only totals of 280 or more are uploaded, on a background task whose onPostExecute
            // redisplays the current average.
            if (totalScore >= 280) {
                HighPerformerSaveTask task = new HighPerformerSaveTask();
                task.execute(new DynamoDBManager.ddbPftcft[]{pftcft});
            }

            getActivity();
            // Sends a change notice with id 12 through AppUtils after the row is stored.
            AppUtils.notifyChange(12);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scores each event that has progress, sums the scores, shows the total on a reversed ring and
     * assigns a class label; age is cast to int for each lookup.
     */
    public static void updateScore(CftFragment cftFragment) {
        try {

            // A zero progress skips the database lookup and scores 0.
            if (cftFragment.runProgress == 0) {
                cftFragment.runScore = 0;
            } else {
                cftFragment.runScore = cftFragment.runScore((int) cftFragment.age, cftFragment.runTotalSeconds);
            }

            if (cftFragment.ammoProgress == 0) {
                cftFragment.pullScore = 0;
            } else {
                cftFragment.pullScore = cftFragment.ammoScore((int) cftFragment.age, (int) cftFragment.ammoValue);
            }

            if (cftFragment.manufProgress == 0) {
                cftFragment.crunchScore = 0;
            } else {
                cftFragment.crunchScore = cftFragment.manufScore((int) cftFragment.age, cftFragment.manufTotalSeconds);
            }

            // Example: 95 + 90 + 80 = 265, shown as 265 with class "1st".
            cftFragment.totalScore = cftFragment.runScore + cftFragment.pullScore + cftFragment.crunchScore;

            cftFragment.scoreText.setText(String.valueOf(cftFragment.totalScore));
            // Rotating the ring by 180 degrees makes it fill from the opposite side.
            cftFragment.scoreProgressBar.setRotation(180);
            cftFragment.scoreProgressBar.setProgress(cftFragment.totalScore);

            String score_class = "";

            // Bands: 235 and up is "1st", 200–234 "2nd", 120–199 "3rd", and anything below 120
            // "Fail".
            if (cftFragment.totalScore >= 235)
                score_class = "1st";
            else if (cftFragment.totalScore >= 200 && cftFragment.totalScore <= 234)
                score_class = "2nd";
            else if (cftFragment.totalScore >= 120 && cftFragment.totalScore <= 199)
                score_class = "3rd";
            else score_class = "Fail";

            cftFragment.classText.setText(score_class);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Run lookup keyed by the seconds column, male scores in columns 2 to 9 and female scores in
     * 10 to 17 by age band; a missing file, row or column gives 0, and failures are printed rather
     * than logged.
     */
    public final int runScore(int age, int seconds) {
        int scoreValue = 0;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {

            String time = String.valueOf(seconds);
            StringBuilder clause = new StringBuilder();
            clause.append("seconds").append("='").append(time).append("'");
            String selection = clause.toString();

            try {
                // altitudeMode selects CftMtcAltitude, and otherwise CftMtc, in the same file.
                if (altitudeMode) {
                    File dbFile = new File(getActivity().getCacheDir(), "fitness_score_new.db");
                    db = (dbFile.exists() ? SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY) : null);
                    cursor = db.query("CftMtcAltitude", null, selection, null, null, null, null);
                } else {
                    File dbFile = new File(getActivity().getCacheDir(), "fitness_score_new.db");
                    db = (dbFile.exists() ? SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY) : null);
                    cursor = db.query("CftMtc", null, selection, null, null, null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (gender.equals("Male")) {

                if (cursor.moveToFirst()) {
                    if (age >= 16 && age <= 20) {
                        scoreValue = Integer.parseInt(cursor.getString(2));
                    } else if (age >= 21 && age <= 25) {
                        scoreValue = Integer.parseInt(cursor.getString(3));
                    } else if (age >= 26 && age <= 30) {
                        scoreValue = Integer.parseInt(cursor.getString(4));
                    } else if (age >= 31 && age <= 35) {
                        scoreValue = Integer.parseInt(cursor.getString(5));
                    } else if (age >= 36 && age <= 40) {
                        scoreValue = Integer.parseInt(cursor.getString(6));
                    } else if (age >= 41 && age <= 45) {
                        scoreValue = Integer.parseInt(cursor.getString(7));
                    } else if (age >= 46 && age <= 50) {
                        scoreValue = Integer.parseInt(cursor.getString(8));
                    } else if (age >= 51) {
                        scoreValue = Integer.parseInt(cursor.getString(9));
                    }
                } else {
                    scoreValue = 0;
                }

            } else if (gender.equals("Female")) {
                if (cursor.moveToFirst()) {
                    if (age >= 16 && age <= 20) {
                        scoreValue = Integer.parseInt(cursor.getString(10));
                    } else if (age >= 21 && age <= 25) {
                        scoreValue = Integer.parseInt(cursor.getString(11));
                    } else if (age >= 26 && age <= 30) {
                        scoreValue = Integer.parseInt(cursor.getString(12));
                    } else if (age >= 31 && age <= 35) {
                        scoreValue = Integer.parseInt(cursor.getString(13));
                    } else if (age >= 36 && age <= 40) {
                        scoreValue = Integer.parseInt(cursor.getString(14));
                    } else if (age >= 41 && age <= 45) {
                        scoreValue = Integer.parseInt(cursor.getString(15));
                    } else if (age >= 46 && age <= 50) {
                        scoreValue = Integer.parseInt(cursor.getString(16));
                    } else if (age >= 51) {
                        scoreValue = Integer.parseInt(cursor.getString(17));
                    }
                } else {
                    scoreValue = 0;
                }

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return scoreValue;
    }

    /**
     * Fetches the average with "0" and mockFlag on a worker thread, then updates the total label
     * and ring on the main thread; an exception keeps the previous field value.
     */
    @SuppressLint("StaticFieldLeak")
    public class HighPerformerAverageTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            try {

                highPerformerAverage = DynamoDBManager.HighPerforemrAverage("0", mockFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {

            // While the field is 0, the label and ring show 289 instead.
            if (highPerformerAverage == 0) {
                String temp1 = "289";
                totalText.setText(temp1);
                overallProgressBar.setProgress(289);
            } else {
                totalText.setText(new StringBuilder().append(highPerformerAverage).toString());
                overallProgressBar.setProgress(highPerformerAverage);
            }
        }

    }

    /**
     * Raw AsyncTask that builds the activities request for today's date and, when the network is
     * available, constructs a VolleyJsonRequest with code 1001 that reports to this fragment
     * through onSuccessJson.
     */
    public class FitbitActivityTask extends AsyncTask {
        public FitbitActivityTask() {

        }


        @Override
        public Object doInBackground(Object[] params) {
            String responseToast = "some message";

            try {
                String urlstring = "";
                Date d = Calendar.getInstance().getTime();
                // The date goes into the request path as yyyy-MM-dd in the device's current time
                // zone.
                String date = (new SimpleDateFormat("yyyy-MM-dd").format(d));
                //Get today date
                urlstring = "https://api.fitbit.com/1/user/-/activities/date/" + date + ".json";

                Activity activity = getActivity();
                if (AppUtils.isNetworkAvailable(activity)) {
                    // The request is built only when AppUtils reports a network; otherwise nothing
                    // is sent and no UI reacts.
                    new VolleyJsonRequest(getActivity(), CftFragment.this, 1001, urlstring, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseToast;
        }

        @Override
        public void onPostExecute(Object result) {
            String response = (String) result;
        }
    }

    /**
     * Uploads one record, params[0], on a worker thread; failures are printed, and onPostExecute
     * then shows the stored highPerformerAverage without fetching it again.
     */
    public class HighPerformerSaveTask extends AsyncTask<DynamoDBManager.ddbPftcft, Void, Void> {

        @Override
        public Void doInBackground(DynamoDBManager.ddbPftcft... params) {

            DynamoDBManager.ddbPftcft pftcft = params[0];

            try {
                DynamoDBManager.insertHighPergormer(pftcft);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {


            // The shown value is whatever the last average fetch stored, 0 included.
            totalText.setText(new StringBuilder().append(highPerformerAverage).toString());
            overallProgressBar.setProgress(highPerformerAverage);
        }


    }

    /**
     * Derives mockFlag from fitnessMode and starts a fresh fetch task on each call, since an
     * AsyncTask instance can run only once.
     */
    public final void refreshHighPerformerAverage() {

        mockFlag = fitnessMode.equals("Mock") ? "1" : "0";
        HighPerformerAverageTask highPerformerAverageTask = new HighPerformerAverageTask();
        highPerformerAverageTask.execute();
    }
}
