/*
 * Runs a fitness test score screen with four events: run, pull-ups, crunches and push-ups. Each
 * event has a seek bar, an editable value, a progress ring and a percentage, and the screen also
 * shows a total, a class label and a high-performer average. onCreateView reads the newest goal
 * row from the content provider to set ranges, targets, age, gender and the run source. It may
 * then fetch a run from a Fitbit or Jawbone web request or from the health data store, and each
 * result ends in updateScoreDisplay and updateAllPercentages. updateScoreDisplay looks up points
 * by gender and age band in a cached SQLite score file. Listener classes get this fragment and
 * work through its public fields; saveResult writes the screen to the provider and, at 280 points
 * or more, posts a remote record on a background task.
 */
package app.fitness.cft;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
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

import androidx.fragment.app.Fragment;

import com.renrania.mil.MainActivity;
import com.renrania.mil.R;
import com.renrania.mil.interfaces.IVolleyJsonResponce;
import com.renrania.mil.utils.DynamoDBManager;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataObserver;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataService;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;
import com.samsung.android.sdk.healthdata.IDataResolver;
import com.samsung.android.sdk.internal.healthdata.HealthResultHolderImpl;
import com.samsung.android.sdk.internal.healthdata.HealthResultReceiver;
import com.samsung.android.sdk.internal.healthdata.ReadRequestImpl;
import com.samsung.android.sdk.internal.database.ResultCursor;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringUtils;
import app.cms.data.AmazonClientManager;
import app.cms.data.CmsContract;
import app.cms.sync.VolleyJsonRequest;
import app.messaging.util.AppUtils;

/**
 * Serves as click listener for the event icons, input fields and high-performer label, and as the
 * IVolleyJsonResponce receiver for the web requests it starts, so UI events and network replies
 * land on the same instance and share its public fields.
 */
public class PftFragment extends Fragment implements View.OnClickListener,IVolleyJsonResponce {


    /**
     * Static, so every instance shares it; onCreateView replaces it with a new AmazonClientManager
     * each time a view is created.
     */
    public static AmazonClientManager dbHelper;
    /**
     * Sum of three event scores set by updateScoreDisplay; saveResult stores it and compares it
     * with 280 to decide whether to send a high-score record.
     */
    public int totalScore = 0;
    public ProgressBar totalProgress,highPerformerProgress,runProgress,pullupProgress,situpProgress,pushupProgress;
    public TextView totalText,highPerformerText,situpPercentText,runPercentText,runMinText,runMaxText,pullupPercentText,pullupMinText,pullupMaxText,situpMinText,situpMaxText,classText,dateView,pushupPercentText,pushupMinText,pushupMaxText;
    /**
     * Run values are seconds unless named minutes: minRunSeconds comes from Min_Run,
     * runGoalSeconds is the whole-minute part of Run_Min times 60, and runDone is the measured run
     * time. A zero in any *Done field makes updateScoreDisplay give that event 0 points and
     * updateAllPercentages show 0%.
     */
    public int age,runMinutes,runSeconds,runGoalSeconds,runSecondsLeft,runDone,minRunSeconds,pullupDone,situpDone,pushupDone,pushUpTarget,runSecondsDone,runMinutesDone;
    /**
     * pullupCount and situpCount are stored targets from the goal row and act as divisors for the
     * percentages; crunchCount, pullupReps2 and pushupCount are the done counts divided by them or
     * by pushUpTarget.
     */
    public double pullupCount,situpCount,crunchCount,pullupReps2,pushupCount,situpPercentValue,pullupPercentValue,runPercentValue,pushupPercentValue;
    /**
     * gender must be "Male" or "Female" for any score lookup to return a non-zero value, and it is
     * used without a null check, so a missing goal row makes those calls fail into their catch
     * blocks.
     */
    public String dateText,runMin,situpMin,situpMax,pullupMin,pullupMax,pushupMin,pushupMax,runMax,gender,fitnessSource;
    public SeekBar runSeek,pullupSeek,situpSeek,pushupSeek;
    public EditText etRun,etPullup,etSitUp,etPushup;
    public ImageView nextImageView, previousImageView,ivRun,ivPullup,ivSitUp,ivPushup;
    public LinearLayout buttonLayout;
    /**
     * Holds "Mock" or "Test" from the radio group, or "Iphone" after a health-store read starts;
     * saveResult stores it as Fitness_FJ and in the record id, and only "Mock" marks the record as
     * a mock.
     */
    public String fitnessMode = "Mock";
    public Menu optionsMenu;
    /**
     * Result of the background average query; the value 0 is displayed as a fixed 289 by both
     * tasks.
     */
    public int highPerformerAverage = 0;
    /**
     * Second argument of DynamoDBManager.HighPerforemrAverage; refreshHighPerformerAverage derives
     * it from fitnessMode again before each query.
     */
    public String scoreMode = "1";
    public RadioGroup rg_Gender;
    public LinearLayout llPushUp;
    /**
     * Each rep bar's maximum is the stored maximum minus the minimum, so progress counts steps
     * above the minimum; the run bar instead takes Max_Seek from the goal row.
     */
    public int runSeekMax,pullupSeekMax,situpSeekMax,pushupSeekMax,pushupMinValue;
    public int pullupMinValue,situpMinValue;
    public TextView hpView;
    /**
     * Non-null only between connectHealthService and onDestroyView.
     */
    public HealthDataStore healthStore;
    /**
     * Checked in onConnected; the set built in connectHealthService holds just the exercise read
     * permission.
     */
    public Set<HealthPermissionManager.PermissionKey> healthPermissions;
    public HealthConnectionErrorResult lastHealthError;
    /**
     * Read from the "is Altitude" argument; true makes runScoreFor query PftRunAltitude instead of
     * PftRun.
     */
    public boolean isAltitude = false;
    /**
     * Percentage texts with the fraction cut off, written by updateAllPercentages and saved
     * unchanged by saveResult; they stay null until that method has run once.
     */
    public String runPercent,situpPercent,pushPercent,pullupPercent;
    public int pushUpReps;
    public int pullupReps;
    /**
     * Points per event from the cached tables; saveResult sends these points, not raw counts, in
     * both the value and the score slots of the remote record.
     */
    public int runScore = 0,pullupScore = 0,situpScore = 0,pushupScore = 0;

    /**
     * Fires on any change to exercise data in the health store and reads again; it is registered
     * only once every permission is granted and removed in onDestroyView.
     */
    public final HealthDataObserver healthDataObserver = new HealthDataObserver(null) {
        @Override
        public void onChange(final String s) {
            Log.d("Set Goal", "Observer receives a data changed event");
            PftFragment.this.loadHealthData();
        }
    };

