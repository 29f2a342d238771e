/*
 * Lets the user set a goal score for three events (run, ammo lift and manuf) from age, gender and
 * an altitude flag, and stores the goal as a profile row. Seek bars drive each event value. Their
 * listeners turn bar progress into a time or a rep count, write it to the edit text, and call
 * updateScore, which looks up each event's points in a read-only SQLite file and adds them up.
 * applyTargetsForAge has to run after any age or gender change, because the bar listeners read the
 * target seconds and minimum reps it sets. A health data store can also be connected so the past
 * day of exercise records is read.
 */
package app.fitness.cft;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.text.InputType;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.StringUtils;
import app.cms.data.CmsContract;
import app.messaging.util.AppUtils;
import com.renrania.mil.MainActivity;
import com.renrania.mil.R;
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

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Taps on the age label, the info button, the event icons and the event edit texts all come to
 * onClick below, which dispatches on the view id.
 */
public class CftSetGoalFragment extends Fragment implements View.OnClickListener {


    /**
     * Read from the "is Altitude" argument in onCreateView. It chooses between the altitude and
     * the standard point tables and time limits, and it is handed on to PftFragment and to the
     * info dialog so they open in the same mode.
     */
    public boolean isAltitude = true;
    /**
     * The gender radio listener checks this flag before acting. While it is false, a change of the
     * checked sex leaves gender, labels and bars as they are.
     */
    public boolean canChange = true;

    /**
     * Sum of the three event points computed by updateScore. With all three bars at 0 it is 120,
     * which classifies as third class.
     */
    public int score;

    /**
     * Connection to the health data store. It is created when the tracking radio that uses it is
     * tapped, and it is released in onDestroy or just before a new one is made.
     */
    public HealthDataStore mHealthDataService;
    /**
     * Last connection failure, kept by showConnectionFailureDialog, which uses it to pick the
     * message and to decide whether to offer a Cancel button.
     */
    public HealthConnectionErrorResult mError;
    /**
     * Permission keys for reading exercise data. The radio tap rebuilds this set before
     * connecting, and onConnected checks exactly these keys, so it must be filled before the store
     * connects.
     */
    public Set<HealthPermissionManager.PermissionKey> mKeySet;
    /**
     * Registered for exercise data only after onConnected finds every permission granted. Each
     * change notification re-reads the last day of exercise records, and releaseHealthDataStore
     * removes it again.
     */
    public final HealthDataObserver mObserver = new HealthDataObserver(
            null) {
        @Override
        public void onChange(String dataTypeName) {
            Log.d("Set Goal", "Observer receives a data changed event");
            readExerciseData();
        }
    };
    /**
     * Stored in the Gender column by saveGoal. It is set by the gender radios and restored from
     * the profile row or from the "PREFERENCE" shared preferences; only "Male" and "Female" check
     * a radio.
     */
    public String gender = "Male";
    /**
     * Compared against "FitBit", "JawBone", "Iphone" and "Manual" to decide which tracking radio
     * is checked on restore. Any other value, including an empty one, leaves all four unchecked.
     */
    public String fitnessType = "Manual";
    /**
     * saveGoal writes this under Fitness_FJ after fitnessType, and the later put replaces the
     * earlier one, so this field is the value that ends up stored.
     */
    public String fitnessTypeToSave = "Manual";
    /**
     * Age used to pick a band in the point lookups and in applyTargetsForAge. The age bar listener
     * sets it to progress plus 17, so with a bar maximum of 43 the ages run from 17 to 60.
     */
    public int ageValue = 17;
    /**
     * Rep count whose points queryAmmoLiftPoints looks up. The ammo bar listener sets it to
     * ammoMinReps plus the bar progress.
     */
    public int ammoReps;
    /**
     * Minimum reps of the current age band, set by applyTargetsForAge. The value 33 lasts only
     * until onCreateView first calls that method.
     */
    public int ammoMinReps = 33;
    public int runProgress; // run seek bar progress, in seconds below the slowest time
    public int ammoProgress; // ammo lift seek bar progress, in reps above the minimum
    public int manufProgress; // manuf seek bar progress, in seconds below the slowest time
    /**
     * Parsed from the last score row in onCreateView. The saved profile is restored only when this
     * is above zero; otherwise the shared preferences are used.
     */
    public int pushMinimum; // push min value
    public int runTargetSeconds; // slowest run time of the age band, in seconds
    /**
     * Always runTargetSeconds minus runProgress, and this is the exact seconds value matched in
     * the run point table.
     */
    public int runTimeSeconds; // save current run time in second
    public int manufTargetSeconds; // slowest manuf time of the age band, in seconds
    /**
     * Always manufTargetSeconds minus manufProgress, matched as the seconds key in the manuf point
     * table.
     */
    public int manufTimeSeconds; // save current manuf time in second
    /**
     * Minute part of runTimeSeconds, written by the run bar listener and stored by saveGoal as
     * Minute_run; runSeconds goes to Second_run.
     */
    public int runMinutes; //save run time in minutes
    public int runSeconds; // till 59 second
    /**
     * Minute part of manufTimeSeconds, stored by saveGoal as Minute_mnuf next to Seconds_manuf.
     */
    public int manufMinutes; // save manuf time in minutes;
    public int manufSeconds; // till 59 second
    //edit text widget
    public EditText ageEdit, runEdit, scoreEdit, manufEdit, ammoEdit;
    // radio button widget
    public RadioButton maleRadio, femaleRadio, manualRadio;
    public RadioButton fitbitRadio, jawboneRadio, iphoneRadio;
    /**
     * Its listener reacts to a change of the checked sex, including checks made in code during
     * restore. It resets bars and labels for the new sex.
     */
    public RadioGroup genderGroup;
    /**
     * Chooses between the male and female column ranges in the three point queries, and between
     * the two halves of applyTargetsForAge.
     */
    public boolean isMale = true;
    //text view widget
    public TextView classText, ammoMinText, ammoMaxText, runMinText, runMaxText, manufMinText, manufMaxText;
    //seek bar widget
    public SeekBar ageSeekBar, runSeekBar, ammoSeekBar, manufSeekBar;
    // image icon widget
    public ImageView ammoIcon, runIcon, manufIcon, infoButton, altitudeIcon;
    //progress bar widget
    public ProgressBar scoreProgressBar;

    /**
     * Values copied from the last profile row in onCreateView, then pushed back into the widgets
     * by restoreSavedValues.
     */
    public int savedScore;
    public int savedAge;
    public int savedRunProgress;
    public int savedAmmoProgress;
    public int savedManufProgress;
    public String savedRunTime, savedRunMin, savedRunMax, savedSitupMin, savedSitupMax;
    /**
     * Parsed as integers from the Pullup_Min and Pullup_Max columns, which hold the ammo lift
     * labels that saveGoal wrote.
     */
    public int savedPullupMin, savedPullupMax;

    /**
     * Age read from the endpoint table when there is no profile row. The age bar is then set to
     * this value minus 17.
     */
    public int age1 = 0;
    public TextView ageText;
    /**
     * Sex code read together with age1. The code "0" checks the male radio and "1" the female
     * radio.
     */
    public String sexLabel = "";

    public Menu menu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The store is released before the fragment is destroyed, so its connection and observer are
     * not left attached afterwards.
     */
    @Override
    public void onDestroy() {
        releaseHealthDataStore();
        super.onDestroy();
    }