    /**
     * Handles the asynchronous exercise read. Every returned row overwrites the same run fields
     * and redraws the scores, so the last row in cursor order is what stays on screen.
     */
    public final HealthResultHolder.ResultListener<HealthDataResolver.ReadResult> readResultCallback = new HealthResultHolder.ResultListener() {
        @Override
        public void onResult(final HealthResultHolder.BaseResult baseResult) {
            HealthDataResolver.ReadResult readResult = (HealthDataResolver.ReadResult) baseResult;
            final List<Integer> list = new ArrayList<Integer>();
            Cursor cursor = null;
            try {
                cursor = readResult.getResultCursor();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        final ResultCursor healthCursor = (ResultCursor) cursor;
                        final float distance = (float) cursor.getInt(healthCursor.getColumnIndex("distance"));
                        final float duration = (float) cursor.getInt(healthCursor.getColumnIndex("duration"));
                        String startTimeStr = cursor.getString(healthCursor.getColumnIndex("start_time"));
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date startTimeDate = new Date();
                        try {
                            startTimeDate = sdf.parse(startTimeStr);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Duration is in milliseconds: 1,500,000 becomes 1500.0 seconds and then
                        // the int 1500.
                        int miliseconds = (int) duration;
                        Double seconds = (miliseconds / 1000.0);
                        int runSecs = seconds.intValue();
                        runDone = runSecs;
                        // Both fields get the same difference from the whole-minute goal;
                        // runSecondsLeft is the key that runScoreFor looks up.
                        runSecondsLeft = runGoalSeconds - runDone;
                        runSecondsDone = runGoalSeconds - runDone;
                        // A run longer than minRunSeconds gives a negative value here, which the
                        // SeekBar clamps to 0.
                        runSeek.setProgress((minRunSeconds - runDone) / 10);
                        // The score is redrawn before the percentages, and both read the run
                        // fields set just above, so these calls must stay after those assignments.
                        updateScoreDisplay();
                        updateAllPercentages();
                    }
                }
                if (cursor != null) {
                    ((ResultCursor) cursor).close();
                }
            } catch (Exception ex) {
                // Any failure, such as a missing column or a cursor that is not a ResultCursor, is
                // only logged; fields set by earlier rows keep their values.
                Log.e("Set Goal", ex.getClass().getName() + " - " + ex.getMessage());
            } finally {
                if (cursor != null) {
                    ((ResultCursor) cursor).close();
                }
            }
        }
    };

    /**
     * Receives the outcome of healthStore.connectService; reading starts only from onConnected.
     */
    public final HealthDataStore.ConnectionListener healthConnectionListener = new HealthDataStore.ConnectionListener() {
        // Builds the failure dialog from the error; the text depends on whether the error has a
        // resolution and on its code.
        @Override
        public void onConnectionFailed(HealthConnectionErrorResult error) {
            Log.d("PFT Shelth", "Health data service is not available.");
            AlertDialog.Builder builder = new AlertDialog.Builder(PftFragment.this.getContext());
            // Stored before the dialog so the error stays reachable after this callback returns.
            PftFragment.this.lastHealthError = error;
            builder.setMessage(PftFragment.this.getConnectionFailureMessage(error));
            builder.setPositiveButton("OK", new ConfirmClickListenerTwo(PftFragment.this));
            // Cancel is offered only when error.hasResolution() is true; the same check selects the specific
            // messages in getConnectionFailureMessage.
            if (error.hasResolution()) {
                builder.setNegativeButton("Cancel", null);
            }
            builder.show();
        }

        // Reads exercise data only when every requested permission is already granted; no
        // permission request is made here, so a missing grant leaves the run fields as they were.
        @Override
        public void onConnected() {
            Log.d("PFT Shelth", "Health data service is connected.");
            final HealthPermissionManager pmsManager = new HealthPermissionManager(PftFragment.this.healthStore);
            try {
                Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = (HashMap<HealthPermissionManager.PermissionKey, Boolean>) pmsManager.isPermissionAcquired(PftFragment.this.healthPermissions);
                // Any Boolean.FALSE in the result map ends the callback before the observer is
                // added or data is read.
                if (resultMap.containsValue(Boolean.FALSE)) {
                    return;
                }
                // The observer is added before the first read so later data changes also call
                // loadHealthData.
                HealthDataObserver.addObserver(PftFragment.this.healthStore, "com.samsung.health.exercise", PftFragment.this.healthDataObserver);
                PftFragment.this.loadHealthData();
                // fitnessMode becomes "Iphone" only after the read was issued, and saveResult then
                // records that value.
                fitnessMode = "Iphone";
            } catch (Exception e) {
                Log.e("PFT Shelth", e.getClass().getName() + " - " + e.getMessage());
                Log.e("PFT Shelth", "Permission setting fails.");
            }
        }

        @Override
        public void onDisconnected() {
            Log.d("PFT Shelth", "Health data service is disconnected.");
        }
    };

    /**
     * Builds the screen in a fixed order: bind views, read the newest goal row, derive ranges from
     * it, configure the seek bars, then start the high-performer query. The bar maxima depend on
     * the goal row, so they are set only after it is read.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null; the altitude flag defaults to false when the key is
        // absent.
        isAltitude = getArguments().getBoolean("is Altitude", false);

        // Inflated with a null root, so the root view's layout_* attributes are not applied.
        View view = inflater.inflate(R.layout.pft_activity_fragment, null);

        Uri b = ProviderContract.baseUri;
        dbHelper = new AmazonClientManager(getActivity().getBaseContext());

        // Icons and input fields share onClick, which opens a number picker or the run-time dialog
        // by view id.
        ivRun = (ImageView) view.findViewById(R.id.ivRun_pft);
        ivRun.setOnClickListener(this);
        ivPullup = (ImageView) view.findViewById(R.id.ivPullup_pft);
        ivPushup = (ImageView) view.findViewById(R.id.ivPushup_pft);
        ivPullup.setOnClickListener(this);
        ivPushup.setOnClickListener(this);
        ivSitUp = (ImageView) view.findViewById(R.id.ivSitUp_pft);
        ivSitUp.setOnClickListener(this);

        runSeek = (SeekBar) view.findViewById(R.id.sbRun_pft);

        pullupSeek = (SeekBar) view.findViewById(R.id.sbPullup_pft);

        situpSeek = (SeekBar) view.findViewById(R.id.sbSitUp_pft);

        pushupSeek = (SeekBar) view.findViewById(R.id.sbPushup_pft);

        etPushup = (EditText) view.findViewById(R.id.etPushup_pft);
        pushupProgress = (ProgressBar) view.findViewById(R.id.cp_pushup);
        etRun = (EditText) view.findViewById(R.id.etRun_pft);
        etPullup = (EditText) view.findViewById(R.id.etPullup_pft);
        etSitUp = (EditText) view.findViewById(R.id.etSitUp_pft);

        runProgress = (ProgressBar) view.findViewById(R.id.cp_run);
        pullupProgress = (ProgressBar) view.findViewById(R.id.cp_pullup);
        situpProgress = (ProgressBar) view.findViewById(R.id.cp_situp);
        totalProgress = (ProgressBar) view.findViewById(R.id.progressBar2);
        highPerformerProgress = (ProgressBar) view.findViewById(R.id.progressBar);
        buttonLayout = (LinearLayout) view.findViewById(R.id.ll_bt);
        // tv_hp gets a click listener here and again through hpView below; both point to this
        // fragment.
        highPerformerText = view.findViewById(R.id.tv_hp);
        highPerformerText.setOnClickListener(this);
        runPercentText = (TextView) view.findViewById(R.id.tv_run);
        totalText = (TextView) view.findViewById(R.id.tv_you);
        dateView = (TextView) view.findViewById(R.id.tv_date);
        classText = (TextView) view.findViewById(R.id.tv_clas);
        situpPercentText = (TextView) view.findViewById(R.id.tv_situp);
        pullupPercentText = (TextView) view.findViewById(R.id.tv_pullup);
        runMinText = (TextView) view.findViewById(R.id.tvRun_Minpft);
        runMaxText = (TextView) view.findViewById(R.id.tvRun_Maxpft);

        pullupMinText = (TextView) view.findViewById(R.id.tvPullup_Minpft);
        pullupMaxText = (TextView) view.findViewById(R.id.tvPullup_Maxpft);

        situpMinText = (TextView) view.findViewById(R.id.tvSitUp_Minpft);
        situpMaxText = (TextView) view.findViewById(R.id.tvSitUp_Maxpft);

        pushupMinText = (TextView) view.findViewById(R.id.tvPushup_Minpft);
        pushupMaxText = (TextView) view.findViewById(R.id.tvPushup_Maxpft);
        pushupPercentText = (TextView) view.findViewById(R.id.tv_pushup);
        llPushUp = (LinearLayout) view.findViewById(R.id.llPushUp);

        // The two buttons switch the scoring mode, "Mock"/"1" or "Test"/"0"; the gender field used
        // by the lookups is only read from the goal row.
        final RadioButton rb_male_pft = (RadioButton) view.findViewById(R.id.rb_male_pft);
        final RadioButton rb_female_pft = (RadioButton) view.findViewById(R.id.rb_female_pft);
        rg_Gender = view.findViewById(R.id.rg_Gender);

        etRun.setOnClickListener(this);
        etPullup.setOnClickListener(this);
        etSitUp.setOnClickListener(this);
        etPushup.setOnClickListener(this);


        rg_Gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each branch queries the average again for the new mode and zeroes the pull-up
                // and push-up bars; the run and crunch bars keep their positions.
                switch (checkedId) {

                    case R.id.rb_male_pft:
                        fitnessMode = "Mock";
                        llPushUp.setVisibility(View.VISIBLE);
                        scoreMode = "1";
                        refreshHighPerformerAverage();
                        pullupSeek.setProgress(0);
                        pushupSeek.setProgress(0);
                        break;
                    case R.id.rb_female_pft:
                        fitnessMode = "Test";
                        llPushUp.setVisibility(View.VISIBLE);
                        scoreMode = "0";
                        refreshHighPerformerAverage();
                        pullupSeek.setProgress(0);
                        pushupSeek.setProgress(0);
                        break;
                }
            }
        });


        // dateText keeps the full date and time; the label gets only the first 12 characters,
        // which in an English locale are the month abbreviation, day and year.
        long timestamp = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy h:mm a");
        String sDate = sdf.format(timestamp);
        dateText = sDate;
        sDate = sDate.substring(0, 12);
        dateView.setText(sDate);


        hpView = (TextView) view.findViewById(R.id.tv_hp);
        hpView.setOnClickListener(this);

        // Percentage labels start as a plain "0" with no percent sign until updateAllPercentages
        // runs.
        pullupPercentText.setText("0");
        runPercentText.setText("0");
        situpPercentText.setText("0");
        pushupPercentText.setText("0");

        Cursor mainCursor = null;
        try {
            // Only the last row of table 0 is used; an empty table leaves all goal fields at their
            // defaults, the parsing below fails, and the seek bars keep a maximum of 0.
            mainCursor = getActivity().getContentResolver().query(ProviderContract.tableUri(0), null, null, null, null);
            if (mainCursor.moveToLast()) {

                // Whenever a goal row exists the mode returns to Mock, whatever the radio group
                // showed.
                fitnessMode = "Mock";

                scoreMode = "1";

                String total = mainCursor.getString(mainCursor.getColumnIndex("Run_Total"));
                // A non-numeric Run_Total throws here, so none of the fields below are set.
                Integer.parseInt(total);


                String runMinSec = mainCursor.getString(mainCursor.getColumnIndex("Min_Run"));
                // Min_Run is in seconds; it caps valid run entries, and a run of exactly this
                // length puts the run bar at progress 0.
                minRunSeconds = Integer.parseInt(runMinSec);

                String seekMax = mainCursor.getString(mainCursor.getColumnIndex("Max_Seek"));
                runSeekMax = Integer.parseInt(seekMax);

                String runtime = mainCursor.getString(mainCursor.getColumnIndex("Run_Time"));
                runMin = mainCursor.getString(mainCursor.getColumnIndex("Run_Min"));

                runMax = mainCursor.getString(mainCursor.getColumnIndex("Run_Max"));

                // The pull-up, crunch and push-up minimums are fixed at "0", so their bars and
                // pickers start at zero.
                pullupMin = "0";

                pullupMax = mainCursor.getString(mainCursor.getColumnIndex("Pullup_Max"));

                situpMax = mainCursor.getString(mainCursor.getColumnIndex("Situp_Max"));

                situpMin = "0";

                pushupMin = "0";

                pushupMax = mainCursor.getString(mainCursor.getColumnIndex("Push_Max"));


                String pushUpNo = mainCursor.getString(mainCursor.getColumnIndex("PushUp"));
                // Stored push-up goal, used as the divisor for the push-up percentage.
                pushUpTarget = Integer.parseInt(pushUpNo);

                gender = mainCursor.getString(mainCursor.getColumnIndex("Gender"));
                String pullupNo = mainCursor.getString(mainCursor.getColumnIndex("PullUp"));
                pullupCount = (double) Integer.parseInt(pullupNo);

                // Run_Time_min and Run_Time_sec give the target run time that the run percentage
                // is measured against.
                String runMinutesData = mainCursor.getString(mainCursor.getColumnIndex("Run_Time_min"));
                runMinutes = Integer.parseInt(runMinutesData);
                String runSecondsData = mainCursor.getString(mainCursor.getColumnIndex("Run_Time_sec"));
                runSeconds = Integer.parseInt(runSecondsData);
                String situpNo = mainCursor.getString(mainCursor.getColumnIndex("SitUp"));
                situpCount = (double) Integer.parseInt(situpNo);
                String ageString = mainCursor.getString(mainCursor.getColumnIndex("Age"));
                age = Integer.parseInt(ageString);

                // Fitness_FJ picks where a run result comes from: FitBit and JawBone start a web
                // task with a token from the "PREFERENCE" preferences, Iphone connects to the
                // health store, and Manual or any other value fetches nothing.
                fitnessSource = mainCursor.getString(mainCursor.getColumnIndex("Fitness_FJ"));

                if (fitnessSource.equals("FitBit")) {
                    SharedPreferences sp = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
                    String token = sp.getString("FitBitToken", "");
                    FitbitActivityTask asynTask = new FitbitActivityTask();
                    asynTask.execute(token);
                } else if (fitnessSource.equals("JawBone")) {
                    SharedPreferences sp = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
                    String token = sp.getString("JawBoneToken", "");
                    JawboneWorkoutTask asynTask = new JawboneWorkoutTask();
                    asynTask.execute(token);
                } else if (fitnessSource.equals("Iphone")) {
                    connectHealthService();
                } else if (fitnessSource.equals("Manual")) {}

            }
        } catch (Exception e) {
            // A parse or column failure is logged; fields set before the failing line keep their
            // values.
            StringUtils.logException(e);
        } finally {
            if (mainCursor != null) {
                mainCursor.close();
            }
        }
        // A separate try, so labels and ranges are still set as far as the values allow even when
        // the row read failed.
        try {

            runMinText.setText(runMin);
            runMaxText.setText(runMax);

            situpMinText.setText(situpMin);
            situpMaxText.setText(situpMax);

            pullupMinText.setText(pullupMin);
            pullupMaxText.setText(pullupMax);

            etRun.setText(runMin);
            etPullup.setText(pullupMin);
            etSitUp.setText(situpMin);

            String puMin = pullupMin;
            // With the fixed 0 minimum, a Pullup_Max of 20 gives a bar of 20 steps.
            pullupMinValue = Integer.parseInt(puMin) + 0;
            pullupSeekMax = Integer.parseInt(pullupMax) - pullupMinValue;

            String suMin = situpMin;
            situpMinValue = Integer.parseInt(suMin);
            situpSeekMax = Integer.parseInt(situpMax) - situpMinValue;

            pushupMinText.setText(pushupMin);
            pushupMaxText.setText(pushupMax);
            etPushup.setText(pushupMin);
            pushupMinValue = Integer.parseInt(pushupMin);
            pushupSeekMax = Integer.parseInt(pushupMax) - pushupMinValue;
            // Only the minutes before the last colon count: "28:00" and "28:45" both give 28, so
            // runGoalSeconds is 1680.
            String minuts = runMin;
            minuts = minuts.substring(0, minuts.lastIndexOf(":"));
            int min = Integer.parseInt(minuts);
            runGoalSeconds = min * 60;

            String minuts1 = runMax;
            minuts1 = minuts1.substring(0, minuts1.lastIndexOf(":"));
            int min2 = Integer.parseInt(minuts1);
        } catch (Exception e) {
            StringUtils.logException(e);
        }
        // Set after both try blocks, so a failed parse leaves the affected bar with a maximum of
        // 0.
        runSeek.setMax(runSeekMax);
        // Each listener receives this fragment and works through its public fields.
        runSeek.setOnSeekBarChangeListener(new TimeSeekListener2(this));

        pushupSeek.setMax(pushupSeekMax);
        pushupSeek.setOnSeekBarChangeListener(new PftPushupSeekListener(this));

        pullupSeek.setMax(pullupSeekMax);
        pullupSeek.setOnSeekBarChangeListener(new PftPullupSeekListener(this));

        situpSeek.setMax(situpSeekMax);
        situpSeek.setOnSeekBarChangeListener(new PftSitupSeekListener(this));


        // Starts the background average query; the label and bar are filled when it returns.
        refreshHighPerformerAverage();

        nextImageView = (ImageView)view.findViewById(R.id.bNext);
        previousImageView = (ImageView)view.findViewById(R.id.bPrevious);
        // The navigation arrows and their layout are hidden on this screen.
        nextImageView.setVisibility(View.GONE);
        previousImageView.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        // The toolbar icons are static views of MainActivity; if they are not set up yet the
        // exception is printed and the save icon stays unwired.
        try {
            MainActivity.apftDeleteIcon.setVisibility(View.GONE);
            MainActivity.apftNextIcon.setVisibility(View.VISIBLE);
            MainActivity.apftSaveIcon.setVisibility(View.VISIBLE);
            MainActivity.toolbarTitle.setText("PFT TEST");
            // The toolbar save icon runs the same saveResult as the menu save item.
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

        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Save stores the result; share only builds a timestamp string and consumes the event; any
     * other item returns false so other handlers can take it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_save) {
            saveResult();
            return true;
        }  else if (id == R.id.action_share) {
            String currentDateTimeString = DateFormat.format("yyyy-MM-dd_hh:mm:ss",
                    new Date()).toString();


            return true;

        }

        return false;
    }

    @Override
    public void onClick(View arg0) {
        // Tables 2 and 3 are queried on every click before dispatching by view id; neither cursor
        // is read.
        Cursor mainCursor = getActivity().getContentResolver().query(ProviderContract.tableUri(2), null, null, null, null);
        Cursor subCursor = getActivity().getContentResolver().query(ProviderContract.tableUri(3), null, null, null, null);
        try {
            switch (arg0.getId()) {
                // Opens the high-performer dialog with flags for the PFT, non-CFT view and the
                // current mock state.
                case R.id.tv_hp:
                    HighPerformerFragment hpdf = new HighPerformerFragment();
                    Bundle args = new Bundle();
                    Uri baseUri = ProviderContract.baseUri;
                    // isMock follows fitnessMode; isPFT true, isCFT false.
                    args.putBoolean("isMock", fitnessMode.equals("Mock"));
                    args.putBoolean("isPFT", true);
                    args.putBoolean("isCFT", false);
                    hpdf.setArguments(args);
                    Context context = getActivity();
                    // screenLayout is masked to its size bits; large and extra-large screens keep
                    // the default dialog style, and other screens get style 2 with customDialog.
                    boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                            Configuration.SCREENLAYOUT_SIZE_XLARGE);
                    boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                            Configuration.SCREENLAYOUT_SIZE_LARGE);
                    boolean bigScreen = xlarge || large;
                    if (!bigScreen) {
                        hpdf.setStyle(2, R.style.customDialog);
                    }
                    hpdf.show(getActivity().getSupportFragmentManager(), "Details");
                    break;
                // Tag 1 opens an age picker from 17 to 51.
                case R.id.etAge_pft:
                    showNumberPicker(1);
                    break;
                case R.id.ivRun_pft:
                case R.id.etRun_pft:
                    showRunTimeDialog();
                    break;
                case R.id.ivPullup_pft:
                case R.id.etPullup_pft:
                    showNumberPicker(3);
                    break;
                case R.id.ivSitUp_pft:
                case R.id.etSitUp_pft:
                    showNumberPicker(4);
                    break;
                case R.id.etPushup_pft:
                case R.id.ivPushup_pft:
                    showNumberPicker(5);
                    break;
            }

            mainCursor.close();
            subCursor.close();
        } catch (Exception e) {
            StringUtils.logException(e);
        }
    }

    /**
     * Saves the current screen as a new row in table 2 and, at 280 points or more, also sends a
     * remote record; both read the fields as they stand, so the scores should be current before
     * this is called.
     */
    public final void saveResult() {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa");
        Date date = new Date();
        ContentValues values = new ContentValues();
        values.put("Class", classText.getText().toString().trim());
        String stringDate = sdf.format(date);
        String isPFT = "_PFT_";
        // The record id joins the device's ANDROID_ID, "_PFT_", the mode and "_Ad_": a device id
        // "abc" in Mock mode gives "abc_PFT_Mock_Ad_".
        String ddbName = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID) + isPFT + fitnessMode + "_Ad_";
        DynamoDBManager.ddbPftcft pftcft = new DynamoDBManager.ddbPftcft();
        pftcft.settransactionid(ddbName);
        pftcft.setTranactionDateTime(stringDate);
        pftcft.setTopScore(totalScore);
        pftcft.setRunScore(runScore);
        pftcft.setRunValue(runScore);
        pftcft.setPullAmmoScore(pullupScore);
        pftcft.setpullAmmoValue(pullupScore);
        pftcft.setCrunchManufScore(situpScore);
        pftcft.setcrunchManufValue(situpScore);
        // Fixed at 1, as is setScoreClass below, whatever class label is shown.
        pftcft.setisPFTCFT(1);
        // Only "Mock" sets isMock to 1; "Test" and "Iphone" set 0.
        if (fitnessMode.equals("Mock"))
            pftcft.setisMock(1);
        else
            pftcft.setisMock(0);

        pftcft.setScoreClass(1);


        // The row mixes sources: scores and done values from fields, limits and entered values
        // from the on-screen text, and the truncated percentage strings.
        values.put("Score", totalScore);
        values.put("DateTime", stringDate);
        values.put("Run_Progress", runDone);
        values.put("Run_Time", etRun.getText().toString());
        values.put("Run_Min", runMinText.getText().toString().trim());
        values.put("Run_Max", runMaxText.getText().toString().trim());
        values.put("Run_Percent",runPercent);
        values.put("TotalRun", runScore);
        values.put("SeekMax_Run", runSeekMax);


        values.put("Amof_progress", pullupDone);
        values.put("PullUp", etPullup.getText().toString());
        values.put("Pullup_Min", pullupMinText.getText().toString().trim());
        values.put("Pullup_Max", pullupMaxText.getText().toString().trim());
        values.put("Pull_Percent",pullupPercent);
        values.put("TotalPull", pullupScore);
        values.put("SeekMax_Pull", pullupSeekMax);


        values.put("Push_Progress", pushupDone);
        values.put("PushUp", etPushup.getText().toString());
        values.put("Push_Min", pushupMinText.getText().toString().trim());
        values.put("Push_Max", pushupMaxText.getText().toString().trim());
        values.put("Push_Percent",pushPercent);
        values.put("Push_SeekMax", pushupSeekMax);

        values.put("Situp_Progress", situpDone);
        values.put("SitUp", etSitUp.getText().toString());
        values.put("Situp_Min", situpMinText.getText().toString().trim());
        values.put("Situp_Max", situpMaxText.getText().toString().trim());
        values.put("TotalSit", situpScore);
        values.put("Situp_Percent",situpPercent);
        values.put("SeekMax_Situp", situpSeekMax);
        // Stores fitnessMode, not the fitnessSource read from the goal row, under Fitness_FJ.
        values.put("Fitness_FJ", fitnessMode);

        Uri profileInsertUri = ProviderContract.tableUri(2);
        try {

            // The confirmation dialog opens only after insert returns; an insert failure jumps to
            // the catch and no dialog appears.
            getActivity().getContentResolver().insert(profileInsertUri, values);
            View promptView1 = getActivity().getLayoutInflater().inflate(R.layout.dialog_save, null);
            final AlertDialog alertDialog1 = new AlertDialog.Builder(
                    getActivity()).create();
            alertDialog1.setCancelable(true);
            alertDialog1.setView(promptView1, 0, 0, 0, 0);
            alertDialog1.show();
            final TextView textView = (TextView) promptView1.findViewById(R.id.error);
            textView.setText("Activity saved successfully.");
            final TextView bClose = (TextView) promptView1.findViewById(R.id.bClose);
            // Closing the dialog zeroes every seek bar, progress ring and percentage label; this
            // code does not reset the score fields or totalScore.
            bClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog1.dismiss();
                    pullupSeek.setProgress(0);
                    situpSeek.setProgress(0);
                    runSeek.setProgress(0);
                    pushupSeek.setProgress(0);

                    runProgress.setProgress(0);
                    situpProgress.setProgress(0);
                    pullupProgress.setProgress(0);
                    pushupProgress.setProgress(0);
                    pullupPercentText.setText("0");
                    runPercentText.setText("0");
                    situpPercentText.setText("0");
                    pushupPercentText.setText("0");
                    }
            });
            getActivity();
            CmsContract.getShareLabel(11);
            // 280 counts; the remote insert runs on SaveHighScoreTask's background thread.
            if (totalScore>=280) {
                SaveHighScoreTask saveHighScoreTask = new SaveHighScoreTask();
                saveHighScoreTask.execute(pftcft);
            }
        } catch (Exception e) {
            StringUtils.logException(e);
        }

    }

    /**
     * Builds a number picker for tag 1 (age), 3 (pull-ups), 4 (crunches) or 5 (push-ups). Bounds
     * come from the min and max labels, parsed on every call, so a non-numeric label throws before
     * any dialog opens; other tags keep the picker's default range.
     */
    public void showNumberPicker(final int tag)

    {

        final NumberPicker nopicker = new NumberPicker(getActivity());
        int pullupMin = Integer.parseInt(pullupMinText.getText().toString());
        int pullupMax = Integer.parseInt(pullupMaxText.getText().toString());
        int situpMin = Integer.parseInt(situpMinText.getText().toString());
        int situpMax = Integer.parseInt(situpMaxText.getText().toString());
        final int pushupMin = Integer.parseInt(pushupMinText.getText().toString());
        int pushupMax = Integer.parseInt(pushupMaxText.getText().toString());

        nopicker.setTag(tag);

        switch (tag) {
            case 1:// age picker
                nopicker.setMaxValue(51);
                nopicker.setMinValue(17);
                break;
            case 3:// Pullup picker
                nopicker.setMaxValue(pullupMax);
                nopicker.setMinValue(pullupMin+0);
                break;
            case 4:// Situp picker
                nopicker.setMaxValue(situpMax);
                nopicker.setMinValue(situpMin);
                break;
            case 5:// Pushup picker
                nopicker.setMaxValue(pushupMax);
                nopicker.setMinValue(pushupMin);
                break;

        }
        // Only PickerValueListener receives the chosen value, with the bounds parsed here; OK and
        // Cancel get separate listener objects built with this fragment.
        nopicker.setOnValueChangedListener(new PickerValueListener(this, pullupMin, pullupMax, situpMax, pushupMin, pushupMax));
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
                .setView(nopicker);
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, new EmptyDialogClickListener(this));
        alertDialogBuilder.setPositiveButton(android.R.string.ok, new NoOpClickListenerThree(this));
        alertDialogBuilder.show();
    }

    /**
     * Asks for a run time as "mm:ss", filled in with the current entry; YES checks it against the
     * run labels and Min_Run, NO cancels.
     */
    public void showRunTimeDialog() {


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
        final EditText edittext = new EditText(getActivity());
        edittext.setInputType(InputType.TYPE_CLASS_DATETIME);
        edittext.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        edittext.setHint("00:00");


        try {

            // A failure while filling it in is printed, and the field opens empty with its "00:00"
            // hint.
            edittext.setText(etRun.getText().toString().trim());
            edittext.setSelection(edittext.getText().length());

        } catch (Exception e) {
            e.printStackTrace();
        }


        alertDialogBuilder.setView(edittext);

        alertDialogBuilder.setIcon(R.drawable.ic_new_fitness_v);

        alertDialogBuilder.setTitle("Enter your runtime.");
        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String value = edittext.getText().toString();
                try {
                    int minValue = 0;
                    int maxValue = 0;
                    boolean isValid;
                    String min, max;
                    // Input without a colon goes straight to the range dialog.
                    if (value.contains(":")) {
                        // Both genders read the two-digit minute prefix of each label, so "28:00"
                        // gives 28; any other gender leaves both bounds at 0, and only a 0-minute
                        // entry passes.
                        if (gender.equals("Male")) {
                            minValue = Integer.parseInt(runMinText.getText().subSequence(0, 2).toString());
                            String max1 = runMaxText.getText().subSequence(0, 2).toString();
                            maxValue = Integer.parseInt(max1);
                        } else if (gender.equals("Female")) {
                            minValue = Integer.parseInt(runMinText.getText().subSequence(0, 2).toString());
                            String max1 = runMaxText.getText().subSequence(0, 2).toString();
                            maxValue = Integer.parseInt(max1);
                        }

                        String[] values = value.split(":");
                        int x1 = Integer.parseInt(values[0]);
                        int x2 = Integer.parseInt(values[1]);
                        // Accepts seconds below 60, minutes from the max label's minutes up to the
                        // min label's, and a total no longer than Min_Run. With labels "28:00" and
                        // "18:00" and Min_Run 1680, "21:30" passes as 1290 seconds.
                        isValid = ((x2 < 60) && (x1 >= maxValue) && (x1 <= minValue) && (x1 * 60 + x2 <= minRunSeconds)) ? true : false;

                        if (isValid) {
                            int timeInSeconds = (x1 * 60) + x2;
                            // How far the run is under Min_Run: 1680 − 1290 = 390.
                            int secondsLeft = minRunSeconds - timeInSeconds;

                            // Pads single digits with a leading zero: 9 min 5 s shows "09:05" and
                            // 21 min 5 s shows "21:05".
                            if ((x2 < 10) && (x1 < 10))
                                etRun.setText("" + ("0" + x1 + ":0" + x2));
                            else if ((x2 < 10) && (x1 > 10))
                                etRun.setText("" + (x1 + ":0" + x2));
                            else if ((x2 > 10) && (x1 < 10))
                                etRun.setText("" + ("0" + x1 + ":" + x2));
                            else
                                etRun.setText("" + (x1 + ":" + x2));

                            // 390 seconds under Min_Run becomes progress 39 in 10-second steps;
                            // setProgress notifies TimeSeekListener2 with fromUser false.
                            runSeek.setProgress(secondsLeft/10);
                        } else {
                            min=runMinText.getText().toString().trim();
                            max=runMaxText.getText().toString().trim();
                            showInvalidRangeDialog(min,max);

                        }
                    } else {
                        min=runMinText.getText().toString().trim();
                        max=runMaxText.getText().toString().trim();
                        showInvalidRangeDialog(min,max);

                    }
                } catch (Exception e) {
                    // Non-numeric parts make parseInt throw; the exception is printed and the
                    // dialog closes with nothing changed.
                    e.printStackTrace();
                }
            }
        });

        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Connection is asynchronous: this builds the permission set, creates the store with
     * healthConnectionListener and asks it to connect; reading starts in onConnected.
     */
    public final void connectHealthService()  {
        healthPermissions = new HashSet<>();
        healthPermissions.add(new HealthPermissionManager.PermissionKey("com.samsung.health.exercise", HealthPermissionManager.PermissionType.READ));
        try {
            Context context = getActivity().getApplicationContext();
            if (context == null) {
                throw new IllegalArgumentException("context is invalid.");
            }
            // getApplicationContext is called a second time only to turn a failure into
            // IllegalArgumentException, which the outer catch prints.
            try {
                context.getApplicationContext();
            } catch (Exception e) {
                throw new IllegalArgumentException("context is invalid.");
            }
            // Sets the SDK's static initialized flag before the store is created; a context
            // failure above skips this line, but the store is still created below.
            HealthDataService.initialized = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        healthStore = new HealthDataStore(getActivity().getApplicationContext(), healthConnectionListener);
        healthStore.connectService();
    }

    /**
     * Reads exercise records that started within the last 24 hours (86,400,000 ms) up to now and
     * passes the result to readResultCallback through a result holder bound to the calling
     * thread's looper.
     */
    public void loadHealthData() {
        HealthDataStore hs = healthStore;
        long currentTime = System.currentTimeMillis();
        // start_time is compared as epoch milliseconds on both ends of the window.
        HealthDataResolver.Filter startFilter = HealthDataResolver.Filter.greaterThanEquals("start_time", currentTime - 86400000L);
        HealthDataResolver.Filter[] endFilters = new HealthDataResolver.Filter[1];
        HealthDataResolver.Filter endFilter = HealthDataResolver.Filter.lessThanEquals("start_time", currentTime);
        endFilters[0] = endFilter;
        final HealthDataResolver.Filter filter = HealthDataResolver.Filter.and(startFilter, endFilters);
        final ArrayList<String> columns = new ArrayList<>();
        columns.add("distance");
        columns.add("start_time");
        final String[] strings = columns.toArray(new String[columns.size()]);
        final String[] filteredStrings = new String[strings.length];
        for (int j = 0; j < strings.length; ++j) {
            final String s2 = strings[j];
            if (s2 == null || s2.isEmpty()) {
                break;
            }
            filteredStrings[j] = s2;
        }
        final HealthDataResolver.ReadRequest.Builder requestBuilder = new HealthDataResolver.ReadRequest.Builder();
        requestBuilder.setDataType("com.samsung.health.exercise");
        requestBuilder.setProperties(new String[]{"duration", "start_time", "end_time", "distance", "live_data"});
        requestBuilder.setFilter(filter);
        final HealthDataResolver.ReadRequest request = requestBuilder.build();
        try {
            IDataResolver resolver;
            try {
                // The resolver comes from the store's service interface; a null resolver or a
                // remote failure becomes IllegalStateException and is logged by the outer catch.
                resolver = HealthDataStore.getInterface(hs).getIDataResolver();
                if (resolver == null) {
                    throw new IllegalStateException("IDataResolver is null");
                }
            } catch (RemoteException e) {
                throw new IllegalStateException(AppUtils.remoteInvocationMessage(e));
            }
            // The method must run on a thread with a Looper, such as the main thread; otherwise
            // nothing is read and only a log line is written.
            final Looper myLooper = Looper.myLooper();
            if (myLooper == null) {
                throw new IllegalStateException("This thread has no looper");
            }
            ReadRequestImpl requestImpl = (ReadRequestImpl) request;
            HealthResultHolderImpl resultHolder;
            try {
                // forwardAsync and resultHolder point at each other before readData is sent, so
                // the reply can reach the holder.
                final HealthResultReceiver.ForwardAsync forwardAsync = new HealthResultReceiver.ForwardAsync();
                resultHolder = new HealthResultHolderImpl(myLooper, forwardAsync);
                forwardAsync.resultHolder = resultHolder;
                resolver.readData(hs.context.getPackageName(), forwardAsync, requestImpl);
            } catch (RemoteException e) {
                throw new IllegalStateException(AppUtils.remoteInvocationMessage(e));
            }
            // The listener is attached after readData is called; the result reaches
            // readResultCallback through this holder.
            resultHolder.setResultListener(this.readResultCallback);
        } catch (Exception e) {
            Log.e("Set Goal", e.getClass().getName() + " - " + e.getMessage());
        }

    }

    /**
     * Without a resolution a generic "not available" text is used; with one, codes 2, 4, 6 and 9
     * get specific prompts and any other code gets a general one.
     */
    private String getConnectionFailureMessage(final HealthConnectionErrorResult error) {
        String message;
        if (!error.hasResolution()) {
            message = "Connection with S Health is not available";
        } else {
            message = "Please make S Health available";
            switch (error.getErrorCode()) {
                case 2: {
                    message = "Please install S Health";
                    break;
                }
                case 4: {
                    message = "Please upgrade S Health";
                    break;
                }
                case 6: {
                    message = "Please enable S Health";
                    break;
                }
                case 9: {
                    message = "Please agree with S Health policy";
                    break;
                }
            }
        }
        return message;
    }

    // Looks up the push-up score for the given age and repetitions in the cached score database.
    public final int pushUpScoreFor(int age, int reps) {
        // Reads the push-up row whose Reps equals reps from PftPushUp in the cached
        // fitness_score_new.db and picks the column by gender and five-year age band: male 1 to 8,
        // female 9 to 16, with 51 and over last. Age 27 and Female give column 11. It returns 0
        // for ages under 16, a missing row, another gender or any failure.
        String repsString = String.valueOf((long) reps);
        int results = 0;
        try {
            // The WHERE text is built from an int, so the quoted value holds only digits and an
            // optional minus sign.
            String SQL_WHERE = "Reps='" + repsString + "'";
            Context context = getActivity();

            SQLiteDatabase database = null;

            Cursor cursor = null;
            try {
                File cacheFile = new File(context.getCacheDir(), "fitness_score_new.db");

                // When the file is absent the database stays null, query throws, and the inner
                // catch leaves cursor null; the outer catch then ends the lookup with 0.
                if (cacheFile.exists()) {
                    database = SQLiteDatabase.openDatabase(cacheFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
                }
                cursor = database.query("PftPushUp", null, SQL_WHERE, null, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();


            }


            if (gender.equals("Male")) {
                if (cursor.moveToFirst()) {

                    if (age >= 16 && age <= 20) {
                        String s6 = cursor.getString(1);
                        results = Integer.parseInt(s6);

                    } else if (age >= 21 && age <= 25) {
                        String s7 = cursor.getString(2);
                        results = Integer.parseInt(s7);
                    } else if (age >= 26 && age <= 30) {
                        String s8 = cursor.getString(3);
                        results = Integer.parseInt(s8);
                    } else if (age >= 31 && age <= 35) {
                        String s9 = cursor.getString(4);
                        results = Integer.parseInt(s9);
                    } else if (age >= 36 && age <= 40) {
                        String s10 = cursor.getString(5);
                        results = Integer.parseInt(s10);
                    } else if (age >= 41 && age <= 45) {
                        String s11 = cursor.getString(6);
                        results = Integer.parseInt(s11);
                    } else if (age >= 46 && age <= 50) {
                        String s12 = cursor.getString(7);
                        results = Integer.parseInt(s12);
                    } else if (age >= 51) {
                        String s13 = cursor.getString(8);
                        results = Integer.parseInt(s13);
                    }

                }

            } else if (gender.equals("Female")) {
                if (cursor.moveToFirst()) {

                    if (age >= 16 && age <= 20) {
                        String s14 = cursor.getString(9);
                        results = Integer.parseInt(s14);
                    } else if (age >= 21 && age <= 25) {
                        String s15 = cursor.getString(10);
                        results = Integer.parseInt(s15);
                    } else if (age >= 26 && age <= 30) {
                        String s16 = cursor.getString(11);
                        results = Integer.parseInt(s16);
                    } else if (age >= 31 && age <= 35) {
                        String s17 = cursor.getString(12);
                        results = Integer.parseInt(s17);
                    } else if (age >= 36 && age <= 40) {
                        String s18 = cursor.getString(13);
                        results = Integer.parseInt(s18);
                    } else if (age >= 41 && age <= 45) {
                        String s19 = cursor.getString(14);
                        results = Integer.parseInt(s19);
                    } else if (age >= 46 && age <= 50) {
                        String s20 = cursor.getString(15);
                        results = Integer.parseInt(s20);
                    } else if (age >= 51) {
                        String s21 = cursor.getString(16);
                        results = Integer.parseInt(s21);
                    }
                }
            }
            cursor.close();
            database.close();

        } catch (Exception e) {
            StringUtils.logException(e);
        }
        return results;

    }

    // Looks up the crunch score; only PFT scoring uses the crunch table.
    public final int crunchScoreFor(Boolean isPFT, int age, int reps) {
        // Same lookup as pushUpScoreFor against PftCrunch, with the same column layout; false
        // returns 0 without opening the file, and a null Boolean throws on unboxing and is caught,
        // also giving 0.
        String repsString = String.valueOf((long) reps);
        int results = 0;
        try {
            if (isPFT){
            String SQL_WHERE = "Reps='" + repsString + "'";
            Context context = getActivity();

            SQLiteDatabase database = null;

            Cursor cursor = null;
            try {
                File cacheFile = new File(context.getCacheDir(), "fitness_score_new.db");

                if (cacheFile.exists()) {
                    database = SQLiteDatabase.openDatabase(cacheFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
                }
                cursor = database.query("PftCrunch", null, SQL_WHERE, null, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();

            }


            if (gender.equals("Male")) {
                if (cursor.moveToFirst()) {

                    if (age >= 16 && age <= 20) {
                        String s6 = cursor.getString(1);
                        results = Integer.parseInt(s6);
                    } else if (age >= 21 && age <= 25) {
                        String s7 = cursor.getString(2);
                        results = Integer.parseInt(s7);
                    } else if (age >= 26 && age <= 30) {
                        String s8 = cursor.getString(3);
                        results = Integer.parseInt(s8);
                    } else if (age >= 31 && age <= 35) {
                        String s9 = cursor.getString(4);
                        results = Integer.parseInt(s9);
                    } else if (age >= 36 && age <= 40) {
                        String s10 = cursor.getString(5);
                        results = Integer.parseInt(s10);
                    } else if (age >= 41 && age <= 45) {
                        String s11 = cursor.getString(6);
                        results = Integer.parseInt(s11);
                    } else if (age >= 46 && age <= 50) {
                        String s12 = cursor.getString(7);
                        results = Integer.parseInt(s12);
                    } else if (age >= 51) {
                        String s13 = cursor.getString(8);
                        results = Integer.parseInt(s13);
                    }
                }

            } else if (gender.equals("Female")) {
                if (cursor.moveToFirst()) {

                    if (age >= 16 && age <= 20) {
                        String s14 = cursor.getString(9);
                        results = Integer.parseInt(s14);
                    } else if (age >= 21 && age <= 25) {
                        String s15 = cursor.getString(10);
                        results = Integer.parseInt(s15);
                    } else if (age >= 26 && age <= 30) {
                        String s16 = cursor.getString(11);
                        results = Integer.parseInt(s16);
                    } else if (age >= 31 && age <= 35) {
                        String s17 = cursor.getString(12);
                        results = Integer.parseInt(s17);
                    } else if (age >= 36 && age <= 40) {
                        String s18 = cursor.getString(13);
                        results = Integer.parseInt(s18);
                    } else if (age >= 41 && age <= 45) {
                        String s19 = cursor.getString(14);
                        results = Integer.parseInt(s19);
                    } else if (age >= 46 && age <= 50) {
                        String s20 = cursor.getString(15);
                        results = Integer.parseInt(s20);
                    } else if (age >= 51) {
                        String s21 = cursor.getString(16);
                        results = Integer.parseInt(s21);
                    }

                }

            }
            cursor.close();
            database.close();
        } }catch (Exception ex) {
            StringUtils.logException(ex);
        }

        return results;

    }

    // Looks up the run score for the remaining seconds; altitude runs use their own table.
    public final int runScoreFor(int seconds) {
        // Looks up the run score by the seconds column, using the age field and gender instead of
        // parameters. The rows start one column later than in the rep tables: male bands use
        // columns 2 to 9 and female 10 to 17, so a 33-year-old male reads column 5. Missing rows,
        // other genders and failures give 0.
        String secondsString = String.valueOf((long) seconds);
        String SQL_WHERE;
        int results = 0;
        try {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            // isAltitude only picks the table; both branches open the same cached file with the
            // same key.
            if (isAltitude) {
                SQL_WHERE = "seconds='" + secondsString + "'";
                Context context = getActivity();
                try {
                    File cacheFile = new File(context.getCacheDir(), "fitness_score_new.db");
                    if (cacheFile.exists()) {
                        database = SQLiteDatabase.openDatabase(cacheFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
                    }
                    cursor = database.query("PftRunAltitude", null, SQL_WHERE, null, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                SQL_WHERE = "seconds='" + secondsString + "'";
                Context context = getActivity();
                try {
                    File cacheFile = new File(context.getCacheDir(), "fitness_score_new.db");
                    if (cacheFile.exists()) {
                        database = SQLiteDatabase.openDatabase(cacheFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
                    }
                    cursor = database.query("PftRun", null, SQL_WHERE, null, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            if (gender.equals("Male")) {
                if (cursor.moveToFirst()) {
                    if (age >= 16 && age <= 20) {
                        String s2 = cursor.getString(2);
                        results = Integer.parseInt(s2);

                    } else if (age >= 21 && age <= 25) {
                        String s3 = cursor.getString(3);
                        results = Integer.parseInt(s3);
                    } else if (age >= 26 && age <= 30) {
                        String s4 = cursor.getString(4);
                        results = Integer.parseInt(s4);
                    } else if (age >= 31 && age <= 35) {
                        String s5 = cursor.getString(5);
                        results = Integer.parseInt(s5);
                    } else if (age >= 36 && age <= 40) {
                        String s6 = cursor.getString(6);
                        results = Integer.parseInt(s6);
                    } else if (age >= 41 && age <= 45) {
                        String s7 = cursor.getString(7);
                        results = Integer.parseInt(s7);
                    } else if (age >= 46 && age <= 50) {
                        String s8 = cursor.getString(8);
                        results = Integer.parseInt(s8);
                    } else if (age >= 51) {
                        String s9 = cursor.getString(9);
                        results = Integer.parseInt(s9);
                    }

                }

            } else if (gender.equals("Female")) {
                if (cursor.moveToFirst()) {
                    if (age >= 16 && age <= 20) {
                        String s10 = cursor.getString(10);
                        results = Integer.parseInt(s10);

                    } else if (age >= 21 && age <= 25) {
                        String s11 = cursor.getString(11);
                        results = Integer.parseInt(s11);
                    } else if (age >= 26 && age <= 30) {
                        String s12 = cursor.getString(12);
                        results = Integer.parseInt(s12);
                    } else if (age >= 31 && age <= 35) {
                        String s13 = cursor.getString(13);
                        results = Integer.parseInt(s13);
                    } else if (age >= 36 && age <= 40) {
                        String s14 = cursor.getString(14);
                        results = Integer.parseInt(s14);
                    } else if (age >= 41 && age <= 45) {
                        String s15 = cursor.getString(15);
                        results = Integer.parseInt(s15);
                    } else if (age >= 46 && age <= 50) {
                        String s16 = cursor.getString(16);
                        results = Integer.parseInt(s16);
                    } else if (age >= 51) {
                        String s17 = cursor.getString(17);
                        results = Integer.parseInt(s17);
                    }

                }

            }
            cursor.close();
            database.close();

        } catch (Exception ex) {
            StringUtils.logException(ex);
        }
        return results;

    }

    // Looks up the pull-up score for the given age and repetitions in the cached score database.
    public final int pullupScoreFor(int age, int reps) {
        // Same lookup against PftPullup, with male bands in columns 1 to 8 and female in 9 to 16.
        String repsString = String.valueOf((long) reps);
        int results = 0;
        try {
            String SQL_WHERE = "Reps='" + repsString + "'";
            Context context = getActivity();

            SQLiteDatabase database = null;
            Cursor cursor = null;
            try {
                File cacheFile = new File(context.getCacheDir(), "fitness_score_new.db");

                if (cacheFile.exists()) {
                    database = SQLiteDatabase.openDatabase(cacheFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
                }
                cursor = database.query("PftPullup", null, SQL_WHERE, null, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();

            }


            if (gender.equals("Male")) {
                if (cursor.moveToFirst()) {
                    if (age >= 16 && age <= 20) {

                        String s7 = cursor.getString(1);
                        results = Integer.parseInt(s7);
                    } else if (age >= 21 && age <= 25) {
                        String s8 = cursor.getString(2);
                        results = Integer.parseInt(s8);
                    } else if (age >= 26 && age <= 30) {
                        String s9 = cursor.getString(3);
                        results = Integer.parseInt(s9);
                    } else if (age >= 31 && age <= 35) {
                        String s10 = cursor.getString(4);
                        results = Integer.parseInt(s10);
                    } else if (age >= 36 && age <= 40) {
                        String s11 = cursor.getString(5);
                        results = Integer.parseInt(s11);
                    } else if (age >= 41 && age <= 45) {
                        String s12 = cursor.getString(6);
                        results = Integer.parseInt(s12);
                    } else if (age >= 46 && age <= 50) {
                        String s13 = cursor.getString(7);
                        results = Integer.parseInt(s13);
                    } else if (age >= 51) {
                        String s14 = cursor.getString(8);
                        results = Integer.parseInt(s14);
                    }

                }

            } else if (gender.equals("Female")) {
                if (cursor.moveToFirst()) {
                    if (age >= 16 && age <= 20) {
                        String s15 = cursor.getString(9);
                        results = Integer.parseInt(s15);
                    } else if (age >= 21 && age <= 25) {
                        String s16 = cursor.getString(10);
                        results = Integer.parseInt(s16);
                    } else if (age >= 26 && age <= 30) {
                        String s17 = cursor.getString(11);
                        results = Integer.parseInt(s17);
                    } else if (age >= 31 && age <= 35) {
                        String s18 = cursor.getString(12);
                        results = Integer.parseInt(s18);
                    } else if (age >= 36 && age <= 40) {
                        String s19 = cursor.getString(13);
                        results = Integer.parseInt(s19);
                    } else if (age >= 41 && age <= 45) {
                        String s20 = cursor.getString(14);
                        results = Integer.parseInt(s20);
                    } else if (age >= 46 && age <= 50) {
                        String s21 = cursor.getString(15);
                        results = Integer.parseInt(s21);

                    } else if (age >= 51) {
                        String s22 = cursor.getString(16);
                        results = Integer.parseInt(s22);
                    }

                }

            }
            cursor.close();
            database.close();

        } catch (Exception ex) {
            StringUtils.logException(ex);
        }
        return results;

    }

    /**
     * Derives scoreMode from fitnessMode so the query matches the current mode, then starts a new
     * task; each call starts its own task.
     */
    public final void refreshHighPerformerAverage() {
        scoreMode = fitnessMode.equals("Mock") ? "1" : "0";
        new HighPerformerAverageTask().execute();
    }

    /**
     * Fetches the average off the main thread into highPerformerAverage; onPostExecute runs on the
     * main thread and updates the label and bar.
     */
    @SuppressLint("StaticFieldLeak")
    public class HighPerformerAverageTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(final Void... params) {
            try {
                // The first argument is a fixed "1"; a failure leaves highPerformerAverage at its
                // earlier value.
                highPerformerAverage = DynamoDBManager.HighPerforemrAverage("1", scoreMode);
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(final Void result) {
            // 0, whether returned or never set, shows a fixed 289 in both the label and the bar.
            if (highPerformerAverage == 0) {
                highPerformerText.setText("289");
                highPerformerProgress.setProgress(289);
            } else {
                highPerformerText.setText("" + highPerformerAverage);
                highPerformerProgress.setProgress(highPerformerAverage);
            }
        }
    }

    /**
     * Sends the one record built by saveResult, then draws the high-performer label from the
     * stored average without querying again.
     */
    public class SaveHighScoreTask extends AsyncTask<DynamoDBManager.ddbPftcft, Void, Void> {


        @Override
        public Void doInBackground(final DynamoDBManager.ddbPftcft... params) {
            DynamoDBManager.ddbPftcft pftcft = params[0];
            try {
                DynamoDBManager.insertHighPergormer(pftcft);
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(final Void result) {

            if (highPerformerAverage == 0) {
                highPerformerText.setText("289");
                highPerformerProgress.setProgress(289);
            } else {
                highPerformerText.setText("" + highPerformerAverage);
                highPerformerProgress.setProgress(highPerformerAverage);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onDestroyView() {
        // Removes the observer and disconnects before clearing healthStore, so data changes no
        // longer call loadHealthData once the view is gone; a failed removal is logged and the
        // disconnect still runs.
        if (healthStore != null) {
            try {
                HealthDataObserver.removeObserver(healthStore, healthDataObserver);
            } catch (Exception e) {
                Log.e("PFT Shelth", e.getClass().getName() + " - " + e.getMessage());
            }
            healthStore.disconnectService();
            healthStore = null;
        }
        super.onDestroyView();
    }

    /**
     * Keeps the menu in optionsMenu, shows save and share, and hides delete only when the inflated
     * menu has it.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        optionsMenu = menu;
        inflater.inflate(R.menu.pftcft_setgoal_menu, menu);
        MenuItem actionSave = optionsMenu.findItem(R.id.action_save);
        MenuItem actionShare = optionsMenu.findItem(R.id.action_share);
        MenuItem actionDelete = optionsMenu.findItem(R.id.action_delete);

        actionSave.setVisible(true);
        actionShare.setVisible(true);
        actionShare.setVisible(true);
        if (actionDelete!=null) {
            actionDelete.setVisible(false);
        }
    }

    /**
     * Requests today's activity summary, dated by the device clock as yyyy-MM-dd; the reply
     * arrives in onSuccessJson under id 1001.
     */
    public class FitbitActivityTask extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... msg) {
            String token = msg[0];
            try {
                Date currentTime = Calendar.getInstance().getTime();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String mdate = df.format(currentTime);

                String url = "https://api.fitbit.com/1/user/-/activities/date/" + mdate + ".json";

                // Without a network the task does nothing and the run fields stay as they were.
                if (CmsContract.isNetworkAvailable(getActivity())) {
                    new VolleyJsonRequest(getActivity(), PftFragment.this, 1001, url, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "some message";
        }

        @Override
        public void onPostExecute(String message) {

        }
    }

    /**
     * url carries the request id as text, not an address. Only 1001 and 1002 have handlers; 1003
     * and 2001 are accepted and ignored. Each handler uses the last parsed entry, so an empty list
     * makes get(-1) throw, and the outer catch prints it.
     */
    @Override
    public void onSuccessJson(String response, String url) {
        switch (url) {
            case "1001":
            case "1002":
            case "1003":
            case "2001":
                try {
                    switch (Integer.parseInt(url)) {
                        case 1002:
                            try {
                                // Workout reply: only items titled "Run" are kept, with
                                // details.time as weight and repCount 2, so applyRunRecord treats
                                // the time as whole seconds.
                                JSONObject jsonObiect = new JSONObject(response);
                                JSONObject metaObject = jsonObiect.getJSONObject("data");
                                JSONArray jsonArray = metaObject.getJSONArray("items");
                                List<ScoreValue> scoreFJList = new ArrayList<>();
                                String tracker;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jObject = jsonArray.getJSONObject(i);
                                    tracker = jObject.getString("title");
                                    if (tracker.equals("Run")) {
                                        ScoreValue scoreFJ = new ScoreValue();
                                        JSONObject startObject = jObject.getJSONObject("details");
                                        float distance = Float.parseFloat(startObject.getString("km"));
                                        float duration = Float.parseFloat(startObject.getString("time"));
                                        scoreFJ.weight = duration;
                                        String dateTime1 = jObject.getString("time_created");
                                        scoreFJ.repCount = 2;
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                                        Date date = new Date();
                                        try {
                                            date = format.parse(dateTime1);
                                        } catch (ParseException ex) {
                                            ex.printStackTrace();
                                        }
                                        scoreFJList.add(scoreFJ);
                                    }
                                }
                                ScoreValue scoreValue = scoreFJList.get(scoreFJList.size() - 1);
                                applyRunRecord(scoreValue);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 1001:
                            try {
                                // Activity reply: every entry is kept with its duration as weight,
                                // and the last one goes to applyJawboneRun, which treats weight as
                                // milliseconds.
                                JSONObject obj = new JSONObject(response);
                                JSONArray jsonArray = obj.optJSONArray("activities");
                                List<ScoreValue> scoreFJList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject activity1 = jsonArray.getJSONObject(i);
                                    ScoreValue scoreValue = new ScoreValue();
                                    // distance must parse as an int; a missing or decimal value
                                    // throws NumberFormatException, the outer catch prints it, and
                                    // no run is applied.
                                    int distance = Integer.parseInt(activity1.optString("distance").toString());
                                    float duration = Float.parseFloat(activity1.optString("duration").toString());
                                    scoreValue.weight = duration;
                                    String dateTime1 = activity1.getString("startDate") + " " + activity1.getString("startTime");
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                                    Date date = new Date();
                                    try {
                                        date = format.parse(dateTime1);
                                    } catch (ParseException ex) {
                                        ex.printStackTrace();
                                    }
                                    scoreFJList.add(scoreValue);
                                }
                                ScoreValue scoreValue = scoreFJList.get(scoreFJList.size() - 1);
                                applyJawboneRun(scoreValue);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
        }

    }


    /**
     * Failures are ignored, so the run fields keep their earlier values.
     */
    @Override
    public void onFailureJson(int statusCode, String response) {

    }

    /**
     * Reads the token from the "PREFERENCE" preferences and requests the workout list with id
     * 1002; the reply is handled in onSuccessJson.
     */
    public class JawboneWorkoutTask extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... msg) {
            SharedPreferences sp = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
            String token = sp.getString("JawBoneToken", "");

            try {
                Date currentTime = Calendar.getInstance().getTime();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String mdate = df.format(currentTime);

                String url = "https://jawbone.com/nudge/api/v.1.1/users/@me/workouts";

                requestJsonData(url, 1002, token);
            } catch (Exception e) {
                e.printStackTrace();
            }


            return "some message";
        }

        @Override
        public void onPostExecute(String message) {

        }
    }

    /**
     * Sends an authorized JSON request only when the network is available; the token goes in the
     * Authorization header as a bearer value, and the reply comes back to this fragment under xid.
     */
    public void requestJsonData(String url, int xid, String mAccessToken) {
        if (CmsContract.isNetworkAvailable(getActivity())) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Authorization", "Bearer " + mAccessToken);
            headers.put("Host", "jawbone.com");
            headers.put("Accept", "application/json");

            new VolleyJsonRequest(getActivity(), this, xid, url, 1, headers);
        }
    }


    // Only records of type 2 carry a run duration; other types count as no run.
    public final void applyRunRecord(ScoreValue scoreValue) {
        int dis = 0;
        switch (scoreValue.repCount) {
            case 1:
                dis = 0;
                break;
            case 2:
                // weight is taken as whole seconds here, with no millisecond conversion; a
                // fractional part is truncated.
                dis = (int) scoreValue.weight;
                break;
            case 3:
                dis = 0;
                break;

        }
        // Types 1 and 3 set runDone to 0, which makes updateScoreDisplay give the run 0 points and
        // the run percentage 0%.
        runDone = dis;
        // The bar counts 10-second steps below Min_Run: a 1680 s Min_Run with 1500 s done gives
        // progress 18, and its listener then sets the run time and the run-table key.
        runSecondsLeft = runGoalSeconds - runDone;
        runSecondsDone = runGoalSeconds - runDone;
        runSeek.setProgress((minRunSeconds - runDone) / 10);
        updateScoreDisplay();
        updateAllPercentages();

    }

    public final void applyJawboneRun(ScoreValue scoreValue) {

        // weight is milliseconds: 1,500,000 becomes 1500 s. The int cast happens before dividing,
        // so the sub-millisecond part is dropped.
        int miliseconds = (int) scoreValue.weight;
        Double seconds = (miliseconds / 1000.0);
        int runSecs = seconds.intValue();

        runDone = runSecs;
        // Same run bookkeeping as applyRunRecord; a run longer than the whole-minute goal makes
        // both fields negative.
        runSecondsLeft = runGoalSeconds - runDone;
        runSecondsDone = runGoalSeconds - runDone;
        runSeek.setProgress((minRunSeconds - runDone) / 10);
        updateScoreDisplay();
        updateAllPercentages();

    }

    /**
     * Recomputes points only for events whose done value is non-zero, then adds the run, crunches
     * and the better of pull-ups and push-ups, and sets the class label and total ring. Each
     * lookup opens the score file again.
     */
    public final void updateScoreDisplay() {
        try {

            if (runDone == 0) {
                runScore = 0;
            } else {
                // runSecondsLeft, not runDone, is the key into the run table.
                runScore = runScoreFor(runSecondsLeft);
            }
            if (pullupDone == 0) {
                pullupScore = 0;
            } else {
                pullupScore = pullupScoreFor(age, pullupReps);

            }
            if (pushupDone == 0) {
                pushupScore = 0;
            } else {
                pushupScore = pushUpScoreFor(age, pushUpReps);

            }
            if (situpDone == 0) {
                situpScore = 0;
            } else {
                // crunchCount is truncated to an int before the lookup, so 42.9 becomes 42.
                situpScore = crunchScoreFor(Boolean.TRUE,age, (int) crunchCount);

            }


            // Only the better of pull-ups and push-ups counts toward the total.
            if (pullupScore > pushupScore)
                totalScore = runScore + pullupScore + situpScore;
            else
                totalScore = runScore + situpScore + pushupScore;

            // 235 and above is 1st Class, 200 to 234 2nd, 120 to 199 3rd, anything lower Fail
            // Class; 210 gives "2nd Class".
            classText.setText(totalScore >= 235 ? "1st Class" : totalScore >= 200 && totalScore <= 234 ? "2nd Class" : totalScore >= 120 && totalScore <= 199 ? "3rd Class" : "Fail Class");
            totalProgress.setProgress(totalScore);
            totalText.setText("" + totalScore);
        } catch (Exception e){
            StringUtils.logException(e);
        }
    }

    /**
     * Turns done values into percentages of the stored targets, cuts the text at the decimal
     * point, colours it green at 100% or more and white below, and sets each ring to the int part.
     * A zero done value shows 0% for that event.
     */
    public final void updateAllPercentages(){
        try {
            String varString = runMinText.getText().toString();
            String minuts = varString;
            minuts = minuts.substring(0, minuts.lastIndexOf(":"));
            // Minutes of the run minimum label, so "28:00" gives 28; the run percentage measures
            // time saved under this mark.
            int min = Integer.parseInt(minuts);

            if(runDone==0) {
                    runPercentValue=0;
                    runPercent = String.valueOf(runPercentValue);
                    runPercent= runPercent.substring(0, runPercent.lastIndexOf("."));
                    runPercentText.setText(runPercent + "%");
                    runPercentText.setTextColor(Color.parseColor("#ffffff"));


            }else {

                // With Run_Min 28:00 and a 20:00 target, the target saves 480 s (8 min); done
                // minutes and seconds adding up to 1440 s leave 240 s saved, giving 4/8, or 50%.
                double maxTime = min * 60.0;
                double maxTimeStamp = maxTime - (double) runMinutes * 60 - (double) runSeconds;
                maxTimeStamp = maxTimeStamp / 60;
                double currentTime = maxTime - (double) runMinutesDone * 60 - (double) runSecondsDone;
                currentTime = currentTime / 60;
                // When the target equals the minimum the divisor is 0, giving Infinity or NaN;
                // that text has no '.', so the substring throws and the later events are skipped
                // for this call.
                runPercentValue = (currentTime / maxTimeStamp) * 100;
                if (runPercentValue >= 100)
                    runPercentText.setTextColor(Color.parseColor("#00ff00"));
                else if (runPercentValue <= 100)
                    runPercentText.setTextColor(Color.parseColor("#ffffff"));
                runPercent = String.valueOf(runPercentValue);
                // Cuts at the last '.', so 62.5 shows "62".
                runPercent= runPercent.substring(0, runPercent.lastIndexOf("."));
                runPercentText.setText(runPercent + "%");
            }
                // The ring gets the double cast to int, which truncates toward zero.
                runProgress.setProgress((int)runPercentValue);

            if(situpDone==0) {
                    situpPercentValue=0;
                    situpPercent = String.valueOf(situpPercentValue);
                    situpPercent= situpPercent.substring(0, situpPercent.lastIndexOf("."));
                    situpPercentText.setText(situpPercent + "%");
                    situpPercentText.setTextColor(Color.parseColor("#ffffff"));}
                else {
                // 50 crunches against an 80 target give 62.5, shown as "62%".
                situpPercentValue = (crunchCount / situpCount) * 100;
                situpPercent = String.valueOf(situpPercentValue);
                situpPercent= situpPercent.substring(0, situpPercent.lastIndexOf("."));
                situpPercentText.setText(situpPercent + "%");
                if(situpPercentValue>=100)
                    situpPercentText.setTextColor(Color.parseColor("#00ff00"));
                else if(situpPercentValue<100)
                    situpPercentText.setTextColor(Color.parseColor("#ffffff"));
            }
                situpProgress.setProgress((int)situpPercentValue);
            if(pullupDone==0) {
                pullupPercentValue=0;
                pullupPercent=String.valueOf(pullupPercentValue);
                pullupPercent= pullupPercent.substring(0, pullupPercent.lastIndexOf("."));
                pullupPercentText.setText(pullupPercent + "%");
                pullupPercentText.setTextColor(Color.parseColor("#ffffff"));}
            else {
                // pullupReps2 is the count used here, while updateScoreDisplay scores pullupReps.
                pullupPercentValue=(pullupReps2/pullupCount)*100;
                pullupPercent=String.valueOf(pullupPercentValue);
                pullupPercent= pullupPercent.substring(0, pullupPercent.lastIndexOf("."));
                pullupPercentText.setText(pullupPercent + "%");
                if (pullupPercentValue>=100)
                    pullupPercentText.setTextColor(Color.parseColor("#00ff00"));
                else if (pullupPercentValue<100)
                    pullupPercentText.setTextColor(Color.parseColor("#ffffff"));
            }
                pullupProgress.setProgress((int)pullupPercentValue);
            if(pushupDone==0) {
                pushupPercentValue=0;
                pushPercent=String.valueOf(pushupPercentValue);
                pushPercent= pushPercent.substring(0, pushPercent.lastIndexOf("."));
                pushupPercentText.setText(pushPercent + "%");
                pushupPercentText.setTextColor(Color.parseColor("#ffffff"));}
            else {
                // pushupCount is a double, so the division is in floating point although
                // pushUpTarget is an int; a 0 target gives Infinity, and the substring step
                // throws.
                pushupPercentValue=(pushupCount/pushUpTarget)*100;
                pushPercent=String.valueOf(pushupPercentValue);
                pushPercent= pushPercent.substring(0, pushPercent.lastIndexOf("."));
                pushupPercentText.setText(pushPercent + "%");
                if (pushupPercentValue>=100)
                    pushupPercentText.setTextColor(Color.parseColor("#00ff00"));
                else if (pushupPercentValue<100)
                    pushupPercentText.setTextColor(Color.parseColor("#ffffff"));
            }
                pushupProgress.setProgress((int)pushupPercentValue);

        }catch (final Exception e){
            StringUtils.logException(e);
        }
    }


    /**
     * Shows the allowed range from the run labels; its Ok button opens the run-time dialog again,
     * so the user is asked until an entry passes or NO is pressed.
     */
    public void showInvalidRangeDialog(String rangeMin, String rangeMax) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
            builder.setMessage("Please enter valid data between " + rangeMin + " and " + rangeMax + ".")
                    .setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    showRunTimeDialog();
                }
            });
            AlertDialog alert = builder.create();
            alert.setTitle("Invalid data.");

            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