    /**
     * Removing the observer is wrapped so that a failure there still lets the store disconnect.
     * Nulling the field afterwards makes a second call do nothing, which lets both onDestroy and
     * the radio tap call this freely.
     */
    private void releaseHealthDataStore() {
        if (mHealthDataService != null) {
            try {
                HealthDataObserver.removeObserver(mHealthDataService, mObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHealthDataService.disconnectService();
            mHealthDataService = null;
        }
    }

    /**
     * Builds the view and wires its listeners, applies the male targets for age 17, then restores
     * either the last profile row (when one exists and pushMinimum is above zero) or the choices
     * kept in shared preferences. Last, it takes over the activity toolbar's save icon.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The caller has to supply arguments. getBoolean gives false when the "is Altitude" key is
        // absent.
        Bundle args = this.getArguments();
        isAltitude = args.getBoolean("is Altitude", false);
        View rootView = inflater.inflate(R.layout.cft_setgoal_fragment, (ViewGroup) null);

        scoreProgressBar = (ProgressBar) rootView.findViewById(R.id.pb_score_cft);
        altitudeIcon = (ImageView) rootView.findViewById(R.id.ivAltitude);

        if (isAltitude) {
            altitudeIcon.setVisibility(View.VISIBLE);
        } else {
            altitudeIcon.setVisibility(View.GONE);
        }
        ageSeekBar = (SeekBar) rootView.findViewById(R.id.sbAge_cft);
        runSeekBar = (SeekBar) rootView.findViewById(R.id.sbRun_cft);
        ammoSeekBar = (SeekBar) rootView.findViewById(R.id.sbAmmo_cft);
        manufSeekBar = (SeekBar) rootView.findViewById(R.id.sbManuf_cft);

        scoreEdit = (EditText) rootView.findViewById(R.id.etScore_cft);
        ageEdit = (EditText) rootView.findViewById(R.id.etAge_cft);

        runEdit = (EditText) rootView.findViewById(R.id.etRun_cft);
        ammoEdit = (EditText) rootView.findViewById(R.id.etAmmo_cft);

        manufEdit = (EditText) rootView.findViewById(R.id.etManuf_cft);

        classText = (TextView) rootView.findViewById(R.id.tvClass__cft);
        ammoMinText = (TextView) rootView.findViewById(R.id.tvAmmo_Mincft);
        ammoMaxText = (TextView) rootView.findViewById(R.id.tvAmmo_Maxcft);

        runMinText = (TextView) rootView.findViewById(R.id.tvRun_Mincft);
        runMaxText = (TextView) rootView.findViewById(R.id.tvRun_Maxcft);

        manufMinText = (TextView) rootView.findViewById(R.id.tvManuf_Mincft);
        manufMaxText = (TextView) rootView.findViewById(R.id.tvManuf_Maxcft);
        ageText = (TextView) rootView.findViewById(R.id.tvAge_cft);
        // Both the age label and the age edit open the age number picker through onClick.
        ageText.setOnClickListener(this);
        infoButton = (ImageView) rootView.findViewById(R.id.info_btn);
        infoButton.setOnClickListener(this);

        runIcon = (ImageView) rootView.findViewById(R.id.ivRun_cft);
        runIcon.setOnClickListener(this);
        ammoIcon = (ImageView) rootView.findViewById(R.id.ivAmmo_cft);
        ammoIcon.setOnClickListener(this);
        manufIcon = (ImageView) rootView.findViewById(R.id.ivManuf_cft);
        manufIcon.setOnClickListener(this);
        runIcon = (ImageView) rootView.findViewById(R.id.ivRun_cft);
        runIcon.setOnClickListener(this);
        genderGroup = (RadioGroup) rootView.findViewById(R.id.rg_Gender_cft);
        RadioGroup rFirstGroup = (RadioGroup) rootView.findViewById(R.id.rg_Tracking);
        maleRadio = (RadioButton) rootView.findViewById(R.id.rb_male_cft);
        femaleRadio = (RadioButton) rootView.findViewById(R.id.rb_female_cft);
        fitbitRadio = (RadioButton) rootView.findViewById(R.id.rbFitBit_cft);
        jawboneRadio = (RadioButton) rootView.findViewById(R.id.rbJawBone_cft);
        iphoneRadio = (RadioButton) rootView.findViewById(R.id.rbIphone_cft);
        manualRadio = (RadioButton) rootView.findViewById(R.id.rbManual_cft);
        iphoneRadio.setChecked(false);
        ageEdit.setOnClickListener(this);
        runEdit.setOnClickListener(this);

        ammoEdit.setOnClickListener(this);

        manufEdit.setOnClickListener(this);


        // The male and female branches reset every bar to 0 and rewrite the labels, so a sex
        // change throws away any event values already chosen.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_male_cft:
                        // setupSeekBars puts back the inline bar listeners, replacing any listener
                        // classes the female branch installed. applyTargetsForAge then uses
                        // whatever ageValue is current, before the age bar is reset.
                        if (canChange) {
                            gender = "Male";
                            isMale = true;
                            setupSeekBars();
                            applyTargetsForAge();
                            // If the age bar was not already at 0, this reset fires its listener,
                            // which sets ageValue back to 17 and applies the band for that age
                            // again. The event bars then go to 0, so each event counts its
                            // untouched value until it is moved.
                            ageSeekBar.setProgress(0);
                            runSeekBar.setProgress(0);
                            ammoSeekBar.setProgress(0);
                            manufSeekBar.setProgress(0);
                            // These labels are then forced to the male values for the youngest
                            // band, whatever band the listener applied.
                            ammoMinText.setText("62");
                            ammoMaxText.setText("106");
                            ammoEdit.setText("62");
                            if (isAltitude) {
                                runMinText.setText("03:51");
                                runMaxText.setText("02:46");
                                runEdit.setText("03:51");
                                manufMinText.setText("03:25");
                                manufMaxText.setText("02:15");
                                manufEdit.setText("03:25");

                            } else {
                                runMinText.setText("03:45");
                                runMaxText.setText("02:40");
                                runEdit.setText("03:45");
                                manufMinText.setText("03:17");
                                manufMaxText.setText("02:07");
                                manufEdit.setText("03:17");
                            }
                            ageEdit.setText("17");
                        }
                        break;
                    case R.id.rb_female_cft:
                        if (canChange) {
                            // The labels are written both before and after the listeners are
                            // swapped and the bars reset; only the later values stay on screen.
                            gender = "Female";
                            isMale = false;
                            ammoMinText.setText("30");
                            ammoMaxText.setText("66");
                            if (isAltitude) {
                                runMinText.setText("04:42");
                                runMaxText.setText("03:25");
                                runEdit.setText("04:42");
                            } else {
                                runMinText.setText("04:36");
                                runMaxText.setText("03:19");
                                runEdit.setText("04:36");
                            }
                            manufMinText.setText("04:53");
                            manufMaxText.setText("02:55");
                            manufEdit.setText("04:53");
                            // Unlike the male branch, this one installs CftAgeSeekListener,
                            // RunTimeSeekListener, AmmoLiftSeekListener and ManufTimeSeekListener,
                            // each bound to this fragment, in place of the inline listeners from
                            // setupSeekBars.
                            ageSeekBar.setMax(43);
                            ageSeekBar.setOnSeekBarChangeListener(new CftAgeSeekListener(CftSetGoalFragment.this));
                            runSeekBar.setOnSeekBarChangeListener(new RunTimeSeekListener(CftSetGoalFragment.this));
                            ammoSeekBar.setOnSeekBarChangeListener(new AmmoLiftSeekListener(CftSetGoalFragment.this));
                            manufSeekBar.setOnSeekBarChangeListener(new ManufTimeSeekListener(CftSetGoalFragment.this));
                            // The targets are applied while isMale is already false, so the female
                            // half of applyTargetsForAge runs before the bars are reset.
                            applyTargetsForAge();
                            ageSeekBar.setProgress(0);
                            runSeekBar.setProgress(0);
                            ammoSeekBar.setProgress(0);
                            manufSeekBar.setProgress(0);
                            ammoMinText.setText("30");
                            ammoMaxText.setText("66");
                            ammoEdit.setText("30");
                            if (isAltitude) {
                                runMinText.setText("04:42");
                                runMaxText.setText("03:25");
                                runEdit.setText("04:42");
                            } else {
                                runMinText.setText("04:36");
                                runMaxText.setText("03:19");
                                runEdit.setText("04:36");
                            }
                            // These manuf labels depend on the altitude flag, unlike the first
                            // female set above, so they are the ones left visible.
                            if (isAltitude) {
                                manufMinText.setText("05:01");
                                manufMaxText.setText("03:03");
                                manufEdit.setText("05:01");
                            } else {
                                manufMinText.setText("04:53");
                                manufMaxText.setText("02:55");
                                manufEdit.setText("04:53");
                            }
                            ageEdit.setText("17");
                        }
                        break;
                }
            }
        });
        fitbitRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        iphoneRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first checked sibling found, in the order shown, is cleared; after that
                // this radio is checked and the tracking type becomes "Iphone".
                if (fitbitRadio.isChecked())
                    fitbitRadio.setChecked(false);
                else if (jawboneRadio.isChecked())
                    jawboneRadio.setChecked(false);
                else if (manualRadio.isChecked())
                    manualRadio.setChecked(false);
                iphoneRadio.setChecked(true);
                fitnessType = "Iphone";
                fitnessTypeToSave = "Iphone";
                getActivity();
                CmsContract.getShareLabel(17);
                // The key set is rebuilt on every tap, and this one read permission on exercise
                // data is all that onConnected later requires.
                mKeySet = new HashSet<HealthPermissionManager.PermissionKey>();

                // Request read permission for exercise data
                mKeySet.add(new HealthPermissionManager.PermissionKey("com.samsung.health.exercise", HealthPermissionManager.PermissionType.READ));

                // A bad context only reaches the surrounding catch, which logs it. The static
                // initialized flag on HealthDataService is set only after an application context
                // has been obtained.
                try {
                    Context context = getActivity().getApplicationContext();
                    if (context != null) {
                        try {
                            context.getApplicationContext();
                        } catch (Exception e) {
                            throw new IllegalArgumentException("context is invalid.");
                        }
                        HealthDataService.initialized = true;
                    } else {
                        throw new IllegalArgumentException("context is invalid.");

                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

                // Create the health data store and connect to it
                releaseHealthDataStore();
                // Any earlier store has just been released, so repeated taps do not leave older
                // connections or observers behind. connectService returns before the outcome is
                // known; success or failure arrives later in connectionCallback.
                mHealthDataService = new HealthDataStore(getActivity().getApplicationContext(), connectionCallback);
                mHealthDataService.connectService();
            }

        });


        // Whichever sibling is checked first is cleared, then this radio is checked and both
        // tracking fields become "Manual", whichever branch ran.
        manualRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fitbitRadio.isChecked()) {
                    fitbitRadio.setChecked(false);
                    manualRadio.setChecked(true);
                    fitnessType = "Manual";
                } else if (jawboneRadio.isChecked()) {
                    jawboneRadio.setChecked(false);
                } else if (iphoneRadio.isChecked()) {
                    iphoneRadio.setChecked(false);
                }
                manualRadio.setChecked(true);
                fitnessType = "Manual";
                fitnessTypeToSave = "Manual";
                getActivity();
                CmsContract.getShareLabel(17);
            }
        });
        // The inline listeners come first, then the male band for ageValue 17, so
        // runTargetSeconds, manufTargetSeconds, ammoMinReps and the bar maxima are set before any
        // restore moves a bar.
        setupSeekBars();

        applyTargetsForAge();
        // Only the newest score row matters. An empty table leaves pushMinimum at 0, which later
        // sends the restore down the shared-preference branch.
        Cursor scoreCursor = queryScoreCursor();
        if (scoreCursor.moveToLast()) {
            pushMinimum = Integer.parseInt(scoreCursor.getString(scoreCursor.getColumnIndex("Push_Min")));
        }
        scoreCursor.close();
        Cursor profileCursor = queryProfileCursor();
        // With no profile row, isProfile is stored as false, and age and sex are taken from the
        // endpoint table instead.
        if (profileCursor.getCount() == 0) {
            android.preference.PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isProfile", false).commit();
            Cursor Agecursor = getActivity().getContentResolver().query(CmsContract.getEndpointUri(53), null,
                    null, null, "_id");
            if (Agecursor.getCount() > 0) {
                try {
                    // The loop breaks after its first pass, so only the first row in _id order is
                    // read.
                    while (Agecursor.moveToFirst()) {
                        age1 = Integer.parseInt(Agecursor.getString(Agecursor.getColumnIndex("MarineAge")));

                        sexLabel = Agecursor.getString(Agecursor.getColumnIndex("MarineSex"));
                        break;
                    }
                    // "0" checks male and "1" checks female; any other value leaves the gender
                    // unchanged. The sex goes first: its listener resets the age bar.
                    switch (sexLabel) {
                        case "0":
                            genderGroup.check(R.id.rb_male_cft);
                            break;
                        case "1":
                            genderGroup.check(R.id.rb_female_cft);
                            break;
                    }
                    // Example: a stored age of 23 sets the bar progress to 6. The age listener
                    // then sets ageValue to 23 and applies the 21 to 25 band. An age under 17
                    // gives a negative progress, which the bar clamps to 0.
                    ageEdit.setText(String.valueOf(age1));
                    ageSeekBar.setMax(43);
                    ageSeekBar.setProgress(age1 - 17);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Agecursor.close();


        }
        // The else branch also runs when there is no profile row. Shared-preference values are
        // therefore applied after the endpoint values, and a non-empty stored Age replaces the
        // endpoint age.
        if (profileCursor.getCount() > 0 && pushMinimum > 0) {
            android.preference.PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isProfile", true).commit();
            try {
                // The first cursor is closed and the table queried again; moveToLast then reads
                // the newest inserted goal.
                profileCursor.close();
                profileCursor = queryProfileCursor();
                if (profileCursor.moveToLast()) {
                    // Column names differ from field names. Run_Total holds the run bar progress,
                    // Amof_progress the ammo progress and Manuf_progress the manuf progress;
                    // Pullup_Min and Pullup_Max hold the ammo labels and Situp_Min and Situp_Max
                    // the manuf labels. These match the keys saveGoal writes.
                    savedScore = Integer.parseInt(profileCursor.getString(profileCursor.getColumnIndex("Score")));
                    savedAge = Integer.parseInt(profileCursor.getString(profileCursor.getColumnIndex("Age")));
                    savedRunMin = profileCursor.getString(profileCursor.getColumnIndex("Run_Min"));
                    savedRunMax = profileCursor.getString(profileCursor.getColumnIndex("Run_Max"));
                    savedRunProgress = Integer.parseInt(profileCursor.getString(profileCursor.getColumnIndex("Run_Total")));
                    savedRunTime = profileCursor.getString(profileCursor.getColumnIndex("Run_Time"));
                    savedAmmoProgress = Integer.parseInt(profileCursor.getString(profileCursor.getColumnIndex("Amof_progress")));
                    savedPullupMin = Integer.parseInt(profileCursor.getString(profileCursor.getColumnIndex("Pullup_Min")));
                    savedPullupMax = Integer.parseInt(profileCursor.getString(profileCursor.getColumnIndex("Pullup_Max")));
                    savedManufProgress = Integer.parseInt(profileCursor.getString(profileCursor.getColumnIndex("Manuf_progress")));
                    savedSitupMin = profileCursor.getString(profileCursor.getColumnIndex("Situp_Min"));
                    savedSitupMax = profileCursor.getString(profileCursor.getColumnIndex("Situp_Max"));
                    String situp = profileCursor.getString(profileCursor.getColumnIndex("Manuf_cft"));
                    gender = profileCursor.getString(profileCursor.getColumnIndex("Gender"));
                    fitnessType = profileCursor.getString(profileCursor.getColumnIndex("Fitness_FJ"));
                    fitnessType = profileCursor.getString(profileCursor.getColumnIndex("Fitness_FJ"));
                    // All four radios are cleared before one is checked, so an unrecognised stored
                    // type leaves none checked.
                    fitbitRadio.setChecked(false);
                    jawboneRadio.setChecked(false);
                    iphoneRadio.setChecked(false);
                    manualRadio.setChecked(false);
                    if (fitnessType.equals("FitBit"))
                        fitbitRadio.setChecked(true);
                    else if (fitnessType.equals("JawBone"))
                        jawboneRadio.setChecked(true);
                    else if (fitnessType.equals("Iphone"))
                        iphoneRadio.setChecked(true);
                    else if (fitnessType.equals("Manual"))
                        manualRadio.setChecked(true);
                    // Checking a sex radio fires the gender listener if the check changes, and
                    // that listener resets every bar. restoreSavedValues has to run after this
                    // step, or the saved progress would be wiped.
                    if (gender.equals("Male"))
                        maleRadio.setChecked(true);
                    else if (gender.equals("Female"))
                        femaleRadio.setChecked(true);
                    restoreSavedValues();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                profileCursor.close();
            }
        } else {
            profileCursor.close();

            // Both reads default to an empty string, which matches none of the comparisons, so
            // nothing is checked when nothing was stored.
            fitnessType = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getString("FitnessType", "");
            gender = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getString("Gender", "");
            fitbitRadio.setChecked(false);
            jawboneRadio.setChecked(false);
            iphoneRadio.setChecked(false);
            manualRadio.setChecked(false);
            if (fitnessType.equals("FitBit"))
                fitbitRadio.setChecked(true);
            else if (fitnessType.equals("JawBone"))
                jawboneRadio.setChecked(true);
            else if (fitnessType.equals("Iphone"))
                iphoneRadio.setChecked(true);
            else if (fitnessType.equals("Manual"))
                manualRadio.setChecked(true);
            if (gender.equals("Male"))
                maleRadio.setChecked(true);
            else if (gender.equals("Female"))
                femaleRadio.setChecked(true);
            String AgeVal = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getString("Age", "");

            // Only a non-empty stored age moves the bar. Its listener then applies the band for
            // that age and zeroes the event bars.
            if (AgeVal != null && AgeVal.length() > 0) {
                savedAge = Integer.parseInt(AgeVal);
                ageEdit.setText(String.valueOf(savedAge));
                ageSeekBar.setMax(43);
                ageSeekBar.setProgress(savedAge - 17);
            }

        }
        try {
            // The toolbar icons and title are static fields of the activity. The try block stops a
            // failure here from preventing the view from being returned.
            MainActivity.apftNextIcon.setVisibility(View.GONE);
            MainActivity.apftDeleteIcon.setVisibility(View.GONE);
            MainActivity.apftSaveIcon.setVisibility(View.VISIBLE);
            MainActivity.toolbarTitle.setText("Set CFT Goal");
            // Both the toolbar save icon and the menu save item lead to saveGoal.
            MainActivity.apftSaveIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        saveGoal();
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
     * Takes the fragment as a parameter so the listener classes can call it too. Example: run
     * points 50, an untouched ammo bar giving 40, and manuf points 45 add up to 135, shown as "3rd
     * Class". Any exception from a lookup or a widget is logged, and the score text keeps its
     * earlier value.
     */
    public static void updateScore(CftSetGoalFragment fragment) {
        try {
            // a seek bar that was not moved counts 40 points
            fragment.score = (fragment.runProgress == 0 ? 40 : fragment.queryMtcPoints(fragment.ageValue, fragment.runTimeSeconds))
                    + (fragment.ammoProgress == 0 ? 40 : fragment.queryAmmoLiftPoints(fragment.ageValue))
                    + (fragment.manufProgress != 0 ? fragment.queryManufPoints(fragment.ageValue, fragment.manufTimeSeconds) : 40);
            fragment.scoreEdit.setText(String.valueOf(fragment.score));
            // The progress bar shows the raw sum, the same number written to the score text.
            fragment.scoreProgressBar.setProgress(fragment.score);
            int score = fragment.score;
            // Example: 210 falls in the 200 to 234 range and reads "2nd Class". Anything under 120
            // reads "Fail Class".
            fragment.classText.setText((score >= 235 ? "1st" : ((score >= 200) && (score <= 234)) ? "2nd" : (score >= 120 && score <= 199) ? "3rd" : "Fail") + " Class");
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }


    /**
     * Looks up points for ammoReps (the field, not a parameter) in CftAmmoLift of the
     * cache-directory database, and chooses a column by sex and five-year age band: 1 to 8 for
     * males and 9 to 16 for females. Example: a female aged 33 reads column 12. Ages under 16
     * match no band and give 0, as do a missing file, no matching row and a non-numeric cell.
     */
    public final int queryAmmoLiftPoints(int age2) {
        int point = 0, pushUp;
        String deadLiftWeight;
        SQLiteDatabase db = null;
        try {
            // Only the first row whose Reps matches the current rep count is read below.
            String arguments = "Reps='" + String.valueOf(ammoReps) + "'";
            Cursor c = null;
            try {
                File file = new File(getActivity().getCacheDir(), "fitness_score_new.db");
                // If the file is absent, db stays null, the query throws into the inner catch and
                // c stays null. The later c.moveToFirst then throws into the outer catch, and the
                // method returns 0.
                db = file.exists() ? SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY) : null;
                c = db.query("CftAmmoLift", null, arguments, null, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isMale) {
                if (c.moveToFirst()) {
                    // The age bands are five years wide, and 51 and above shares one column; the
                    // order of tests matters only for that open-ended last band.
                    if (age2 >= 16 && age2 <= 20) {
                        pushUp = 1;
                        deadLiftWeight = c.getString(pushUp);
                        point = Integer.parseInt(deadLiftWeight);
                    } else if (age2 >= 21 && age2 <= 25) {
                        pushUp = 2;
                        deadLiftWeight = c.getString(pushUp);
                        point = Integer.parseInt(deadLiftWeight);
                    } else if (age2 >= 26 && age2 <= 30) {
                        pushUp = 3;
                        deadLiftWeight = c.getString(pushUp);
                        point = Integer.parseInt(deadLiftWeight);
                    } else if (age2 >= 31 && age2 <= 35) {
                        pushUp = 4;
                        deadLiftWeight = c.getString(pushUp);
                        point = Integer.parseInt(deadLiftWeight);
                    } else if (age2 >= 36 && age2 <= 40) {
                        pushUp = 5;
                        deadLiftWeight = c.getString(pushUp);
                        point = Integer.parseInt(deadLiftWeight);
                    } else if (age2 >= 41 && age2 <= 45) {
                        pushUp = 6;
                        deadLiftWeight = c.getString(pushUp);
                        point = Integer.parseInt(deadLiftWeight);
                    } else if (age2 >= 46 && age2 <= 50) {
                        pushUp = 7;
                        deadLiftWeight = c.getString(pushUp);
                        point = Integer.parseInt(deadLiftWeight);
                    } else if (age2 >= 51) {
                        pushUp = 8;
                        deadLiftWeight = c.getString(pushUp);
                        point = Integer.parseInt(deadLiftWeight);
                    }
                }
            } else if (!isMale) {
                if (c.moveToFirst()) {

                    if (age2 >= 16 && age2 <= 20) {
                        pushUp = 9;
                        deadLiftWeight = c.getString(pushUp);
                        point = Integer.parseInt(deadLiftWeight);
                    } else if (age2 >= 21 && age2 <= 25) {
                        pushUp = 10;
                        deadLiftWeight = c.getString(pushUp);
                        point = Integer.parseInt(deadLiftWeight);
                    } else if (age2 >= 26 && age2 <= 30) {
                        pushUp = 11;
                        deadLiftWeight = c.getString(pushUp);
                        point = Integer.parseInt(deadLiftWeight);
                    } else if (age2 >= 31 && age2 <= 35) {
                        pushUp = 12;
                        deadLiftWeight = c.getString(pushUp);
                        point = Integer.parseInt(deadLiftWeight);
                    } else if (age2 >= 36 && age2 <= 40) {
                        pushUp = 13;
                        deadLiftWeight = c.getString(pushUp);
                        point = Integer.parseInt(deadLiftWeight);
                    } else if (age2 >= 41 && age2 <= 45) {
                        pushUp = 14;
                        deadLiftWeight = c.getString(pushUp);
                        point = Integer.parseInt(deadLiftWeight);
                    } else if (age2 >= 46 && age2 <= 50) {
                        pushUp = 15;
                        deadLiftWeight = c.getString(pushUp);
                        point = Integer.parseInt(deadLiftWeight);
                    } else if (age2 >= 51) {
                        pushUp = 16;
                        deadLiftWeight = c.getString(pushUp);
                        point = Integer.parseInt(deadLiftWeight);
                    }
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The database is opened for each lookup and closed here, after failures as well.
            if (db != null) {
                db.close();
            }
        }
        return point;
    }


    /**
     * Looks up manuf points by exact seconds in CftManufAltitude or CftManuf, depending on
     * isAltitude, and chooses a column by sex and age band: 2 to 9 for males and 10 to 17 for
     * females. The age1 parameter hides the age1 field, so the caller's age is used. Example: a
     * male aged 23 at 150 seconds in standard mode reads column 3 of the row with seconds 150. A
     * time with no row gives 0.
     */
    public final int queryManufPoints(int age1, int timeSeconds) {
        int manufPoints = 0, column;
        String currentManufPoint;
        SQLiteDatabase db = null;
        try {
            Cursor c = null;
            String seconds = String.valueOf(timeSeconds);
            // The two branches differ only in the table name; both compare the seconds column with
            // the time as text.
            if (isAltitude) {
                String arguments = "seconds='" + seconds + "'";
                try {
                    File file = new File(getActivity().getCacheDir(), "fitness_score_new.db");
                    db = file.exists() ? SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY) : null;
                    c = db.query("CftManufAltitude", null, arguments, null, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String arguments = "seconds='" + seconds + "'";
                try {
                    File file = new File(getActivity().getCacheDir(), "fitness_score_new.db");
                    db = file.exists() ? SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY) : null;
                    c = db.query("CftManuf", null, arguments, null, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Columns 0 and 1 are never read here. The male bands start at column 2, one later
            // than in the ammo lift table.
            if (isMale) {
                if (c.moveToFirst()) {
                    if ((age1 >= 16) && (age1 <= 20)) {
                        column = 2;
                        currentManufPoint = c.getString(column);
                        manufPoints = Integer.parseInt(currentManufPoint);
                    } else if ((age1 >= 21) && (age1 <= 25)) {
                        column = 3;
                        currentManufPoint = c.getString(column);
                        manufPoints = Integer.parseInt(currentManufPoint);
                    } else if ((age1 >= 26) && (age1 <= 30)) {
                        column = 4;
                        currentManufPoint = c.getString(column);
                        manufPoints = Integer.parseInt(currentManufPoint);
                    } else if ((age1 >= 31) && (age1 <= 35)) {
                        column = 5;
                        currentManufPoint = c.getString(column);
                        manufPoints = Integer.parseInt(currentManufPoint);
                    } else if ((age1 >= 36) && (age1 <= 40)) {
                        column = 6;
                        currentManufPoint = c.getString(column);
                        manufPoints = Integer.parseInt(currentManufPoint);
                    } else if ((age1 >= 41) && (age1 <= 45)) {
                        column = 7;
                        currentManufPoint = c.getString(column);
                        manufPoints = Integer.parseInt(currentManufPoint);
                    } else if ((age1 >= 46) && (age1 <= 50)) {
                        column = 8;
                        currentManufPoint = c.getString(column);
                        manufPoints = Integer.parseInt(currentManufPoint);
                    } else if ((age1 >= 51)) {
                        column = 9;
                        currentManufPoint = c.getString(column);
                        manufPoints = Integer.parseInt(currentManufPoint);
                    }
                }
            } else if (!isMale) {
                if (c.moveToFirst()) {
                    if ((age1 >= 16) && (age1 <= 20)) {
                        column = 10;
                        currentManufPoint = c.getString(column);
                        manufPoints = Integer.parseInt(currentManufPoint);
                    } else if ((age1 >= 21) && (age1 <= 25)) {
                        column = 11;
                        currentManufPoint = c.getString(column);
                        manufPoints = Integer.parseInt(currentManufPoint);
                    } else if ((age1 >= 26) && (age1 <= 30)) {
                        column = 12;
                        currentManufPoint = c.getString(column);
                        manufPoints = Integer.parseInt(currentManufPoint);
                    } else if ((age1 >= 31) && (age1 <= 35)) {
                        column = 13;
                        currentManufPoint = c.getString(column);
                        manufPoints = Integer.parseInt(currentManufPoint);
                    } else if ((age1 >= 36) && (age1 <= 40)) {
                        column = 14;
                        currentManufPoint = c.getString(column);
                        manufPoints = Integer.parseInt(currentManufPoint);
                    } else if ((age1 >= 41) && (age1 <= 45)) {
                        column = 15;
                        currentManufPoint = c.getString(column);
                        manufPoints = Integer.parseInt(currentManufPoint);
                    } else if ((age1 >= 46) && (age1 <= 50)) {
                        column = 16;
                        currentManufPoint = c.getString(column);
                        manufPoints = Integer.parseInt(currentManufPoint);
                    } else if ((age1 >= 51)) {
                        column = 17;
                        currentManufPoint = c.getString(column);
                        manufPoints = Integer.parseInt(currentManufPoint);
                    }
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The database is closed even when the query or a parse failed, so every lookup starts
            // from a fresh read-only open.
            if (db != null) {
                db.close();
            }
        }
        return manufPoints;
    }


    /**
     * Looks up run points in the same way as queryManufPoints, using the CftMtcAltitude or CftMtc
     * table, exact seconds as the row key, and columns 2 to 9 for males and 10 to 17 for females.
     * Example: a female aged 44 at 250 seconds in altitude mode reads column 15 of the row with
     * seconds 250. An unmatched time or a missing file gives 0.
     */
    public final int queryMtcPoints(int age1, int timeSeconds) {
        int runPoints = 0, column;
        String currentRunPoint;
        SQLiteDatabase db = null;
        try {
            Cursor c = null;
            String seconds = String.valueOf(timeSeconds);
            if (isAltitude) {
                String arguments = "seconds='" + seconds + "'";
                try {
                    File file = new File(getActivity().getCacheDir(), "fitness_score_new.db");
                    db = file.exists() ? SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY) : null;
                    c = db.query("CftMtcAltitude", null, arguments, null, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String arguments = "seconds='" + seconds + "'";
                try {
                    File file = new File(getActivity().getCacheDir(), "fitness_score_new.db");
                    db = file.exists() ? SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY) : null;
                    c = db.query("CftMtc", null, arguments, null, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Each branch parses one cell; the point tables have to hold plain integers in these
            // columns, or the parse fails and 0 is returned.
            if (isMale) {
                if (c.moveToFirst()) {
                    if ((age1 >= 16) && (age1 <= 20)) {
                        column = 2;
                        currentRunPoint = c.getString(column);
                        runPoints = Integer.parseInt(currentRunPoint);
                    } else if ((age1 >= 21) && (age1 <= 25)) {
                        column = 3;
                        currentRunPoint = c.getString(column);
                        runPoints = Integer.parseInt(currentRunPoint);
                    } else if ((age1 >= 26) && (age1 <= 30)) {
                        column = 4;
                        currentRunPoint = c.getString(column);
                        runPoints = Integer.parseInt(currentRunPoint);
                    } else if ((age1 >= 31) && (age1 <= 35)) {
                        column = 5;
                        currentRunPoint = c.getString(column);
                        runPoints = Integer.parseInt(currentRunPoint);
                    } else if ((age1 >= 36) && (age1 <= 40)) {
                        column = 6;
                        currentRunPoint = c.getString(column);
                        runPoints = Integer.parseInt(currentRunPoint);
                    } else if ((age1 >= 41) && (age1 <= 45)) {
                        column = 7;
                        currentRunPoint = c.getString(column);
                        runPoints = Integer.parseInt(currentRunPoint);
                    } else if ((age1 >= 46) && (age1 <= 50)) {
                        column = 8;
                        currentRunPoint = c.getString(column);
                        runPoints = Integer.parseInt(currentRunPoint);
                    } else if ((age1 >= 51)) {
                        column = 9;
                        currentRunPoint = c.getString(column);
                        runPoints = Integer.parseInt(currentRunPoint);
                    }
                }
            } else if (!isMale) {
                if (c.moveToFirst()) {
                    if ((age1 >= 16) && (age1 <= 20)) {
                        column = 10;
                        currentRunPoint = c.getString(column);
                        runPoints = Integer.parseInt(currentRunPoint);
                    } else if ((age1 >= 21) && (age1 <= 25)) {
                        column = 11;
                        currentRunPoint = c.getString(column);
                        runPoints = Integer.parseInt(currentRunPoint);
                    } else if ((age1 >= 26) && (age1 <= 30)) {
                        column = 12;
                        currentRunPoint = c.getString(column);
                        runPoints = Integer.parseInt(currentRunPoint);
                    } else if ((age1 >= 31) && (age1 <= 35)) {
                        column = 13;
                        currentRunPoint = c.getString(column);
                        runPoints = Integer.parseInt(currentRunPoint);
                    } else if ((age1 >= 36) && (age1 <= 40)) {
                        column = 14;
                        currentRunPoint = c.getString(column);
                        runPoints = Integer.parseInt(currentRunPoint);
                    } else if ((age1 >= 41) && (age1 <= 45)) {
                        column = 15;
                        currentRunPoint = c.getString(column);
                        runPoints = Integer.parseInt(currentRunPoint);
                    } else if ((age1 >= 46) && (age1 <= 50)) {
                        column = 16;
                        currentRunPoint = c.getString(column);
                        runPoints = Integer.parseInt(currentRunPoint);
                    } else if ((age1 >= 51)) {
                        column = 17;
                        currentRunPoint = c.getString(column);
                        runPoints = Integer.parseInt(currentRunPoint);
                    }
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return runPoints;
    }


    /**
     * Writes the male default labels, then installs the four inline bar listeners. The male branch
     * of the gender listener calls this again to put these listeners back after the female
     * listener classes.
     */
    public final void setupSeekBars() {
        ammoMinText.setText("62");
        ammoMaxText.setText("106");

        if (isAltitude) {
            runMinText.setText("03:51");
            runMaxText.setText("02:46");
            runEdit.setText("03:51");
            manufMinText.setText("03:25");
            manufMaxText.setText("02:15");
            manufEdit.setText("03:25");

        } else {
            runMinText.setText("03:45");
            runMaxText.setText("02:40");
            runEdit.setText("03:45");
            manufMinText.setText("03:17");
            manufMaxText.setText("02:07");
            manufEdit.setText("03:17");
        }
        // A maximum of 43 together with the offset of 17 in the listener gives ages from 17 to 60.
        ageSeekBar.setMax(43);
        ageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progres = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    progres = progress;
                    // The edit text shows the age as a number; saveGoal later stores this text as
                    // Age.
                    ageValue = progress + 17;
                    ageEdit.setText(String.valueOf(ageValue));
                    // The targets must be applied before scoring and before the event bars are
                    // reset, because the event listeners compute from runTargetSeconds,
                    // manufTargetSeconds and ammoMinReps.
                    applyTargetsForAge();
                    updateScore(CftSetGoalFragment.this);
                    // Each reset fires that bar's listener only if the bar was not already at 0,
                    // and each such call scores again. With all three bars at 0, the final score
                    // is 120.
                    runSeekBar.setProgress(0);
                    manufSeekBar.setProgress(0);
                    ammoSeekBar.setProgress(0);
                } catch (Exception e) {
                    // Failures are logged through StringUtils instead of printStackTrace as in the
                    // other listeners.
                    StringUtils.logException(e);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        runSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    runProgress = progress;
                    // Progress counts seconds faster than the band's slowest time. Example: a
                    // target of 225 and progress 65 give 160 seconds, which is 2 minutes 40
                    // seconds and is shown as "02:40", the max label of the male 16 to 20 standard
                    // band.
                    runTimeSeconds = runTargetSeconds - progress;
                    int hour = runTimeSeconds / 3600;
                    int min = (runTimeSeconds % 3600) / 60;
                    runMinutes = (runTimeSeconds % 3600) / 60;
                    runSeconds = runTimeSeconds % 60;
                    // A leading zero always prefixes the minutes, and the seconds get one when
                    // both are below 10. So 195 seconds shows "03:15" and 185 seconds shows
                    // "03:05".
                    if (runSeconds < 10 && min < 10)
                        runEdit.setText(String.valueOf("0" + runMinutes + ":0" + runSeconds));
                    else
                        runEdit.setText(String.valueOf("0" + runMinutes + ":" + runSeconds));
                    // Scoring runs on every progress change, so dragging the bar performs one
                    // database lookup per step.
                    updateScore(CftSetGoalFragment.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        ammoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progres = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    progres = progress;
                    ammoProgress = progress;
                    // Example: a band minimum of 62 and progress 10 give 72 reps. At the bar
                    // maximum of 44 this reaches 106, the max label.
                    ammoReps = ammoMinReps + ammoProgress;
                    ammoEdit.setText(String.valueOf(ammoReps));
                    updateScore(CftSetGoalFragment.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        manufSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    manufProgress = progress;
                    // Example: male 16 to 20 in standard mode has a target of 197; progress 70
                    // gives 127 seconds, shown as "02:07", which matches that band's max label.
                    manufTimeSeconds = manufTargetSeconds - progress;
                    int hour = manufTimeSeconds / 3600;
                    int min = (manufTimeSeconds % 3600) / 60;
                    manufMinutes = (manufTimeSeconds % 3600) / 60;
                    manufSeconds = manufTimeSeconds % 60;
                    if (manufSeconds < 10 && min < 10)
                        manufEdit.setText(String.valueOf("0" + manufMinutes + ":0" + manufSeconds));
                    else
                        manufEdit.setText(String.valueOf("0" + manufMinutes + ":" + manufSeconds));
                    updateScore(CftSetGoalFragment.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Inserts one row into the table that queryProfileCursor reads, under the keys onCreateView
     * later restores. Each save adds a row, and restore reads the newest one. A confirmation
     * dialog follows, and its close button moves to PftFragment.
     */
    public final void saveGoal() {
        ContentValues values = new ContentValues();
        // Age, run time, the ammo and manuf values and the score are stored as the edit texts. The
        // three progress values are stored as integers so restore can parse them back onto the
        // bars.
        values.put("Age", ageEdit.getText().toString());
        values.put("Run_Time", runEdit.getText().toString());
        values.put("Run_Total", runProgress);
        StringUtils.putText(runMinText, values, "Run_Min");
        StringUtils.putText(runMaxText, values, "Run_Max");
        StringUtils.putText(ammoMinText, values, "Pullup_Min");
        StringUtils.putText(ammoMaxText, values, "Pullup_Max");
        values.put("Amof_progress", ammoProgress);
        values.put("Ammof_cft", ammoEdit.getText().toString());
        values.put("Manuf_cft", manufEdit.getText().toString());
        StringUtils.putText(manufMinText, values, "Situp_Min");
        StringUtils.putText(manufMaxText, values, "Situp_Max");
        values.put("Manuf_progress", manufProgress);

        values.put("Gender", gender);
        // A second put under Fitness_FJ further down replaces this value.
        values.put("Fitness_FJ", fitnessType);
        values.put("Minute_run", runMinutes);
        values.put("Second_run", runSeconds);
        values.put("Minute_mnuf", manufMinutes);
        values.put("Seconds_manuf", manufSeconds);
        // ContentValues keeps one value per key, so fitnessTypeToSave is what is stored under
        // Fitness_FJ.
        values.put("Fitness_FJ", fitnessTypeToSave);
        values.put("Score", scoreEdit.getText().toString());

        Uri uri = ProviderContract.tableUri(1);
        try {
            // If the insert throws, the catch skips the dialog and the share-label call, so the
            // user gets no confirmation.
            getActivity().getContentResolver().insert(uri, values);
            LayoutInflater inflater1 = getActivity().getLayoutInflater();
            final View dialoglayout = inflater1.inflate(R.layout.dialog_save, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            final AlertDialog saveDialog = alertDialogBuilder.create();
            saveDialog.setCancelable(true);
            // Zero padding lets the inflated layout fill the whole dialog.
            saveDialog.setView(dialoglayout, 0, 0, 0, 0);
            saveDialog.show();
            TextView title = (TextView) dialoglayout.findViewById(R.id.error);
            String msg = "CFT goal set successfully. Start your Activity.";
            title.setText(msg);
            TextView close = (TextView) dialoglayout.findViewById(R.id.bClose);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveDialog.dismiss();
                    // These views belong to the activity, not to this fragment. On close they are
                    // restyled so the activity tab looks selected and the set-goal tab does not.
                    ImageView set = (ImageView) getActivity().findViewById(R.id.iv_setgoal);
                    ImageView act = (ImageView) getActivity().findViewById(R.id.iv_activity);
                    ImageView his = (ImageView) getActivity().findViewById(R.id.iv_history);
                    ImageView compare = (ImageView) getActivity().findViewById(R.id.iv_graph);

                    TextView setText = (TextView) getActivity().findViewById(R.id.tv_setGoal);
                    TextView actText = (TextView) getActivity().findViewById(R.id.tv_activity);
                    TextView hisText = (TextView) getActivity().findViewById(R.id.tv_history);
                    TextView compareText = (TextView) getActivity().findViewById(R.id.tv_compare);
                    TextView tvCft = (TextView) getActivity().findViewById(R.id.tv_cft);
                    TextView tvPft = (TextView) getActivity().findViewById(R.id.tv_pft);

                    tvPft.setTextColor(Color.parseColor("#000000"));
                    tvCft.setTextColor(Color.parseColor("#AAAAAA"));
                    set.setImageResource(R.drawable.ic_setgoal_unselect);
                    his.setImageResource(R.drawable.ic_history);
                    act.setImageResource(R.drawable.ic_activity_selected);
                    compare.setImageResource(R.drawable.ic_compare);
                    setText.setTextColor(Color.parseColor("#929292"));
                    actText.setTextColor(Color.parseColor("#ffffff"));
                    hisText.setTextColor(Color.parseColor("#929292"));
                    compareText.setTextColor(Color.parseColor("#929292"));
                    // Four flags in the default preferences record the activity tab as the current
                    // one; each edit is committed on its own.
                    android.preference.PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isActivity", true).commit();
                    android.preference.PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isSetGoal", false).commit();
                    android.preference.PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isHistory", false).commit();
                    android.preference.PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isCompare", false).commit();
                    Fragment nextFragment = new PftFragment();
                    final Bundle args = new Bundle();
                    // The next fragment gets the same altitude flag, so it opens in the mode the
                    // goal was set in.
                    args.putBoolean("is Altitude", isAltitude);
                    nextFragment.setArguments(args);
                    FragmentManager fragmentManager = CftSetGoalFragment.this.getParentFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.contentFrame, nextFragment);
                    // commitAllowingStateLoss lets the switch go ahead even after the activity has
                    // saved its state, where commit would throw.
                    fragmentTransaction.commitAllowingStateLoss();
                    tvPft.setBackgroundResource(R.drawable.text_view_bg);
                    tvCft.setBackgroundResource(R.drawable.card_bg_black);
                }
            });
            getActivity();
            CmsContract.getShareLabel(10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     * Apply the run, ammo lift and manuf limits of the current age band
     * */
    public final void applyTargetsForAge() {
        // Each band sets the min label (the slowest time or the fewest reps), the max label (the
        // best value), the edit texts, the target seconds, the bar maxima and ammoMinReps. A bar
        // maximum is the gap between the two labels, so the full bar reaches the max label. Bar
        // progress is left alone, so callers reset the bars themselves.
        if (isMale) {
            scoreEdit.setText("0");
            // An age under 16 matches no band and keeps every value from the previous call, except
            // that the score text is still set to "0".
            if (ageValue >= 16 && ageValue <= 20) {
                if (isAltitude) {
                    runMinText.setText("03:51");
                    runMaxText.setText("02:46");
                    runEdit.setText("03:51");
                    // The target equals the min label in seconds: 3 minutes 51 seconds is 231. The
                    // run maximum of 65 is 231 minus 166, the seconds of "02:46".
                    runTargetSeconds = 231;
                    runSeekBar.setMax(65);
                    manufMinText.setText("03:25");
                    manufMaxText.setText("02:15");
                    manufEdit.setText("03:25");
                    manufTargetSeconds = 205;
                }
                else {
                    runMinText.setText("03:45");
                    runMaxText.setText("02:40");
                    runEdit.setText("03:45");
                    runTargetSeconds = 225;
                    runSeekBar.setMax(65);
                    manufMinText.setText("03:17");
                    manufMaxText.setText("02:07");
                    manufEdit.setText("03:17");
                    manufTargetSeconds = 197;
                }
                // One maximum fits both modes here, since 205 minus 135 and 197 minus 127 are both
                // 70.
                manufSeekBar.setMax(70);
                ammoMinText.setText("62");
                ammoMaxText.setText("106");
                ammoEdit.setText("62");
                ammoMinReps=62;
                // 106 minus 62 gives 44, so the full ammo bar reaches the max label.
                ammoSeekBar.setMax(44);
            } else if (ageValue >= 21 && ageValue <= 25) {
                if (isAltitude) {
                    runMinText.setText("03:51");
                    runMaxText.setText("02:44");
                    runEdit.setText("03:51");
                    runTargetSeconds = 231;
                    // 231 minus 164 and 225 minus 158 both give 67, so the run maximum is shared
                    // by both modes.
                    runSeekBar.setMax(67);
                    manufMinText.setText("03:26");
                    manufMaxText.setText("02:12");
                    manufEdit.setText("03:26");
                    manufTargetSeconds = 206;
                }
                else {
                    runMinText.setText("03:45");
                    runMaxText.setText("02:38");
                    runEdit.setText("03:45");
                    runTargetSeconds = 225;
                    runSeekBar.setMax(67);
                    manufMinText.setText("03:18");
                    manufMaxText.setText("02:04");
                    manufEdit.setText("03:18");
                    manufTargetSeconds = 198;
                }
                manufSeekBar.setMax(74);
                ammoMinText.setText("67");
                ammoMaxText.setText("115");
                ammoEdit.setText("67");
                ammoMinReps=67;
                // 115 minus 67 gives 48 reps of range for this band.
                ammoSeekBar.setMax(48);
            } else if (ageValue >= 26 && ageValue <= 30) {
                if (isAltitude) {
                    runMinText.setText("03:54");
                    runMaxText.setText("02:45");
                    runEdit.setText("03:54");
                    runTargetSeconds = 234;
                    runSeekBar.setMax(69);
                    manufMinText.setText("03:30");
                    manufMaxText.setText("02:13");
                    manufEdit.setText("03:30");
                    manufTargetSeconds = 210;
                }
                else {
                    runMinText.setText("03:48");
                    runMaxText.setText("02:39");
                    runEdit.setText("03:48");
                    runTargetSeconds = 228;
                    runSeekBar.setMax(69);
                    manufMinText.setText("03:22");
                    manufMaxText.setText("02:05");
                    manufEdit.setText("03:22");
                    manufTargetSeconds = 202;
                }
                manufSeekBar.setMax(77);
                ammoMinText.setText("67");
                ammoMaxText.setText("116");
                ammoEdit.setText("67");
                ammoMinReps=67;
                ammoSeekBar.setMax(49);

            } else if (ageValue >= 31 && ageValue <= 35) {
                if (isAltitude){
                    runMinText.setText("03:57");
                    runMaxText.setText("02:48");
                    runEdit.setText("03:57");
                    runTargetSeconds = 237;
                    runSeekBar.setMax(69);
                    manufMinText.setText("03:38");
                    manufMaxText.setText("02:18");
                    manufEdit.setText("03:38");
                    manufTargetSeconds = 218;
                }
                else {
                    runMinText.setText("03:51");
                    runMaxText.setText("02:42");
                    runEdit.setText("03:51");
                    runTargetSeconds = 231;
                    runSeekBar.setMax(69);
                    manufMinText.setText("03:30");
                    manufMaxText.setText("02:10");
                    manufEdit.setText("03:30");
                    manufTargetSeconds = 210;
                }
                manufSeekBar.setMax(80);
                ammoMinText.setText("67");
                ammoMaxText.setText("120");
                ammoEdit.setText("67");
                ammoMinReps=67;
                ammoSeekBar.setMax(53);

            } else if (ageValue >= 36 && ageValue <= 40) {
                if (isAltitude){
                    runMinText.setText("04:04");
                    runMaxText.setText("02:51");
                    runEdit.setText("04:04");
                    runTargetSeconds = 244;
                    runSeekBar.setMax(73);
                    manufMinText.setText("03:50");
                    manufMaxText.setText("02:24");
                    manufEdit.setText("03:50");
                    manufTargetSeconds = 230;
                }
                else {
                    runMinText.setText("03:58");
                    runMaxText.setText("02:45");
                    runEdit.setText("03:58");
                    runTargetSeconds = 238;
                    runSeekBar.setMax(73);
                    manufMinText.setText("03:42");
                    manufMaxText.setText("02:16");
                    manufEdit.setText("03:42");
                    manufTargetSeconds = 222;
                }
                manufSeekBar.setMax(86);
                ammoMinText.setText("67");
                ammoMaxText.setText("110");
                ammoEdit.setText("67");
                ammoMinReps=67;
                ammoSeekBar.setMax(43);

            } else if (ageValue >= 41 && ageValue <= 45) {
                if (isAltitude) {
                    runMinText.setText("04:17");
                    runMaxText.setText("02:58");
                    runEdit.setText("04:17");
                    runTargetSeconds = 257;
                    runSeekBar.setMax(79);
                    manufMinText.setText("04:07");
                    manufMaxText.setText("02:31");
                    manufEdit.setText("04:07");
                    manufTargetSeconds = 247;
                }
                else {
                    runMinText.setText("04:11");
                    runMaxText.setText("02:52");
                    runEdit.setText("04:11");
                    runTargetSeconds = 251;
                    runSeekBar.setMax(79);
                    manufMinText.setText("03:59");
                    manufMaxText.setText("02:23");
                    manufEdit.setText("03:59");
                    manufTargetSeconds = 239;
                }
                manufSeekBar.setMax(96);
                ammoMinText.setText("66");
                ammoMaxText.setText("106");
                ammoEdit.setText("66");
                ammoMinReps=66;
                ammoSeekBar.setMax(40);

            } else if (ageValue >= 46 && ageValue <= 50) {
                if (isAltitude) {
                    runMinText.setText("04:34");
                    runMaxText.setText("03:07");
                    runEdit.setText("04:34");
                    runTargetSeconds = 274;
                    runSeekBar.setMax(87);
                    manufMinText.setText("04:22");
                    manufMaxText.setText("02:48");
                    manufEdit.setText("04:22");
                    manufTargetSeconds = 262;
                } else {
                    runMinText.setText("04:28");
                    runMaxText.setText("03:01");
                    runEdit.setText("04:28");
                    runTargetSeconds = 268;
                    runSeekBar.setMax(87);
                    manufMinText.setText("04:14");
                    manufMaxText.setText("02:40");
                    manufEdit.setText("04:14");
                    manufTargetSeconds = 254;
                }
                manufSeekBar.setMax(94);
                ammoMinText.setText("65");
                ammoMaxText.setText("100");
                ammoEdit.setText("65");
                ammoMinReps=65;
                ammoSeekBar.setMax(35);

            } else if (ageValue >= 51) {
                if (isAltitude){
                    runMinText.setText("05:11");
                    runMaxText.setText("03:11");
                    runEdit.setText("05:11");
                    runTargetSeconds = 311;
                    // Here the two modes need different run maxima: 311 minus 191 gives 120, while
                    // 307 minus 185 gives 122 in the else branch.
                    runSeekBar.setMax(120);
                    manufMinText.setText("05:17");
                    manufMaxText.setText("03:00");
                    manufEdit.setText("05:17");
                    manufTargetSeconds = 317;
                }
                else {
                    runMinText.setText("05:07");
                    runMaxText.setText("03:05");
                    runEdit.setText("05:07");
                    runTargetSeconds = 307;
                    runSeekBar.setMax(122);
                    manufMinText.setText("05:09");
                    manufMaxText.setText("02:52");
                    manufEdit.setText("05:09");
                    manufTargetSeconds = 309;
                }
                // 317 minus 180 and 309 minus 172 both give 137.
                manufSeekBar.setMax(137);
                ammoMinText.setText("16");
                ammoMaxText.setText("95");
                ammoEdit.setText("16");
                ammoMinReps=16;
                // 95 minus 16 gives 79, the widest ammo range among the male bands.
                ammoSeekBar.setMax(79);
            }

        } else if (!isMale) {
            // The female bands mirror the male ones, with their own times and rep counts.
            scoreEdit.setText("0");
            if (ageValue >= 16 && ageValue <= 20) {
                if (isAltitude){
                    runMinText.setText("04:42");
                    runMaxText.setText("03:25");
                    runEdit.setText("04:42");
                    runTargetSeconds = 282;
                    // 282 minus 205, the seconds of "03:25", gives 77; the standard branch, 276
                    // minus 199, gives the same.
                    runSeekBar.setMax(77);
                    manufMinText.setText("05:01");
                    manufMaxText.setText("03:03");
                    manufEdit.setText("05:01");
                    manufTargetSeconds = 301;}
                else {
                    runMinText.setText("04:36");
                    runMaxText.setText("03:19");
                    runEdit.setText("04:36");
                    runTargetSeconds = 276;
                    runSeekBar.setMax(77);
                    manufMinText.setText("04:53");
                    manufMaxText.setText("02:55");
                    manufEdit.setText("04:53");
                    manufTargetSeconds = 293;
                }
                // 301 minus 183 and 293 minus 175 both give 118.
                manufSeekBar.setMax(118);
                ammoMinText.setText("30");
                ammoMaxText.setText("66");
                ammoEdit.setText("30");
                ammoMinReps=30;
                ammoSeekBar.setMax(36);

            } else if (ageValue >= 21 && ageValue <= 25) {
                if (isAltitude) {
                    runMinText.setText("04:47");
                    runMaxText.setText("03:19");
                    runEdit.setText("04:47");
                    runTargetSeconds = 287;
                    runSeekBar.setMax(88);
                    manufMinText.setText("04:42");
                    manufMaxText.setText("02:53");
                    manufEdit.setText("04:42");
                    manufTargetSeconds = 282;
                }
                else {
                    runMinText.setText("04:41");
                    runMaxText.setText("03:13");
                    runEdit.setText("04:41");
                    runTargetSeconds = 281;
                    runSeekBar.setMax(88);
                    manufMinText.setText("04:34");
                    manufMaxText.setText("02:45");
                    manufEdit.setText("04:34");
                    manufTargetSeconds = 274;
                }
                manufSeekBar.setMax(109);
                ammoMinText.setText("30");
                ammoMaxText.setText("74");
                ammoEdit.setText("30");
                ammoMinReps=30;
                ammoSeekBar.setMax(44);

            } else if (ageValue >= 26 && ageValue <= 30) {
                if (isAltitude) {
                    runMinText.setText("04:51");
                    runMaxText.setText("03:16");
                    runEdit.setText("04:51");
                    runTargetSeconds = 291;
                    runSeekBar.setMax(95);
                    manufMinText.setText("04:48");
                    manufMaxText.setText("02:50");
                    manufEdit.setText("04:48");
                    manufTargetSeconds = 288;
                }
                else {
                    runMinText.setText("04:45");
                    runMaxText.setText("03:10");
                    runEdit.setText("04:45");
                    runTargetSeconds = 285;
                    runSeekBar.setMax(95);
                    manufMinText.setText("04:40");
                    manufMaxText.setText("02:42");
                    manufEdit.setText("04:40");
                    manufTargetSeconds = 280;
                }
                manufSeekBar.setMax(118);
                ammoMinText.setText("30");
                ammoMaxText.setText("75");
                ammoEdit.setText("30");
                ammoMinReps=30;
                ammoSeekBar.setMax(45);

            } else if (ageValue >= 31 && ageValue <= 35) {
                if (isAltitude) {
                    runMinText.setText("04:52");
                    runMaxText.setText("03:18");
                    runEdit.setText("04:52");
                    runTargetSeconds = 292;
                    runSeekBar.setMax(94);
                    manufMinText.setText("04:52");
                    manufMaxText.setText("02:57");
                    manufEdit.setText("04:52");
                    manufTargetSeconds = 292;
                }
                else {
                    runMinText.setText("04:46");
                    runMaxText.setText("03:12");
                    runEdit.setText("04:46");
                    runTargetSeconds = 286;
                    runSeekBar.setMax(94);
                    manufMinText.setText("04:44");
                    manufMaxText.setText("02:49");
                    manufEdit.setText("04:44");
                    manufTargetSeconds = 284;
                }
                manufSeekBar.setMax(115);
                ammoMinText.setText("30");
                ammoMaxText.setText("72");
                ammoEdit.setText("30");
                ammoMinReps=30;
                ammoSeekBar.setMax(42);

            } else if (ageValue >= 36 && ageValue <= 40) {
                if (isAltitude) {
                    runMinText.setText("05:01");
                    runMaxText.setText("03:24");
                    runEdit.setText("05:01");
                    runTargetSeconds = 301;
                    runSeekBar.setMax(97);
                    manufMinText.setText("05:04");
                    manufMaxText.setText("03:02");
                    manufEdit.setText("05:04");
                    manufTargetSeconds = 304;
                }
                else {
                    runMinText.setText("04:55");
                    runMaxText.setText("03:18");
                    runEdit.setText("04:55");
                    runTargetSeconds = 295;
                    runSeekBar.setMax(97);
                    manufMinText.setText("04:56");
                    manufMaxText.setText("02:54");
                    manufEdit.setText("04:56");
                    manufTargetSeconds = 296;
                }
                manufSeekBar.setMax(122);
                ammoMinText.setText("30");
                ammoMaxText.setText("70");
                ammoEdit.setText("30");
                ammoMinReps=30;
                ammoSeekBar.setMax(40);

            } else if (ageValue >= 41 && ageValue <= 45) {
                if (isAltitude) {
                    runMinText.setText("05:04");
                    runMaxText.setText("03:31");
                    runEdit.setText("05:04");
                    runTargetSeconds = 304;
                    runSeekBar.setMax(93);
                    manufMinText.setText("05:09");
                    manufMaxText.setText("03:06");
                    manufEdit.setText("05:09");
                    manufTargetSeconds = 309;
                }
                else {
                    runMinText.setText("04:58");
                    runMaxText.setText("03:25");
                    runEdit.setText("04:58");
                    runTargetSeconds = 298;
                    runSeekBar.setMax(93);
                    manufMinText.setText("05:01");
                    manufMaxText.setText("02:58");
                    manufEdit.setText("05:01");
                    manufTargetSeconds = 301;
                }
                manufSeekBar.setMax(123);
                ammoMinText.setText("28");
                ammoMaxText.setText("62");
                ammoEdit.setText("28");
                ammoMinReps=28;
                ammoSeekBar.setMax(34);

            } else if (ageValue >= 46 && ageValue <= 50) {
                if (isAltitude) {
                    runMinText.setText("05:32");
                    runMaxText.setText("03:45");
                    runEdit.setText("05:32");
                    runTargetSeconds = 332;
                    runSeekBar.setMax(107);
                    manufMinText.setText("05:14");
                    manufMaxText.setText("03:43");
                    manufEdit.setText("05:14");
                    manufTargetSeconds = 314;
                }
                else {
                    runMinText.setText("05:26");
                    runMaxText.setText("03:39");
                    runEdit.setText("05:26");
                    runTargetSeconds = 326;
                    runSeekBar.setMax(107);
                    manufMinText.setText("05:06");
                    manufMaxText.setText("03:35");
                    manufEdit.setText("05:06");
                    manufTargetSeconds = 306;
                }
                // 314 minus 223 and 306 minus 215 both give 91 seconds of manuf range.
                manufSeekBar.setMax(91);
                ammoMinText.setText("26");
                ammoMaxText.setText("53");
                ammoEdit.setText("26");
                ammoMinReps=26;
                ammoSeekBar.setMax(27);

            } else if (ageValue >= 51) {
                if (isAltitude) {
                    runMinText.setText("05:58");
                    runMaxText.setText("04:01");
                    runEdit.setText("05:58");
                    runTargetSeconds = 358;
                    runSeekBar.setMax(117);
                    manufMinText.setText("05:41");
                    manufMaxText.setText("03:52");
                    manufEdit.setText("05:41");
                    manufTargetSeconds = 341;


                }
                else {
                    runMinText.setText("05:52");
                    runMaxText.setText("03:55");
                    runEdit.setText("05:52");
                    runTargetSeconds = 352;
                    runSeekBar.setMax(117);
                    manufMinText.setText("05:33");
                    manufMaxText.setText("03:44");
                    manufEdit.setText("05:33");
                    manufTargetSeconds = 333;
                }
                manufSeekBar.setMax(109);
                ammoMinText.setText("6");
                ammoMaxText.setText("44");
                ammoEdit.setText("6");
                ammoMinReps=6;
                // 44 minus 6 gives 38, so the full bar reaches 44 reps.
                ammoSeekBar.setMax(38);

            }

        }
    }

    /**
     * Pushes the saved profile values back into the widgets in a set order, because bar changes
     * fire listeners that rewrite labels, edit texts and the score. Any exception stops the rest
     * and is logged.
     */
    public final void restoreSavedValues() {
        try {
            scoreEdit.setText(String.valueOf(savedScore));
            scoreProgressBar.setProgress(savedScore);
            ageEdit.setText(String.valueOf(savedAge));
            // Age goes first, since its listener applies the band and zeroes the event bars. The
            // labels and event bars set after it are then the ones that stay.
            ageSeekBar.setProgress(savedAge - 17);
            // This text stays only if the run bar's progress does not change below; otherwise the
            // run listener rewrites it from the progress and scores again.
            runEdit.setText(savedRunTime);
            runSeekBar.setProgress(savedRunProgress);
            // The saved labels replace the band labels the age listener has just written.
            runMinText.setText(String.valueOf(savedRunMin));
            runMaxText.setText(String.valueOf(savedRunMax));
            ammoMinText.setText(String.valueOf(savedPullupMin));
            ammoMaxText.setText(String.valueOf(savedPullupMax));
            // Restoring a nonzero ammo progress fires the ammo listener, which recomputes ammoReps
            // from the band minimum and replaces the score shown above.
            ammoSeekBar.setProgress(savedAmmoProgress);
            manufMinText.setText(savedSitupMin);
            manufMaxText.setText(savedSitupMax);
            manufSeekBar.setProgress(savedManufProgress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Ids 1, 3 and 4 give ranges of 17 to 50, the ammo label range, and 50 to 100; other ids keep
     * the picker's defaults. Both ammo labels are parsed for every id, so a non-numeric label
     * throws before anything is shown. The tag carries the id, and value changes go to
     * PickerValueListener3 along with the ammo bounds.
     */
    public void showNumberPicker(final int id1) {
        NumberPicker numberPicker = new NumberPicker(getActivity());
        int min = Integer.parseInt(ammoMinText.getText().toString());
        int max = Integer.parseInt(ammoMaxText.getText().toString());
        numberPicker.setTag(id1);
        switch (id1) {
            case 1:
                numberPicker.setMaxValue(50);
                numberPicker.setMinValue(17);

                break;

            case 3:
                numberPicker.setMaxValue(max);
                numberPicker.setMinValue(min);
                break;

            case 4:
                numberPicker.setMaxValue(100);
                numberPicker.setMinValue(50);
                break;
        }
        // The listener gets the same min and max that were parsed from the ammo labels, whichever
        // id was passed.
        numberPicker.setOnValueChangedListener(new PickerValueListener3(CftSetGoalFragment.this, min, max));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(numberPicker);
        builder.setNegativeButton(android.R.string.cancel, new NoOpClickListenerOne(CftSetGoalFragment.this));
        builder.setPositiveButton(android.R.string.ok, new NoOpClickListenerTwo(CftSetGoalFragment.this));
        builder.show();
    }

    /**
     * Opens a text dialog for a manuf time as minutes and seconds. A valid entry becomes bar
     * progress, and the bar listener then derives the time, text and score. Invalid entries open
     * an error dialog that leads back here.
     */
    public void showManufTimeDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(
                getActivity(), R.style.AlertDialogCustom);

        final EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_CLASS_DATETIME);
        input.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        input.setHint("00:00");
        try {

            // The dialog starts with the current manuf text and the cursor at its end.
            String manufTime = manufEdit.getText().toString().trim();
            input.setText(manufTime);
            input.setSelection(input.getText().length());

        } catch (Exception e) {
            e.printStackTrace();
        }
        alert.setView(input);
        alert.setIcon(R.drawable.ic_manuf);
        alert.setTitle("Enter your runtime.");
        alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String manufTime = input.getText().toString();
                try {
                    String m = manufTime;
                    String s = manufTime;
                    int min, max;
                    if (manufTime.contains(":")) {
                        // Only the first two characters of each label are read, which are the
                        // minutes of an "mm:ss" label: "03:17" gives 3 and "02:07" gives 2.
                        min = Integer.parseInt(manufMinText.getText().subSequence(0, 2).toString());
                        max = Integer.parseInt(manufMaxText.getText().subSequence(0, 2).toString());
                        // Text with nothing after the colon throws on the index, and the catch
                        // ends the tap without a message.
                        String[] totalTime = manufTime.split(":");
                        m = totalTime[0];
                        s = totalTime[1];
                        // the min label holds the slower time, so its minutes are the upper bound
                        if (Integer.parseInt(s) < 60 && Integer.parseInt(m) >= max && Integer.parseInt(m) <= min
                                && Integer.parseInt(m) * 60 + Integer.parseInt(s) <= manufTargetSeconds) {
                            // Example: with labels 03:17 and 02:07 and a target of 197, an entry
                            // of "2:30" is 150 seconds and gives progress 47; the listener then
                            // shows "02:30". An entry of "3:20" is 200 seconds, above the target,
                            // and is rejected.
                            int sec = Integer.parseInt(m)*60+Integer.parseInt(s);
                            int progres = (manufTargetSeconds - (sec));
                            if (Integer.parseInt(s) < 10 && Integer.parseInt(m) < 10)
                                manufEdit.setText(String.valueOf("0" + Integer.parseInt(m) + ":" + "0"+Integer.parseInt(s)));
                            else if (Integer.parseInt(s) < 10 && Integer.parseInt(m) > 10)
                                manufEdit.setText(String.valueOf(Integer.parseInt(m) + ":" + "0" + Integer.parseInt(s)));
                            else if (Integer.parseInt(s) >= 10 && Integer.parseInt(m) < 10)
                                manufEdit.setText(String.valueOf("0" + Integer.parseInt(m) + ":" + Integer.parseInt(s)));
                            else
                                manufEdit.setText(String.valueOf(Integer.parseInt(m) + ":" + Integer.parseInt(s)));
                            // setProgress holds the value inside 0 to max. When the progress
                            // changes, the bar listener rewrites manufEdit and replaces the text
                            // set above. On the fast side only the minutes are range-checked: with labels 03:17 and
                            // 02:07, an entry of 02:00 gives progress 77, the bar holds it at 70,
                            // and 02:07 is shown.
                            manufSeekBar.setProgress(progres);

                        } else {
                            // Out-of-range input shows the band's two labels. The error dialog's
                            // OK reopens this input dialog.
                            String manufMin = manufMinText.getText().toString().trim();
                            String manufMax = manufMaxText.getText().toString().trim();
                            showManufRangeError(manufMin, manufMax);
                        }
                    } else {
                        String manufMin = manufMinText.getText().toString().trim();
                        String manufMax = manufMaxText.getText().toString().trim();
                        showManufRangeError(manufMin, manufMax);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        });

        alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Cancel leaves the bar, the text and the score as they were.
                dialog.cancel();
            }
        });

        alert.show();
    }


    /**
     * Works like showManufTimeDialog, but checks against the run labels and runTargetSeconds and
     * sets the run bar.
     */
    public void showRunTimeDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(
                getActivity(), R.style.AlertDialogCustom);

        final EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_CLASS_DATETIME);
        input.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        input.setHint("00:00");
        try {
            String runTime = runEdit.getText().toString().trim();
            input.setText(runTime);
            input.setSelection(input.getText().length());
            // Only this dialog sets the input text colour, taken from R.color.title.
            input.setTextColor(ContextCompat.getColor(getActivity(), R.color.title));
        } catch (Exception e) {
            e.printStackTrace();
        }
        alert.setView(input);
        alert.setIcon(R.drawable.ic_new_fitness_v);
        alert.setTitle("Enter your runtime.");
        alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String runTime = input.getText().toString();
                try {
                    String m = runTime;
                    String s = runTime;
                    int min, max;
                    if (runTime.contains(":")) {
                        // With labels 03:45 and 02:40, the minutes read are 3 and 2, so only
                        // entries with 2 or 3 minutes pass the range check.
                        min = Integer.parseInt(runMinText.getText().subSequence(0, 2).toString());
                        max = Integer.parseInt(runMaxText.getText().subSequence(0, 2).toString());
                        String[] totalTime = runTime.split(":");
                        m = totalTime[0];
                        s = totalTime[1];
                        // the min label holds the slower time, so its minutes are the upper bound
                        if (Integer.parseInt(s) < 60 && Integer.parseInt(m) >= max && Integer.parseInt(m) <= min
                                && Integer.parseInt(m) * 60 + Integer.parseInt(s) <= runTargetSeconds) {
                            // Example: an entry of "3:00" is 180 seconds and gives progress 45.
                            // The listener computes 225 minus 45, which is 180, and shows "03:00".
                            int sec = Integer.parseInt(m) * 60 + Integer.parseInt(s);
                            int progres = runTargetSeconds - (sec);
                            if (Integer.parseInt(s) < 10 && Integer.parseInt(m) < 10)
                                runEdit.setText(String.valueOf("0" + Integer.parseInt(m) + ":" + "0" + Integer.parseInt(s)));
                            else if (Integer.parseInt(s) < 10 && Integer.parseInt(m) > 10)
                                runEdit.setText(String.valueOf(Integer.parseInt(m) + ":" + "0" + Integer.parseInt(s)));
                            else if (Integer.parseInt(s) >= 10 && Integer.parseInt(m) < 10)
                                runEdit.setText(String.valueOf("0" + Integer.parseInt(m) + ":" + Integer.parseInt(s)));
                            else
                                runEdit.setText(String.valueOf(Integer.parseInt(m) + ":" + Integer.parseInt(s)));
                            // Progress above the bar maximum is clamped. With a target of 225 and
                            // a maximum of 65, "2:10" gives progress 95, and the bar holds it at
                            // 65, which shows "02:40".
                            runSeekBar.setProgress(progres);

                        } else {
                            String runMin = runMinText.getText().toString().trim();
                            String runMax = runMaxText.getText().toString().trim();
                            showRunRangeError(runMin, runMax);
                        }
                    } else {
                        // Input without a colon is treated as out of range and gets the same error
                        // dialog.
                        String runMin = runMinText.getText().toString().trim();
                        String runMax = runMaxText.getText().toString().trim();
                        showRunRangeError(runMin, runMax);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        });

        alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.show();
    }

    /**
     * Keeps the menu and shows only the save item; the null checks let a menu resource without one
     * of the items still load.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        inflater.inflate(R.menu.pftcft_setgoal_menu, menu);
        MenuItem saveItem = menu.findItem(R.id.action_save);
        MenuItem shareItem = menu.findItem(R.id.action_share);
        MenuItem deleteItem = menu.findItem(R.id.action_delete);
        if (saveItem != null) {
            saveItem.setVisible(true);
        }
        if (shareItem != null) {
            shareItem.setVisible(false);
        }
        if (deleteItem != null) {
            deleteItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save item calls the same saveGoal as the toolbar icon and reports the event as
        // handled; everything else returns false.
        if (item.getItemId() == R.id.action_save) {
            saveGoal();
            return true;
        }
        return false;
    }

    /**
     * Names the band's run labels in the message. OK reopens the run dialog, so the user goes
     * round until the entry is valid or the dialog is cancelled.
     */
    public void showRunRangeError(String runMin, String runMax) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(
                    getActivity(), R.style.AlertDialogCustom);
            alert.setMessage("Please enter valid data between " + runMin + " and " + runMax + ".").setCancelable(true).setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            showRunTimeDialog();
                        }
                    });

            final AlertDialog alertmsg = alert.create();
            alertmsg.setTitle("Invalid data.");
            alertmsg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showRunRangeError for manuf, with OK reopening the manuf dialog.
     */
    public void showManufRangeError(String manufMin, String manufMax) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(
                    getActivity(), R.style.AlertDialogCustom);
            alert.setMessage("Please enter valid data between " + manufMin + " and " + manufMax + ".").setCancelable(true).setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            showManufTimeDialog();
                        }
                    });

            final AlertDialog alertmsg = alert.create();
            alertmsg.setTitle("Invalid data.");
            alertmsg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries four tables on every tap, then dispatches on the view id. The cursors are closed
     * after the switch when no exception occurs.
     */
    @Override
    public void onClick(View view) {
        Cursor scoreCursor = queryScoreCursor();
        Cursor profileCursor = queryProfileCursor();
        Cursor history = getActivity().getContentResolver().query(ProviderContract.tableUri(2), null, null, null, null);
        Cursor indoorTracking = getActivity().getContentResolver().query(ProviderContract.tableUri(3), null, null, null, null);

        try {
            switch (view.getId()) {
                case R.id.iv_activity:
                    if (scoreCursor.getCount() > 0 && profileCursor.getCount() > 0) {
                    }
                    break;
                case R.id.info_btn:
                    // Show the details dialog
                    DialogFragment f = new PftInfoDialog();
                    // The info dialog gets the altitude flag, so it describes the same mode as
                    // this screen.
                    Bundle infoArgs = new Bundle();
                    infoArgs.putBoolean("is Altitude", isAltitude);
                    f.setArguments(infoArgs);
                    Context context = getActivity();
                    // The masked screen size is compared with 4 and with the large size class. On
                    // screens in neither class, the dialog gets style 2 with R.style.customDialog.
                    boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
                    boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
                    boolean xlarge1 = (xlarge || large);
                    if (xlarge1 == false) f.setStyle(2, R.style.customDialog);
                    f.show(getActivity().getSupportFragmentManager(), "Details");
                    break;
                // The age edit and the age label open picker 1; the ammo edit and icon open picker
                // 3; the run and manuf edits and icons open their time dialogs.
                case R.id.etAge_cft:
                    showNumberPicker(1);
                    break;

                case R.id.tvAge_cft:
                    showNumberPicker(1);
                    break;

                case R.id.etRun_cft:
                    showRunTimeDialog();
                    break;
                case R.id.ivRun_cft:
                    showRunTimeDialog();
                    break;
                case R.id.etAmmo_cft:
                    showNumberPicker(3);
                    break;
                case R.id.ivAmmo_cft:
                    showNumberPicker(3);
                    break;
                case R.id.etManuf_cft:
                    showManufTimeDialog();
                    break;
                case R.id.ivManuf_cft:
                    showManufTimeDialog();
                    break;
                case R.id.iv_history:
                    if (history.getCount() > 0 && indoorTracking.getCount() > 0) {
                    }
                    break;
            }
            profileCursor.close();
            indoorTracking.close();
            history.close();
            scoreCursor.close();
        } catch (Exception e) {
            // Exceptions are logged through StringUtils; the cursors closed above are skipped when
            // the switch throws.
            StringUtils.logException(e);
        }
    }


    /*
     * Query the content provider tables
     */
    public final Cursor queryScoreCursor() {
        // Table 0 holds the score rows, whose Push_Min column decides in onCreateView whether the
        // profile is restored.
        Uri query = ProviderContract.tableUri(0);
        return getActivity().getContentResolver().query(query, null, null, null, null);
    }

    /**
     * Table 1 is the profile table; saveGoal inserts into it and onCreateView restores from its
     * last row.
     */
    public final Cursor queryProfileCursor() {
        Uri query = ProviderContract.tableUri(1);
        return getActivity().getContentResolver().query(query, null, null, null, null);
    }


    /**
     * Handles the exercise read result by walking every row of the result cursor and collecting
     * one ScoreValue per row. The cursor is closed in finally even if a row fails.
     */
    public final HealthResultHolder.ResultListener<HealthDataResolver.ReadResult> mListener = new HealthResultHolder.ResultListener() {
        @Override
        public void onResult(HealthResultHolder.BaseResult baseResult) {
            Cursor cursor = null;
            HealthDataResolver.ReadResult result = (HealthDataResolver.ReadResult) baseResult;
            ArrayList<ScoreValue> todoList = new ArrayList<>();
            try {

                cursor = result.getResultCursor();

                if (cursor != null) {
                    while (cursor.moveToNext()) {

                        ScoreValue todoData = new ScoreValue();
                        // getColumnIndex gives -1 for a property missing from the result, and
                        // reading index -1 throws into the catch below, which logs it.
                        int distance1 = cursor.getInt(cursor.getColumnIndex("distance"));
                        int duration = cursor.getInt(cursor.getColumnIndex("duration"));
                        String endTime = cursor.getString(cursor.getColumnIndex("end_time"));
                        String startTime = cursor.getString(cursor.getColumnIndex("start_time"));

                        // start_time is parsed as a "yyyy-MM-dd" date. A ParseException is logged,
                        // and the row is still added.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date currentDate = new Date();
                        Date dateTime1 = null;
                        try {
                            dateTime1 = sdf.parse(startTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                        // The duration goes into the ScoreValue's weight field before the value
                        // joins the list.
                        todoData.weight = duration;
                        todoList.add(todoData);
                    }
                }

            } catch (Exception e) {
                Log.e("Set Goal", e.getClass().getName() + " - " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    };

    /**
     * Receives the outcome of connectService. Failure shows a dialog; success checks permissions
     * and starts reading exercise data.
     */
    public final HealthDataStore.ConnectionListener connectionCallback = new HealthDataStore.ConnectionListener() {
        @Override
        public void onConnectionFailed(HealthConnectionErrorResult connectionStatus) {
            Log.d("PFT Shelth", "Health data service is not available.");
            showConnectionFailureDialog(connectionStatus);
        }

        @Override
        public void onConnected() {
            Log.d("PFT Shelth", "Health data service is connected.");
            HealthPermissionManager pmsManager = new HealthPermissionManager(mHealthDataService);
            try {
                // Check whether the permissions that this application needs are acquired
                Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = pmsManager.isPermissionAcquired(mKeySet);
                // Reading starts only when no key maps to false. With any permission missing,
                // nothing further happens after connecting.
                if (!resultMap.containsValue(Boolean.FALSE)) {
                    // The observer is added before the first read, so later changes to exercise
                    // data trigger re-reads through mObserver.
                    HealthDataObserver.addObserver(mHealthDataService, "com.samsung.health.exercise", mObserver);
                    readExerciseData();
                    // Connecting successfully with permissions also switches the tracking type
                    // back to "Iphone".
                    fitnessType = "Iphone";
                    fitnessTypeToSave = "Iphone";
                }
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
     * Reads the past day of exercise records by building a read request, sending it through the
     * store's resolver, and attaching mListener to the result holder. Every failure along the way
     * becomes an exception that is logged at the end.
     */
    public void readExerciseData() {
        HealthDataStore healthDataService = mHealthDataService;
        long endTime = System.currentTimeMillis();
        // 24 times 60 times 60 times 1000 is 86,400,000 milliseconds, so the window covers the 24
        // hours before now, matched on start_time and inclusive at both ends.
        long startTime = (endTime - 24 * 60 * 60 * 1000);
        HealthDataResolver.Filter filter1 = HealthDataResolver.Filter.greaterThanEquals("start_time", startTime);
        HealthDataResolver.Filter filter2 = HealthDataResolver.Filter.lessThanEquals("start_time", endTime);
        HealthDataResolver.Filter filter3 = HealthDataResolver.Filter.and(filter1, filter2);

        ArrayList<Object> request = new ArrayList<>();

        String[] propName = {"distance"
                , "start_time"
        };
        String[] checkedProps = new String[propName.length];
        for (int index = 0; index < propName.length; ++index) {
            String property = propName[index];
            if ((property == null) || property.isEmpty()) {
                break;
            }
            checkedProps[index] = property;
        }
        // The request asks for five properties of each exercise record, within the time filter.
        HealthDataResolver.ReadRequest.Builder builder = new HealthDataResolver.ReadRequest.Builder();
        builder.setDataType("com.samsung.health.exercise");
        builder.setProperties(new String[]{
                "duration", "start_time", "end_time", "distance", "live_data",
        });
        builder.setFilter(filter3);
        HealthDataResolver.ReadRequest user_request = builder.build();
        try {
            IDataResolver resolver;
            try {
                // A null resolver and a RemoteException both become IllegalStateException, which
                // the outer catch logs.
                resolver = HealthDataStore.getInterface(healthDataService).getIDataResolver();
                if (resolver == null) {
                    throw new IllegalStateException("IDataResolver is null");
                }
            } catch (RemoteException e) {
                throw new IllegalStateException(AppUtils.remoteInvocationMessage(e));
            }
            // The result holder delivers on the calling thread's looper, so this has to run on a
            // thread that has one, such as the main thread.
            Looper looper = Looper.myLooper();
            if (looper == null) {
                throw new IllegalStateException("This thread has no looper");
            }
            ReadRequestImpl requestImpl = (ReadRequestImpl) user_request;
            HealthResultHolderImpl resultHolder;
            try {
                HealthResultReceiver.ForwardAsync receiver = new HealthResultReceiver.ForwardAsync();
                resultHolder = new HealthResultHolderImpl(looper, receiver);
                // The receiver needs its holder before readData is called, so the asynchronous
                // result has somewhere to be forwarded.
                receiver.resultHolder = resultHolder;
                resolver.readData(healthDataService.context.getPackageName(), receiver, requestImpl);
            } catch (RemoteException e) {
                throw new IllegalStateException(AppUtils.remoteInvocationMessage(e));
            }
            // mListener is attached after the request is sent and receives the ReadResult through
            // the holder.
            resultHolder.setResultListener(mListener);
        } catch (Exception e) {
            Log.e("Set Goal", e.getClass().getName() + " - " + e.getMessage());
        }
        return;
    }

    /**
     * Builds the failure message from the error: without a resolution the generic message stays;
     * with one, the error code picks an install, upgrade, enable or policy prompt, and any other
     * code gets a general prompt.
     */
    void showConnectionFailureDialog(HealthConnectionErrorResult error) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        mError = error;
        String message = "Connection with S Health is not available";

        if (mError.hasResolution()) {
            switch (mError.getErrorCode()) {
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
        }
        alert.setMessage(message);
        // OK goes to ConfirmClickListener bound to this fragment, which can read mError as set
        // above.
        alert.setPositiveButton("OK", new ConfirmClickListener(this));
        // A Cancel button is offered only when the error has a resolution; otherwise OK is the
        // only choice.
        if (mError.hasResolution()) {
            alert.setNegativeButton("Cancel", null);
        }
        alert.show();
    }
}
