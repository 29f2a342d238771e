/*
 * Lets the user set a PFT goal. Age, sex, pull-ups or push-ups, crunches and a run time are chosen
 * with seek bars, number pickers and a run-time dialog, and each change is scored right away.
 * updateGoalRanges sets each event's base and bar length from the sex, the five-year age band and
 * isAltitude. The bar listeners turn bar positions into totals held in shared fields, and
 * updateTotalScore looks each total up in a cached SQLite score database, then shows the total,
 * the class and the progress bar. onCreateView wires the views, applies defaults and then restores
 * either the last saved goal or the profile's age and sex. saveGoal inserts the current values
 * through a content provider and opens the CFT goal screen; choosing the phone source connects a
 * health data store that reads the last day's exercise records and keeps an observer until the
 * store is released.
 */
package app.fitness.cft;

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
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.preference.PreferenceManager;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.messaging.util.AppUtils;
import app.util.StringUtils;
import app.cms.data.CmsContract;
import com.renrania.mil.MainActivity;
import com.renrania.mil.R;
import com.renrania.mil.interfaces.IVolleyJsonResponce;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PftSetGoalFragment extends Fragment implements View.OnClickListener, IVolleyJsonResponce {

	public EditText etScore, etAge, etPullup, etSitUp, etRun, etPush;
	public SeekBar ageSeekBar, runSeekBar, sitUpSeekBar, pushSeekBar, pullupSeekBar;
	public RadioGroup genderGroup;
	public RadioButton rbMale, rbFemale, rbJawBone, rbFitBit, rbIphone, rbManual;
	/**
	 * ageValue starts at 17, the age shown at age-bar progress 0. Each *Progress field holds its
	 * bar's raw position. runTimeSeconds is runTargetSeconds less ten seconds per run-bar step.
	 */
	public int ageValue = 17, pullupTotal = 0, situpTotal = 0, runSeconds, runMinutes, totalScore = 0, runProgress, sitUpProgress, pullProgress, runTimeSeconds, runTargetSeconds;
	/**
	 * Set by updateGoalRanges. Each base is the count shown at progress 0 and each SeekMax is its
	 * bar's length, so a total is base plus progress; for example, pull-ups for a man aged 21 to
	 * 25 reach 5 + 18 = 23.
	 */
	public int pullupBase, pullupSeekMax, situpBase, situpSeekMax, pushupBase, pushSeekMax, pushProgress, pushTotal, runSeekMax;
	public int marineAge;
	public String marineSex;
	/**
	 * Values read back from the last saved goal row by loadSavedGoal and put on screen by
	 * showSavedGoal; onCreateView also reads pushMinSaved to decide whether a saved goal exists.
	 */
	public int scoreSaved, age, runTotalSaved, pullupSaved, pullProgressSaved, pullupMinSaved, pullupMaxSaved, situpProgressSaved, situpMinSaved, situpMaxSaved, pushProgressSaved, pushMaxSaved, pushMinSaved;
	public String runMinSaved, runMaxSaved, runTimeSaved, situpSaved, pushupSaved;
	public TextView tvClass, tvPushMax, tvPushMin, tvAge, tvSitUpMin, tvSitUpMax, tvPullupMin, tvPullupMax, tvRunMin, tvRunMax;
	/**
	 * The source radio handlers write "Iphone" or "Manual" into both fitnessType and
	 * fitnessTypeSaved; saveGoal stores fitnessTypeSaved.
	 */
	public String gender = "Male", fitnessType = "Manual", fitnessTypeSaved = "Manual";
	/**
	 * isEditable gates both branches of the gender listener: while it is false, checking a sex
	 * changes nothing else. isAltitude comes from the "is Altitude" argument and selects the
	 * altitude run table and run times.
	 */
	public boolean isMale = true, isAltitude = false, isEditable = true;
	public ProgressBar progressBar;
	public ImageView ivPullup, ivPush, ivSitUp, ivRun, ivAltitude, infoButton;
	public Menu menu;
	public HealthDataStore healthDataStore;
	public HealthConnectionErrorResult connectionResult;
	/**
	 * Built when the phone source is chosen. It holds the read permission for exercise data, which
	 * onConnected checks before any data is read.
	 */
	public Set<HealthPermissionManager.PermissionKey> permissionSet;


	/**
	 * Receives the asynchronous result of readExerciseData on the looper of the thread that sent
	 * the request.
	 */
	public final HealthResultHolder.ResultListener<HealthDataResolver.ReadResult> readCallback = new HealthResultHolder.ResultListener<HealthDataResolver.ReadResult>() {
		@Override
		public void onResult(HealthDataResolver.ReadResult readResult) {
			ArrayList<ExerciseRecord> stepsList = new ArrayList<>();
			Cursor cursor = null;
			try {
				// Each row's duration goes into an ExerciseRecord. The finally block closes the
				// cursor as well, which covers the path where reading a row throws before the
				// in-loop close.
				cursor = readResult.getResultCursor();
				if (cursor != null) {
					while (cursor.moveToNext()) {
						ExerciseRecord step = new ExerciseRecord();
						cursor.getInt(cursor.getColumnIndex("distance"));
						step.duration = cursor.getInt(cursor.getColumnIndex("duration"));
						cursor.getString(cursor.getColumnIndex("end_time"));
						String stratTime = cursor.getString(cursor.getColumnIndex("start_time"));
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						Date strDate = new Date();
						try {
							// A start time that does not parse leaves strDate at the current time
							// and prints the error; the loop continues with the next row.
							strDate = sdf.parse(stratTime);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						stepsList.add(step);
					}
					cursor.close();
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
	 * Registered in onConnected for the exercise data type, so each change notification reads the
	 * last day's records again.
	 */
	public final HealthDataObserver dataObserver = new HealthDataObserver(null) {
		@Override
		public void onChange(String arg0) {
			Log.d("Set Goal", "Observer receives a data changed event");
			readExerciseData();
		}
	};
	/**
	 * Receives the outcome of connectService, which the phone-source click handler calls on a
	 * newly created store.
	 */
	public final HealthDataStore.ConnectionListener connectionCallback = new HealthDataStore.ConnectionListener(){
		@Override
		public void onConnectionFailed(HealthConnectionErrorResult error) {
			Log.d("PFT Shelth", "Health data service is not available.");
			AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
			PftSetGoalFragment.this.connectionResult = error;
			String message = "Connection with S Health is not available";
			// Only an error that has a resolution gets a code-specific message and a Cancel
			// button; any other error shows the generic text with OK alone.
			if (error.hasResolution()) {
				int check = error.getErrorCode();
				if (check == 2) {
					message = "Please install S Health";
				} else if (check == 4) {
					message = "Please upgrade S Health";
				} else if (check == 6) {
					message = "Please enable S Health";
				} else if (check == 9) {
					message = "Please agree with S Health policy";
				} else {
					message = "Please make S Health available";
				}
			}
			alert.setMessage(message);
			// The OK action goes to ConfirmDialogListener, which is given this fragment; a null
			// listener on Cancel only closes the dialog.
			alert.setPositiveButton("OK", new ConfirmDialogListener(PftSetGoalFragment.this));
			if (error.hasResolution()) {
				alert.setNegativeButton("Cancel", null);
			}
			alert.show();
		}

		@Override
		public void onConnected() {
			Log.d("PFT Shelth", "Health data service is connected.");
			// Checks the permissions in permissionSet, which is filled before connecting. If any
			// of them maps to false, the method returns without adding an observer or reading
			// data.
			HealthPermissionManager pmsManager = new HealthPermissionManager(healthDataStore);
			try {
				Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = pmsManager.isPermissionAcquired(permissionSet);
				if (resultMap.containsValue(Boolean.FALSE)) {
					return;
				}
				// From here on, each change to exercise data calls readExerciseData again, until
				// releaseHealthStore removes the observer.
				HealthDataObserver.addObserver(PftSetGoalFragment.this.healthDataStore, "com.samsung.health.exercise", PftSetGoalFragment.this.dataObserver);
				PftSetGoalFragment.this.readExerciseData();
				// These repeat the values the click handler already set. If an exception is thrown
				// before this point, it is logged and the fields keep those values.
				fitnessType = "Iphone";
				fitnessTypeSaved = "Iphone";
			} catch (Exception e){
				Log.e("PFT Shelth", e.getClass().getName() + " - "+e.getMessage());
				Log.e("PFT Shelth", "Permission setting fails.");
			}

		}

		@Override
		public void onDisconnected() {
			Log.d("PFT Shelth", "Health data service is disconnected.");
		}
	};

	/**
	 * Recomputes the score only from the fragment's current totals and progress fields, so callers
	 * update those fields before calling it.
	 */
	public static void updateTotalScore(PftSetGoalFragment fragment) {
		try {
			int runScore;
			// A bar at 0 scores a fixed 40 with no table lookup, and the same holds for each
			// event; otherwise the score is looked up by age and count.
			if (fragment.runProgress == 0) {
				runScore = 40;
			} else {
				runScore = fragment.getRunScore(fragment.ageValue, fragment.runTimeSeconds);
			}
			int pushScore;
			if (fragment.pushProgress == 0) {
				pushScore = 40;
			} else {
				pushScore = fragment.getPushupScore(fragment.ageValue, fragment.pushTotal);
			}
			int pullScore;
			if (fragment.pullProgress == 0) {
				pullScore = 40;
			} else {
				pullScore = fragment.getPullupScore(fragment.ageValue, fragment.pullupTotal);
			}
			int crunchScore = 40;
			if (fragment.sitUpProgress != 0) {
				// Passing TRUE makes getCrunchScore do the table lookup; with FALSE it returns 0
				// without opening the database.
				crunchScore = fragment.getCrunchScore(Boolean.TRUE, fragment.ageValue, fragment.situpTotal);
			}
			// the better of pull-ups and push-ups counts
			if (pullScore > pushScore) {
				// Example: run 80, crunch 90, pull-ups 60 and push-ups 70 give 80 + 90 + 70 = 240.
				// On a tie the else branch adds the push-up score, which is the same value.
				fragment.totalScore = runScore + pullScore + crunchScore;
			} else {
				fragment.totalScore = runScore + crunchScore + pushScore;
			}
			fragment.etScore.setText(String.valueOf(fragment.totalScore));
			int score = fragment.totalScore;
			String scoreClass;
			// Bands: 235 and up is 1st, 200 to 234 is 2nd, 120 to 199 is 3rd, and anything lower
			// is Fail. The 240 from the example above shows "1st Class".
			if (score >= 235) {
				scoreClass = "1st";
			} else if (score >= 200 && score <= 234) {
				scoreClass = "2nd";
			} else if (score >= 120 && score <= 199) {
				scoreClass = "3rd";
			} else {
				scoreClass = "Fail";
			}
			fragment.tvClass.setText(scoreClass + " Class");
			fragment.progressBar.setProgress(fragment.totalScore);
		} catch (Exception e) {
			// A failure is logged, and the display steps after the failing one are skipped.
			StringUtils.logError(e);
		}
	}

	/**
	 * Looks up the pull-up score for an exact rep count in the PftPullup table of the cached score
	 * database, choosing the column from the age band and isMale.
	 */
	public final int getPullupScore(int memberAge, int reps) {
		int score = 0;
		SQLiteDatabase db = null;
		try {
			// The count is matched as text, so only a row whose Reps equals, for example, '12' is
			// used. A count with no row leaves the score at 0.
			String selection = "Reps='" + String.valueOf(reps) + "'";
			Context context = getActivity();
			Cursor cursor = null;
			try {
				// The score database is read from the app cache directory, opened read-only for
				// this one lookup and closed in finally. If the file is absent, the query fails,
				// the error is logged and the method returns 0.
				File file = new File(context.getCacheDir(), "fitness_score_new.db");
				cursor = (file.exists() ? (db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY)) : null)
						.query("PftPullup", null, selection, null, null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// age groups of five years from 16, the last one from 51 up
			int group = memberAge >= 51 ? 8 : memberAge >= 46 ? 7 : memberAge >= 41 ? 6 : memberAge >= 36 ? 5
					: memberAge >= 31 ? 4 : memberAge >= 26 ? 3 : memberAge >= 21 ? 2 : memberAge >= 16 ? 1 : 0;
			// male scores are in columns 1-8, female scores in columns 9-16
			if (cursor.moveToFirst() && group > 0) {
				// Example: a woman aged 33 is in group 4 and reads column 4 + 8 = 12. Ages under
				// 16 give group 0, which skips the read and returns 0.
				score = Integer.parseInt(cursor.getString(isMale ? group : group + 8));
			}
			cursor.close();
		} catch (Exception e) {
			StringUtils.logError(e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return score;
	}

	/**
	 * Does the same lookup as getPullupScore against the PftPushUp table, with the same age bands
	 * and column layout.
	 */
	public final int getPushupScore(int memberAge, int reps) {
		int score = 0;
		SQLiteDatabase db = null;
		try {
			String selection = "Reps='" + String.valueOf(reps) + "'";
			Context context = getActivity();
			Cursor cursor = null;
			try {
				File file = new File(context.getCacheDir(), "fitness_score_new.db");
				cursor = (file.exists() ? (db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY)) : null)
						.query("PftPushUp", null, selection, null, null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Example: age 47 falls in group 7, so the score is read from column 7 for a man or
			// column 15 for a woman.
			int group = memberAge >= 51 ? 8 : memberAge >= 46 ? 7 : memberAge >= 41 ? 6 : memberAge >= 36 ? 5
					: memberAge >= 31 ? 4 : memberAge >= 26 ? 3 : memberAge >= 21 ? 2 : memberAge >= 16 ? 1 : 0;
			// male scores are in columns 1-8, female scores in columns 9-16
			if (cursor.moveToFirst() && group > 0) {
				score = Integer.parseInt(cursor.getString(isMale ? group : group + 8));
			}
			cursor.close();
		} catch (Exception e) {
			StringUtils.logError(e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return score;
	}

	/**
	 * Looks up the run score for an exact time in whole seconds. isAltitude chooses the
	 * PftRunAltitude table over PftRun; the two branches differ only in that table name.
	 */
	public final int getRunScore(int memberAge, int seconds) {
		int score = 0;
		SQLiteDatabase db = null;
		try {
			// The time is matched as text in seconds; for example, 27:40 is looked up as '1660'. A
			// time with no row scores 0.
			String secondsText = String.valueOf(seconds);
			Cursor cursor = null;
			if (isAltitude) {
				String selection = "seconds='" + secondsText + "'";
				Context context = getActivity();
				try {
					File file = new File(context.getCacheDir(), "fitness_score_new.db");
					cursor = (file.exists() ? (db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY)) : null)
							.query("PftRunAltitude", null, selection, null, null, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				String selection = "seconds='" + secondsText + "'";
				Context context = getActivity();
				try {
					File file = new File(context.getCacheDir(), "fitness_score_new.db");
					cursor = (file.exists() ? (db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY)) : null)
							.query("PftRun", null, selection, null, null, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			int group = memberAge >= 51 ? 8 : memberAge >= 46 ? 7 : memberAge >= 41 ? 6 : memberAge >= 36 ? 5
					: memberAge >= 31 ? 4 : memberAge >= 26 ? 3 : memberAge >= 21 ? 2 : memberAge >= 16 ? 1 : 0;
			// male scores are in columns 2-9, female scores in columns 10-17
			if (cursor.moveToFirst() && group > 0) {
				// In the run tables each score sits one column later than in the rep tables. A man
				// aged 17 (group 1) reads column 2, and a woman aged 22 (group 2) reads column 2 +
				// 9 = 11.
				score = Integer.parseInt(cursor.getString(isMale ? group + 1 : group + 9));
			}
			cursor.close();
		} catch (Exception e) {
			StringUtils.logError(e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return score;
	}

	/**
	 * Uses the PftCrunch table with the same layout as getPullupScore. When countCrunches is
	 * false, no database is opened and 0 is returned.
	 */
	public final int getCrunchScore(Boolean countCrunches, int memberAge, int reps) {
		int score = 0;
		SQLiteDatabase db = null;
		try {
			if (countCrunches) {
				String selection = "Reps='" + String.valueOf(reps) + "'";
				Context context = getActivity();
				Cursor cursor = null;
				try {
					File file = new File(context.getCacheDir(), "fitness_score_new.db");
					cursor = (file.exists() ? (db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY)) : null)
							.query("PftCrunch", null, selection, null, null, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				int group = memberAge >= 51 ? 8 : memberAge >= 46 ? 7 : memberAge >= 41 ? 6 : memberAge >= 36 ? 5
						: memberAge >= 31 ? 4 : memberAge >= 26 ? 3 : memberAge >= 21 ? 2 : memberAge >= 16 ? 1 : 0;
				// male scores are in columns 1-8, female scores in columns 9-16
				if (cursor.moveToFirst() && group > 0) {
					score = Integer.parseInt(cursor.getString(isMale ? group : group + 8));
				}
				cursor.close();
			} else {
				score = 0;
			}
		} catch (Exception e) {
			StringUtils.logError(e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return score;
	}

	/**
	 * Writes the male under-21 starting texts and registers inline listeners on all five bars. The
	 * male branch of the gender listener calls this again, which replaces the listener classes the
	 * female branch installs.
	 */
	public final void setDefaultValues() {
		etPullup.setText("3");
		etSitUp.setText("70");
		etPush.setText("42");
		if (isAltitude) {
			etRun.setText("29:10");
			tvRunMin.setText("29:10");
			tvRunMax.setText("19:30");
		} else {
			etRun.setText("27:40");
			tvRunMin.setText("27:40");
			tvRunMax.setText("18:00");
		}
		tvPullupMin.setText("4");
		tvPullupMax.setText("23");
		tvSitUpMax.setText("115");
		tvSitUpMin.setText("70");
		tvPushMin.setText("42");
		tvPushMax.setText("82");
		ageSeekBar.setMax(43); // ages 17 to 60
		ageSeekBar.setProgress(0); // make the seek bar progress to 0
		etAge.setText("17");
		// add a SeekBarChangeListener
		ageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int progress = 0;

			// Each age change rebuilds the ranges for the new band and rescores, then resets the
			// four event bars to 0. The score is therefore first computed with the new age and the
			// old progress values, and each bar that moves to 0 rescores again; a bar already at 0
			// does not call its listener.
			public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
				try {
					progress = progressValue;
					// Example: progress 16 gives age 33, which falls in the 31 to 35 band.
					ageValue = 17 + progressValue; // the minimum age is 17
					etAge.setText(String.valueOf(ageValue));
					updateGoalRanges();
					updateTotalScore(PftSetGoalFragment.this);
					runSeekBar.setProgress(0);
					sitUpSeekBar.setProgress(0);
					pullupSeekBar.setProgress(0);
					pushSeekBar.setProgress(0);
				} catch (Exception e) {
					StringUtils.logError(e);
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		pullupSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int progress = 0;

			public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
				try {
					progress = progressValue;
					pullProgress = progressValue;
					// The total is the band's base plus the bar position; for example, base 5 at
					// progress 7 gives 12 pull-ups, which are then scored.
					pullupTotal = pullupBase + pullProgress;
					etPullup.setText(String.valueOf(pullupTotal));
					updateTotalScore(PftSetGoalFragment.this);
				} catch (Exception e) {
					StringUtils.logError(e);
				}

			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		sitUpSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int progress = 0;

			public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
				try {
					progress = progressValue;
					sitUpProgress = progressValue;
					// Example: base 70 at progress 25 gives 95 sit-ups.
					situpTotal = situpBase + sitUpProgress;
					etSitUp.setText(String.valueOf(situpTotal));
					updateTotalScore(PftSetGoalFragment.this);
				} catch (Exception e) {
					StringUtils.logError(e);
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		pushSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int progress = 0;

			public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
				try {
					progress = progressValue;
					pushProgress = progressValue;
					// Example: base 40 at progress 47 gives 87, the top of the male 21 to 25
					// push-up range.
					pushTotal = pushupBase + pushProgress;
					etPush.setText(String.valueOf(pushTotal));
					updateTotalScore(PftSetGoalFragment.this);
				} catch (Exception e) {
					StringUtils.logError(e);
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		runSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				try {
					// each step takes ten seconds off the run time
					runTimeSeconds = runTargetSeconds - progress * 10;
					// Splits the time into minutes and seconds and drops whole hours. Example:
					// target 1660 at progress 58 gives 1080 s, which shows as "18:00" through the
					// zero-padding branch below.
					runMinutes = runTimeSeconds % 3600 / 60;
					runSeconds = runTimeSeconds % 60;

					// runProgress is kept for saveGoal and for updateTotalScore, where 0 means the
					// fixed 40 points.
					runProgress = progress;

					if (runSeconds < 10) {
						etRun.setText(String.valueOf("" + runMinutes + ":" + "0" + runSeconds));
					} else {
						etRun.setText(String.valueOf("" + runMinutes + ":" + runSeconds));
					}
					updateTotalScore(PftSetGoalFragment.this);
				} catch (Exception e) {
					StringUtils.logError(e);
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	/**
	 * Sets the isProfile flag to false, then takes sex and age from the first row of the CMS
	 * endpoint query, sorted by _id. onCreateView calls this only when no goal row exists.
	 */
	public final void loadProfile() {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("isProfile", false);
		editor.commit();

		Cursor ageCursor = getActivity().getContentResolver().query(CmsContract.getEndpointUri(53), null, null, null, "_id");
		// With an empty cursor nothing is applied and the cursor is only closed.
		if (ageCursor.getCount() > 0) {
			try {
				if (ageCursor.moveToFirst()) {
					// MarineAge must parse as an integer; otherwise the catch logs the error and
					// neither sex nor age is applied.
					marineAge = Integer.parseInt(ageCursor.getString(ageCursor.getColumnIndex("MarineAge")));
					marineSex = ageCursor.getString(ageCursor.getColumnIndex("MarineSex"));
				}
				// Only "0" and "1" select a sex. Any other value leaves the gender group
				// unchanged. The sex goes first: its listener resets the age bar.
				switch (marineSex) {
					case "0":
						genderGroup.check(R.id.rb_male_pft);
						break;
					case "1":
						genderGroup.check(R.id.rb_female_pft);
						break;
				}
				etAge.setText(String.valueOf(marineAge));
				ageSeekBar.setMax(43);
				// Example: an age of 25 sets progress 8, and the bar's listener then rebuilds the
				// ranges for age 25.
				ageSeekBar.setProgress(marineAge - 17);
			} catch (Exception e){
				StringUtils.logError(e);
			}
		}
		ageCursor.close();
	}

	/**
	 * Chooses each event's start value, bar length and label texts from isMale, the five-year age
	 * band and isAltitude, then writes them to the bars, labels and fields. The score text is
	 * reset, but the bar positions are not.
	 */
	public final void updateGoalRanges() {
		int pullStart, pullSeek, situpStart, situpSeek, runStart, runSeek, pushStart, pushSeek;
		String pullMaxText, situpMaxText, runMinText, runMaxText, pushMaxText;
		etScore.setText("0");
		if (isMale) {
			// Run values are the slowest time in seconds plus a count of ten-second steps: 1660 s
			// is 27:40, and 58 steps reach 1660 - 580 = 1080 s, the 18:00 label.
			if (ageValue >= 16 && ageValue <= 20) {
				pullStart = 4; pullSeek = 16; pullMaxText = "20";
				situpStart = 70; situpSeek = 35; situpMaxText = "105";
				if (isAltitude) {
					runStart = 1750; runMinText = "29:10"; runMaxText = "19:30"; runSeek = 59;
				} else {
					runStart = 1660; runMinText = "27:40"; runMaxText = "18:00"; runSeek = 58;
				}
				pushStart = 42; pushSeek = 40; pushMaxText = "82";
			} else if (ageValue >= 21 && ageValue <= 25) {
				pullStart = 5; pullSeek = 18; pullMaxText = "23";
				situpStart = 70; situpSeek = 40; situpMaxText = "110";
				if (isAltitude) {
					runStart = 1750; runMinText = "29:10"; runMaxText = "19:30"; runSeek = 59;
				} else {
					runStart = 1660; runMinText = "27:40"; runMaxText = "18:00"; runSeek = 58;
				}
				pushStart = 40; pushSeek = 47; pushMaxText = "87";
			} else if (ageValue >= 26 && ageValue <= 30) {
				pullStart = 5; pullSeek = 18; pullMaxText = "23";
				situpStart = 70; situpSeek = 45; situpMaxText = "115";
				if (isAltitude) {
					runStart = 1770; runMinText = "29:30"; runMaxText = "19:30"; runSeek = 61;
				} else {
					runStart = 1680; runMinText = "28:00"; runMaxText = "18:00"; runSeek = 60;
				}
				pushStart = 39; pushSeek = 45; pushMaxText = "84";
			} else if (ageValue >= 31 && ageValue <= 35) {
				pullStart = 5; pullSeek = 18; pullMaxText = "23";
				situpStart = 70; situpSeek = 45; situpMaxText = "115";
				if (isAltitude) {
					runStart = 1790; runMinText = "30:00"; runMaxText = "19:30"; runSeek = 63;
				} else {
					runStart = 1710; runMinText = "28:30"; runMaxText = "18:00"; runSeek = 63;
				}
				pushStart = 36; pushSeek = 44; pushMaxText = "80";
			} else if (ageValue >= 36 && ageValue <= 40) {
				pullStart = 5; pullSeek = 16; pullMaxText = "21";
				situpStart = 70; situpSeek = 40; situpMaxText = "110";
				if (isAltitude) {
					runStart = 1820; runMinText = "30:20"; runMaxText = "19:30"; runSeek = 66;
				} else {
					runStart = 1730; runMinText = "28:50"; runMaxText = "18:00"; runSeek = 65;
				}
				pushStart = 34; pushSeek = 42; pushMaxText = "76";
			} else if (ageValue >= 41 && ageValue <= 45) {
				pullStart = 5; pullSeek = 15; pullMaxText = "20";
				situpStart = 65; situpSeek = 40; situpMaxText = "105";
				if (isAltitude) {
					runStart = 1860; runMinText = "31:00"; runMaxText = "20:00"; runSeek = 67;
				} else {
					runStart = 1770; runMinText = "29:30"; runMaxText = "18:30"; runSeek = 66;
				}
				pushStart = 30; pushSeek = 42; pushMaxText = "72";
			} else if (ageValue >= 46 && ageValue <= 50) {
				pullStart = 4; pullSeek = 15; pullMaxText = "19";
				situpStart = 50; situpSeek = 50; situpMaxText = "100";
				if (isAltitude) {
					runStart = 1900; runMinText = "31:40"; runMaxText = "20:30"; runSeek = 68;
				} else {
					runStart = 1810; runMinText = "30:10"; runMaxText = "19:00"; runSeek = 67;
				}
				pushStart = 25; pushSeek = 43; pushMaxText = "68";
			} else if (ageValue >= 51) {
				pullStart = 3; pullSeek = 15; pullMaxText = "18";
				situpStart = 40; situpSeek = 60; situpMaxText = "100";
				if (isAltitude) {
					runStart = 2020; runMinText = "33:40"; runMaxText = "21:00"; runSeek = 77;
				} else {
					runStart = 1930; runMinText = "32:10"; runMaxText = "19:30"; runSeek = 76;
				}
				pushStart = 20; pushSeek = 44; pushMaxText = "64";
			} else {
				return;
			}
		} else {
			// Example: women aged 16 to 20 start at 1850 s (30:50) with 59 steps, reaching 1850 -
			// 590 = 1260 s, the 21:00 label.
			if (ageValue >= 16 && ageValue <= 20) {
				pullStart = 1; pullSeek = 6; pullMaxText = "7";
				situpStart = 55; situpSeek = 50; situpMaxText = "105";
				if (isAltitude) {
					runStart = 1940; runMinText = "32:20"; runMaxText = "22:30"; runSeek = 60;
				} else {
					runStart = 1850; runMinText = "30:50"; runMaxText = "21:00"; runSeek = 59;
				}
				pushStart = 19; pushSeek = 23; pushMaxText = "42";
			} else if (ageValue >= 21 && ageValue <= 25) {
				pullStart = 3; pullSeek = 8; pullMaxText = "11";
				situpStart = 60; situpSeek = 50; situpMaxText = "110";
				if (isAltitude) {
					runStart = 1940; runMinText = "32:20"; runMaxText = "22:30"; runSeek = 60;
				} else {
					runStart = 1850; runMinText = "30:50"; runMaxText = "21:00"; runSeek = 59;
				}
				pushStart = 18; pushSeek = 30; pushMaxText = "48";
			} else if (ageValue >= 26 && ageValue <= 30) {
				pullStart = 4; pullSeek = 8; pullMaxText = "12";
				situpStart = 65; situpSeek = 50; situpMaxText = "115";
				if (isAltitude) {
					runStart = 1960; runMinText = "33:40"; runMaxText = "22:30"; runSeek = 62;
				} else {
					runStart = 1870; runMinText = "31:10"; runMaxText = "21:00"; runSeek = 61;
				}
				pushStart = 18; pushSeek = 32; pushMaxText = "50";
			} else if (ageValue >= 31 && ageValue <= 35) {
				pullStart = 3; pullSeek = 8; pullMaxText = "11";
				situpStart = 65; situpSeek = 45; situpMaxText = "110";
				if (isAltitude) {
					runStart = 1980; runMinText = "34:00"; runMaxText = "22:30"; runSeek = 64;
				} else {
					runStart = 1890; runMinText = "31:30"; runMaxText = "21:00"; runSeek = 63;
				}
				pushStart = 16; pushSeek = 30; pushMaxText = "46";
			} else if (ageValue >= 36 && ageValue <= 40) {
				pullStart = 3; pullSeek = 7; pullMaxText = "10";
				situpStart = 65; situpSeek = 45; situpMaxText = "110";
				if (isAltitude) {
					runStart = 2000; runMinText = "34:20"; runMaxText = "22:30"; runSeek = 66;
				} else {
					runStart = 1910; runMinText = "31:50"; runMaxText = "21:00"; runSeek = 65;
				}
				pushStart = 14; pushSeek = 29; pushMaxText = "43";
			} else if (ageValue >= 41 && ageValue <= 45) {
				pullStart = 2; pullSeek = 6; pullMaxText = "8";
				situpStart = 60; situpSeek = 45; situpMaxText = "105";
				if (isAltitude) {
					runStart = 2040; runMinText = "34:00"; runMaxText = "23:00"; runSeek = 67;
				} else {
					runStart = 1950; runMinText = "33:30"; runMaxText = "21:30"; runSeek = 66;
				}
				pushStart = 12; pushSeek = 29; pushMaxText = "41";
			} else if (ageValue >= 46 && ageValue <= 50) {
				pullStart = 2; pullSeek = 4; pullMaxText = "6";
				situpStart = 55; situpSeek = 50; situpMaxText = "105";
				if (isAltitude) {
					runStart = 2100; runMinText = "35:00"; runMaxText = "23:30"; runSeek = 70;
				} else {
					runStart = 2010; runMinText = "34:30"; runMaxText = "22:00"; runSeek = 69;
				}
				pushStart = 11; pushSeek = 29; pushMaxText = "40";
			} else if (ageValue >= 51) {
				pullStart = 2; pullSeek = 2; pullMaxText = "4";
				situpStart = 45; situpSeek = 60; situpMaxText = "105";
				if (isAltitude) {
					runStart = 2240; runMinText = "37:30"; runMaxText = "24:00"; runSeek = 81;
				} else {
					runStart = 2150; runMinText = "36:00"; runMaxText = "22:30"; runSeek = 80;
				}
				pushStart = 10; pushSeek = 28; pushMaxText = "38";
			} else {
				return;
			}
		}

		// set the base and targets value of pullups and others
		pullupBase = pullStart;
		pullupSeekMax = pullSeek;
		pullupSeekBar.setMax(pullupSeekMax);
		tvPullupMin.setText(String.valueOf(pullupBase));
		tvPullupMax.setText(pullMaxText);
		// The field shows the band's base, which matches progress 0 on the bar.
		etPullup.setText(String.valueOf(pullupBase));

		situpBase = situpStart;
		situpSeekMax = situpSeek;
		sitUpSeekBar.setMax(situpSeekMax);
		tvSitUpMin.setText(String.valueOf(situpBase));
		tvSitUpMax.setText(situpMaxText);
		etSitUp.setText(String.valueOf(situpBase));

		// runTargetSeconds is the band's slowest time. The run-bar listener and showRunTimeDialog
		// both count down from it.
		runTargetSeconds = runStart;
		tvRunMin.setText(runMinText);
		tvRunMax.setText(runMaxText);
		etRun.setText(runMinText);
		runSeekBar.setMax(runSeek);
		runSeekMax = runSeek;

		pushupBase = pushStart;
		pushSeekMax = pushSeek;
		pushSeekBar.setMax(pushSeekMax);
		tvPushMin.setText(String.valueOf(pushupBase));
		tvPushMax.setText(pushMaxText);
		etPush.setText(String.valueOf(pushupBase));
	}

	/**
	 * Requests exercise records whose start time lies within the last 24 hours (86,400,000 ms) and
	 * hands the asynchronous result to readCallback. It must run on a thread that has a looper.
	 */
	public void readExerciseData() {
		HealthDataStore service = healthDataStore;
		long cur = System.currentTimeMillis();
		long day = 86400000;
		long yesterday = cur - day;
		HealthDataResolver.Filter filter = HealthDataResolver.Filter.greaterThanEquals("start_time", yesterday);
		HealthDataResolver.Filter filter2 = HealthDataResolver.Filter.and(filter, new HealthDataResolver.Filter[] { HealthDataResolver.Filter.lessThanEquals("start_time", cur) });
		new ArrayList<>();
		final String[] projection = {"distance", "start_time"};
		String[] projectionCopy = new String[projection.length];
		for (int i = 0; i < projection.length; i++) {
			String property = projection[i];
			if (property == null || property.isEmpty()) {
				break;
			}
			projectionCopy[i] = property;
		}
		HealthDataResolver.ReadRequest.Builder builder = new HealthDataResolver.ReadRequest.Builder();
		builder.setDataType("com.samsung.health.exercise");
		// readCallback reads its columns by name from these properties.
		builder.setProperties(new String[] { "duration", "start_time", "end_time", "distance", "live_data" });
		builder.setFilter(filter2);
		HealthDataResolver.ReadRequest request = builder.build();

		try {
			IDataResolver resolver;
			try {
				// A remote failure or a null resolver becomes an IllegalStateException; the outer
				// catch logs it and no request is sent.
				resolver = HealthDataStore.getInterface(service).getIDataResolver();
				if (resolver == null) {
					throw new IllegalStateException("IDataResolver is null");
				}
			} catch (RemoteException e) {
				throw new IllegalStateException(AppUtils.remoteInvocationMessage(e));
			}
			// The result holder is bound to this looper, so readCallback runs on the calling
			// thread. A thread without a looper is refused before anything is sent.
			Looper eventLooper = Looper.myLooper();
			if (eventLooper == null) {
				throw new IllegalStateException("This thread has no looper");
			}
			ReadRequestImpl readRequest = (ReadRequestImpl) request;
			HealthResultHolderImpl resultImpl;
			try {
				HealthResultReceiver.ForwardAsync handler = new HealthResultReceiver.ForwardAsync();
				resultImpl = new HealthResultHolderImpl(eventLooper, handler);
				handler.resultHolder = resultImpl;
				resolver.readData(service.context.getPackageName(), handler, readRequest);
			} catch (RemoteException e) {
				throw new IllegalStateException(AppUtils.remoteInvocationMessage(e));
			}
			resultImpl.setResultListener(readCallback);
		} catch (Exception requestError) {
			Log.e("Set Goal", requestError.getClass().getName() + " - " + requestError.getMessage());
		}
	}

	/**
	 * Reads the altitude flag, binds views and listeners, applies defaults and ranges, then
	 * restores state. A saved goal row with Push_Min above 0 is loaded; otherwise Manual is chosen
	 * and the source, sex and age are stored in preferences.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		try {
			Bundle args = getArguments();
			Uri baseUri = ProviderContract.baseUri;
			// The same "is Altitude" key, space included, is passed on to the info dialog and the
			// CFT screen.
			isAltitude = args.getBoolean("is Altitude", false);
			view = inflater.inflate(R.layout.pft_setgoal_fragment, null);
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String formattedDate = df.format(calendar.getTime());
			isAltitude = getArguments().getBoolean("is Altitude", false);

			progressBar = view.findViewById(R.id.progressBar2);

			ivAltitude = view.findViewById(R.id.ivAltitude);
			if (isAltitude)
				ivAltitude.setVisibility(View.VISIBLE);
			else
				ivAltitude.setVisibility(View.GONE);

			rbMale = view.findViewById(R.id.rb_male_pft);
			rbFemale = view.findViewById(R.id.rb_female_pft);
			rbFitBit = view.findViewById(R.id.rbFitBit_pft);
			rbJawBone = view.findViewById(R.id.rbJawBone_pft);
			rbIphone = view.findViewById(R.id.rbIphone_pft);
			rbManual = view.findViewById(R.id.rbManual_pft);
			// The phone source starts unchecked. The source is chosen later in this method, from
			// the saved goal or as Manual.
			rbIphone.setChecked(false);

			ageSeekBar = view.findViewById(R.id.sbAge_pft);
			runSeekBar = view.findViewById(R.id.sbRun_pft);
			pullupSeekBar = view.findViewById(R.id.sbPullup_pft);
			sitUpSeekBar = view.findViewById(R.id.sbSitUp_pft);
			tvPushMin = view.findViewById(R.id.tvPush_Minpft);
			tvPushMax = view.findViewById(R.id.tvPush_Maxpft);
			etPush = view.findViewById(R.id.etPush_pft);
			pushSeekBar = view.findViewById(R.id.sbPush_pft);

			tvClass = view.findViewById(R.id.tvClass__pft);
			tvRunMin = view.findViewById(R.id.tvRun_Minpft);
			tvRunMax = view.findViewById(R.id.tvRun_Maxpft);
			tvPullupMin = view.findViewById(R.id.tvPullup_Minpft);
			tvPullupMax = view.findViewById(R.id.tvPullup_Maxpft);
			tvPushMin = view.findViewById(R.id.tvPush_Minpft);
			tvPushMax = view.findViewById(R.id.tvPush_Maxpft);
			tvSitUpMin = view.findViewById(R.id.tvSitUp_Minpft);
			tvSitUpMax = view.findViewById(R.id.tvSitUp_Maxpft);
			tvAge = view.findViewById(R.id.tvAge_pft);

			tvAge.setOnClickListener(this);
			infoButton = view.findViewById(R.id.info_btn);
			infoButton.setOnClickListener(this);

			ivRun = view.findViewById(R.id.ivRun_pft);
			ivRun.setOnClickListener(this);

			ivPullup = view.findViewById(R.id.ivPullup_pft);
			ivPush = view.findViewById(R.id.ivPush_pft);
			ivPullup.setOnClickListener(this);
			ivPush.setOnClickListener(this);
			
			ivSitUp = view.findViewById(R.id.ivSitUp_pft);
			ivSitUp.setOnClickListener(this);

			etScore = view.findViewById(R.id.etScore_pft);
			etAge = view.findViewById(R.id.etAge_pft);
			etPullup = view.findViewById(R.id.etPullup_pft);
			etSitUp = view.findViewById(R.id.etSitUp_pft);
			etRun = view.findViewById(R.id.etRun_pft);
			etAge.setOnClickListener(this);
			etRun.setOnClickListener(this);
			etPullup.setOnClickListener(this);
			etPush.setOnClickListener(this);
			etSitUp.setOnClickListener(this);

			genderGroup = view.findViewById(R.id.rg_Gender);
			rbFitBit = view.findViewById(R.id.rbFitBit_pft);
			rbJawBone = view.findViewById(R.id.rbJawBone_pft);
			rbIphone = view.findViewById(R.id.rbIphone_pft);
			rbManual = view.findViewById(R.id.rbManual_pft);

			genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb_male_pft:
						// The male branch calls setDefaultValues, which restores the inline bar
						// listeners, then rebuilds the ranges, zeroes the bars and writes fixed
						// male starting texts over what updateGoalRanges set.
						if (isEditable) {
							gender = "Male";
							isMale = true;

							setDefaultValues();
							updateGoalRanges();
							ageSeekBar.setProgress(0);
							runSeekBar.setProgress(0);
							pullupSeekBar.setProgress(0);
							sitUpSeekBar.setProgress(0);
							pushSeekBar.setProgress(0);

							// set default values for the selected gender
							etPullup.setText("4");
							etSitUp.setText("70");
							etPush.setText("42");

							if (isAltitude) {
								etRun.setText("29:10");
								tvRunMin.setText("29:10");
								tvRunMax.setText("19:30");
							} else {
								etRun.setText("27:40");
								tvRunMin.setText("27:40");
								tvRunMax.setText("18:00");
							}
							tvPullupMin.setText("4");
							tvPullupMax.setText("20");
							tvSitUpMin.setText("70");
							tvSitUpMax.setText("105");
							tvPushMin.setText("42");
							tvPushMax.setText("82");

						}
						break;

					// The female branch writes starting texts, installs the separate listener
					// classes on all five bars, rebuilds the ranges for the current age and zeroes
					// the bars.
					case R.id.rb_female_pft:
						if (isEditable) {
							gender = "Female";
							isMale = false;

							etPullup.setText("1");
							etSitUp.setText("55");
							if (isAltitude) {
								etRun.setText("32:20");
								tvRunMin.setText("32:20");
								tvRunMax.setText("22:30");
							} else {
								etRun.setText("30:50");
								tvRunMin.setText("30:50");
								tvRunMax.setText("21:00");
							}
							tvPullupMin.setText("1");
							tvPullupMax.setText("7");
							tvSitUpMin.setText("55");
							tvSitUpMax.setText("115");
							ageSeekBar.setMax(43);
							ageSeekBar.setOnSeekBarChangeListener(new AgeSeekListener(PftSetGoalFragment.this));
							pullupSeekBar.setOnSeekBarChangeListener(new FirstSeekListener(PftSetGoalFragment.this));
							sitUpSeekBar.setOnSeekBarChangeListener(new SecondSeekListener(PftSetGoalFragment.this));
							pushSeekBar.setOnSeekBarChangeListener(new OffsetSeekListener(PftSetGoalFragment.this));
							runSeekBar.setOnSeekBarChangeListener(new TimeSeekListener(PftSetGoalFragment.this));

							// isMale is already false at this point, so updateGoalRanges applies
							// the female band values.
							updateGoalRanges();

							ageSeekBar.setProgress(0);
							runSeekBar.setProgress(0);
							pullupSeekBar.setProgress(0);
							sitUpSeekBar.setProgress(0);
							pushSeekBar.setProgress(0);

							// set default values for the selected gender
							etPullup.setText("1");
							etSitUp.setText("55");
							if (isAltitude) {
								etRun.setText("32:20");
								tvRunMin.setText("32:20");
								tvRunMax.setText("22:30");
							} else {
								etRun.setText("30:50");
								tvRunMin.setText("30:50");
								tvRunMax.setText("21:00");
							}
							tvPullupMin.setText("1");
							tvPullupMax.setText("7");
							tvSitUpMin.setText("55");
							tvSitUpMax.setText("105");
						}
						break;
				}
			}
			});

			rbFitBit.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
				}
			});
			// Choosing the phone source unchecks one other source button, records "Iphone" and
			// starts a fresh health data connection. Data is read only after onConnected finds the
			// permission granted.
			rbIphone.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (rbFitBit.isChecked())
						rbFitBit.setChecked(false);
					else if (rbJawBone.isChecked())
						rbJawBone.setChecked(false);
					else if (rbManual.isChecked())
						rbManual.setChecked(false);
					rbIphone.setChecked(true);
					fitnessType = "Iphone";
					fitnessTypeSaved = "Iphone";
					//Below code is samsung S health integration
					String PERMISSION_KEY = "com.samsung.health.exercise";
					//Set all permissions required by the app (permissionKeySet)
					permissionSet = new HashSet<>();
					permissionSet.add(new HealthPermissionManager.PermissionKey(PERMISSION_KEY, HealthPermissionManager.PermissionType.READ));
					try{
						Context context = getActivity().getApplicationContext();
						if (context == null) {
							throw new IllegalArgumentException("context is invalid.");
						} else {
							try {
								context.getApplicationContext();
							} catch (Exception e) {
								throw new IllegalArgumentException("context is invalid.");
							}

							// Marks the health data service as initialized once an application
							// context is found; a failure is printed, and the connection below is
							// attempted anyway.
							HealthDataService.initialized = true;
						}
					}catch (Exception ex)
					{
						ex.printStackTrace();
					}

					// Any earlier store is released first so that its observer does not stay
					// registered; the new store reports through connectionCallback.
					releaseHealthStore();
					healthDataStore = new HealthDataStore(getActivity().getApplicationContext(), connectionCallback);
					healthDataStore.connectService();
					getActivity();
					CmsContract.getShareLabel(17);
				}
			});

			rbManual.setOnClickListener(new View.OnClickListener() {

				// Unchecks whichever other source is checked, checks Manual and records "Manual"
				// in both source fields.
				public void onClick(View v) {

					if (rbFitBit.isChecked()) {
						rbFitBit.setChecked(false);
						rbManual.setChecked(true);
						fitnessType = "Manual";
					} else if (rbJawBone.isChecked()) {
						rbJawBone.setChecked(false);
						rbManual.setChecked(true);
					} else if (rbIphone.isChecked()) {
						rbIphone.setChecked(false);
						rbManual.setChecked(true);
					} else {
						rbManual.setChecked(true);
					}
					fitnessType = "Manual";
					fitnessTypeSaved = "Manual";
					getActivity();
					CmsContract.getShareLabel(17);
				}
			});

			// Defaults run first so the bars have listeners; updateGoalRanges then replaces the
			// default texts with the current age band's values.
			setDefaultValues();

			updateGoalRanges();

			Cursor checkPftCFT = queryGoals();

			// Only the last row is read here, for PushUp and Push_Min. A Push_Min that is not a
			// number throws, and the rest of the restore is skipped.
			if (checkPftCFT.moveToLast()) {
				pushupSaved = checkPftCFT.getString(checkPftCFT.getColumnIndex("PushUp"));
				pushMinSaved = Integer.parseInt(checkPftCFT.getString(checkPftCFT.getColumnIndex("Push_Min")));
			}
			// With no saved row, the profile supplies age and sex. pushMinSaved stays 0, so the
			// else branch below also runs and stores Manual, the sex and the age.
			if (checkPftCFT.getCount() == 0) {
				loadProfile();
			}
			if (checkPftCFT.getCount() > 0 && pushMinSaved > 0) {
				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
				SharedPreferences.Editor editor = sharedPref.edit();
				// isProfile is set to true here and to false in loadProfile.
				editor.putBoolean("isProfile", true).apply();
				loadSavedGoal();
			} else {
				rbManual.setChecked(true);
				fitnessType = "Manual";
				fitnessTypeSaved = "Manual";
				getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putString("FitnessType", fitnessTypeSaved).apply();
				getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putString("Gender", gender).apply();
				getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putString("Age", etAge.getText().toString()).apply();
			}
			checkPftCFT.close();
		} catch (Exception e) {
			StringUtils.logError(e);
		}
		try {
			// The toolbar views are static fields of MainActivity. The delete icon is made visible
			// and its click saves the goal; a failure here is printed, and the view is still
			// returned.
			MainActivity.apftNextIcon.setVisibility(View.GONE);
			MainActivity.apftSaveIcon.setVisibility(View.GONE);
			MainActivity.apftDeleteIcon.setVisibility(View.VISIBLE);
			MainActivity.toolbarTitle.setText("Set PFT Goal");
			MainActivity.apftDeleteIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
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
		return view;
	}

	@Override
	public void onClick(View v) {
		Cursor c = queryGoals();
		Cursor c1 = getActivity().getContentResolver().query(ProviderContract.tableUri(1), null, null, null, null);
		Cursor c2 = getActivity().getContentResolver().query(ProviderContract.tableUri(2), null, null, null, null);
		Cursor c3 = getActivity().getContentResolver().query(ProviderContract.tableUri(3), null, null, null, null);
		try {
			// Routes clicks on the run, age, pull-up, push-up, sit-up and info views; the number
			// given to showNumberPicker selects which range the picker uses.
			switch (v.getId()) {
				case R.id.ivRun_pft:
					showRunTimeDialog();
					break;
				case R.id.etRun_pft:
					showRunTimeDialog();
					break;
				case R.id.tvAge_pft:
					showNumberPicker(1);
					break;
				case R.id.etAge_pft:
					showNumberPicker(1);
					break;
				case R.id.ivPullup_pft:
					showNumberPicker(3);
					break;
				case R.id.ivPush_pft:
					showNumberPicker(5);
					break;
				case R.id.etPullup_pft:
					showNumberPicker(3);
					break;
				case R.id.etPush_pft:
					showNumberPicker(5);
					break;
				case R.id.info_btn:
					PftInfoDialog dialog = new PftInfoDialog();
					Bundle args = new Bundle();
					Uri baseUri = ProviderContract.baseUri;
					args.putBoolean("is Altitude", isAltitude);
					dialog.setArguments(args);
					Context context = getActivity();
					// 4 is the value of Configuration.SCREENLAYOUT_SIZE_XLARGE, so the custom
					// style applies to every size except large and extra-large.
					boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
					boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
					// small screens show the details without a frame
					if (!(xlarge || large)) {
						dialog.setStyle(2, R.style.customDialog);
					}
					dialog.show(getActivity().getSupportFragmentManager(), "Details");
					break;
				case R.id.etSitUp_pft:
					showNumberPicker(4);
					break;
				case R.id.ivSitUp_pft:
					showNumberPicker(4);
					break;
			}
			c1.close();
			c3.close();
			c2.close();
			c.close();
		} catch (Exception e) {
			StringUtils.logError(e);
		}
	}

	/**
	 * Collects the current fields into one row and inserts it into ProviderContract table 0, the
	 * table that queryGoals and loadSavedGoal read. Each save adds a new row.
	 */
	public final void saveGoal() {
		ContentValues cv = new ContentValues();
		cv.put("Age", etAge.getText().toString());
		cv.put("Run_Time", etRun.getText().toString());
		// Minutes and seconds are the values last computed by the run-bar listener. Run_Total
		// holds the bar position, which loadSavedGoal reads back as runTotalSaved.
		cv.put("Run_Time_min", Integer.valueOf(runMinutes));
		cv.put("Run_Time_sec",	Integer.valueOf(runSeconds));
		cv.put("Run_Total", Integer.valueOf(runProgress));
		cv.put("Run_Min", tvRunMin.getText().toString().trim());
		cv.put("Run_Max", tvRunMax.getText().toString().trim());
		cv.put("Min_Run", Integer.valueOf(runTargetSeconds));
		cv.put("Max_Seek", Integer.valueOf(runSeekMax));
		cv.put("PullUp", etPullup.getText().toString());
		cv.put("Pullup_Min", tvPullupMin.getText().toString().trim());
		cv.put("Pullup_Max", tvPullupMax.getText().toString().trim());
		cv.put("Pull_Progress", Integer.valueOf(pullProgress));
		cv.put("SitUp", etSitUp.getText().toString());
		cv.put("Situp_Min", tvSitUpMin.getText().toString().trim());
		cv.put("Situp_Max", tvSitUpMax.getText().toString().trim());
		cv.put("Situp_Progress", Integer.valueOf(sitUpProgress));
		cv.put("PushUp", etPush.getText().toString());
		cv.put("Push_Min", tvPushMin.getText().toString().trim());
		cv.put("Push_Max", tvPushMax.getText().toString().trim());
		cv.put("Push_Progress", Integer.valueOf(pushProgress));
		cv.put("Gender", gender);
		cv.put("Fitness_FJ", fitnessType);
		// ContentValues keeps one value per key, so this second put replaces the first and
		// fitnessTypeSaved is the value stored.
		cv.put("Fitness_FJ", fitnessTypeSaved);
		cv.put("Score", etScore.getText().toString().trim());

		Uri uri = ProviderContract.tableUri(0);
		try {
			// If the insert throws, the catch logs the error and no dialog is shown.
			getActivity().getContentResolver().insert(uri, cv);
			View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_save, null);
			AlertDialog b = new AlertDialog.Builder(getActivity()).create();
			b.setCancelable(true);
			b.setView(dialogView, 0, 0, 0, 0);
			b.show();
			TextView txt = dialogView.findViewById(R.id.error);
			String toast = "PFT goal set successfully. Now set CFT goal.";
			txt.setText(toast);

			TextView bClose = dialogView.findViewById(R.id.bClose);
			bClose.setOnClickListener(new View.OnClickListener() {
				// Closing the dialog stores the source, sex and age in PREFERENCE and swaps in the
				// CFT goal screen with the same altitude flag. It then gives the CFT tab label
				// black text and the PFT label grey.
				public void onClick(View v) {
					getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putString("FitnessType", fitnessTypeSaved).apply();
					getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putString("Gender", gender).apply();
					getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putString("Age", etAge.getText().toString()).apply();
					Fragment f = new CftSetGoalFragment();
					Bundle args = new Bundle();
					Uri baseUri = ProviderContract.baseUri;
					args.putBoolean("is Altitude", isAltitude);
					f.setArguments(args);
					FragmentTransaction t = getParentFragmentManager().beginTransaction();
					t.replace(R.id.contentFrame, f);
					// Commits even if the activity state has already been saved; in that case the
					// change may be lost when that saved state is restored.
					t.commitAllowingStateLoss();

					TextView tv_cft = getActivity().findViewById(R.id.tv_cft);
					TextView tv_pft = getActivity().findViewById(R.id.tv_pft);

					tv_cft.setTextColor(Color.parseColor("#000000"));
					tv_pft.setTextColor(Color.parseColor("#AAAAAA"));

					tv_cft.setBackgroundResource(R.drawable.text_view_bg);
					tv_pft.setBackgroundResource(R.drawable.card_bg_black);
					b.dismiss();
				}
			});

			getActivity();
			CmsContract.getShareLabel(9);
		} catch (Exception e) {
			StringUtils.logError(e);
		}
	}

	/**
	 * Setting a bar's progress runs its listener when the value changes, and the listener
	 * recomputes that event's total and text. The age bar is set before the others because its
	 * listener resets the four event bars to 0.
	 */
	public final void showSavedGoal() {
		try {
			etScore.setText(String.valueOf(scoreSaved));
			progressBar.setProgress(scoreSaved);
			etAge.setText(String.valueOf(age));
			// Example: a saved age of 25 sets the age bar to progress 8.
			ageSeekBar.setProgress(age - 17);
			etRun.setText(runTimeSaved);
			tvRunMin.setText(runMinSaved);
			tvRunMax.setText(runMaxSaved);
			runSeekBar.setProgress(runTotalSaved);
			etPullup.setText(String.valueOf(pullupSaved));
			pullupSeekBar.setProgress(pullProgressSaved);
			tvPullupMin.setText(String.valueOf(pullupMinSaved));
			tvPullupMax.setText(String.valueOf(pullupMaxSaved));
			etSitUp.setText(situpSaved);
			tvSitUpMin.setText(String.valueOf(situpMinSaved));
			tvSitUpMax.setText(String.valueOf(situpMaxSaved));
			sitUpSeekBar.setProgress(situpProgressSaved);
			pushSeekBar.setProgress(pushProgressSaved);
			tvPushMin.setText(String.valueOf(pushMinSaved));
			tvPushMax.setText(String.valueOf(pushMaxSaved));
			etPush.setText(pushupSaved);
		} catch (Exception e) {
			StringUtils.logError(e);
		}
	}

	/**
	 * Parses all six range labels first, so a label that is not a plain integer throws before any
	 * picker opens. Code 1 gives the fixed range 17 to 51; the parsed bounds also go to
	 * PickerChangeListener.
	 */
	public void showNumberPicker(int number) {
		NumberPicker picker = new NumberPicker(getActivity());
		int tvPullupMinTemp = Integer.parseInt(tvPullupMin.getText().toString());
		int tvPullupMaxTemp = Integer.parseInt(tvPullupMax.getText().toString());
		int tvPushMinTemp = Integer.parseInt(tvPushMin.getText().toString());
		int tvPushMaxTemp = Integer.parseInt(tvPushMax.getText().toString());
		int tvSitUpMinTemp = Integer.parseInt(tvSitUpMin.getText().toString());
		int tvSitUpMaxTemp = Integer.parseInt(tvSitUpMax.getText().toString());
		picker.setTag(number);
		// 1 = age, 3 = pull-ups, 4 = sit-ups, 5 = push-ups
		switch (number) {
			case 1:
				picker.setMaxValue(51);
				picker.setMinValue(17);
				break;
			case 3:
				picker.setMaxValue(tvPullupMaxTemp);
				picker.setMinValue(tvPullupMinTemp);
				break;
			case 5:
				picker.setMaxValue(tvPushMaxTemp);
				picker.setMinValue(tvPushMinTemp);
				break;
			case 4:
				picker.setMaxValue(tvSitUpMaxTemp);
				picker.setMinValue(tvSitUpMinTemp);
				break;
		}

		picker.setOnValueChangedListener(new PickerChangeListener(this,tvPullupMinTemp,tvPullupMaxTemp,tvSitUpMaxTemp,tvPushMinTemp,tvPushMaxTemp));

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(picker);
		builder.setNegativeButton(android.R.string.cancel, new DismissDialogListener(this));
		builder.setPositiveButton(android.R.string.ok, new NoOpDialogListener(this));
		builder.show();
	}

	/**
	 * Asks for a run time typed as mm:ss and, when it is in range, moves the run bar to match.
	 * Input that is out of range or has no colon leads to showInvalidDataDialog.
	 */
	public void showRunTimeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
		final EditText input = new EditText(getActivity());
		input.setInputType(InputType.TYPE_CLASS_DATETIME);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		input.setLayoutParams(lp);
		input.setHint("00:00");
		String codes = "Enter your runtime.";
		String codes1 = "YES";
		String codes2 = "NO";
		try {
			input.setText(etRun.getText().toString().trim());
			input.setSelection(input.getText().length());
			input.setTextColor(ContextCompat.getColor(getActivity(), R.color.title));
		} catch (Exception e) {
			e.printStackTrace();
		}

		builder.setView(input);
		builder.setIcon(R.drawable.ic_new_fitness_v);
		builder.setTitle(codes);
		builder.setPositiveButton((CharSequence) codes1, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				int runMinValue = 0, runMaxValue = 0;
				try {
					String s = input.getText().toString();
					if (s.contains(":")) {
						if (isMale) {
							// Takes the first two characters of each label as minutes, e.g.
							// "27:40" gives 27 and "18:00" gives 18. The minutes are
							// range-checked, and the time may not be slower than the target.
							runMinValue = Integer.parseInt(tvRunMin.getText().subSequence(0, 2).toString());
							runMaxValue = Integer.parseInt(tvRunMax.getText().subSequence(0, 2).toString());
						} else if (!isMale) {
							runMinValue = Integer.parseInt(tvRunMin.getText().subSequence(0, 2).toString());
							runMaxValue = Integer.parseInt(tvRunMax.getText().subSequence(0, 2).toString());
						}
						String[] parts = s.split(":"); // minutes and seconds
						// A part that is not a number, or an entry with nothing after the colon,
						// throws; the exception is only printed and no dialog follows.
						int minutes = Integer.parseInt(parts[0]);
						int seconds = Integer.parseInt(parts[1]);
						// Example with the 27:40 to 18:00 labels and target 1660: "25:30" has 25
						// minutes within 18 to 27 and totals 1530 seconds, which is at most 1660,
						// so it is accepted.
						if (seconds < 60 && minutes >= runMaxValue && minutes <= runMinValue
								&& minutes * 60 + seconds <= runTargetSeconds) {
							// time is how far the entry is below the target; 1660 - 1530 gives
							// 130.
							int time = runTargetSeconds - (minutes * 60 + seconds);
							if ((seconds < 10) && (minutes < 10)) {
								etRun.setText((String.valueOf(("0" + minutes + ":0" + seconds))));
							} else if ((seconds >= 10) || (minutes <= 10)) {
								if ((seconds > 10) && (minutes < 10)) {
									etRun.setText((String.valueOf(("0" + minutes + ":" + seconds))));
								} else {
									etRun.setText((String.valueOf(minutes + ":" + seconds)));
								}
							} else {
								etRun.setText((String.valueOf((minutes + ":0" + seconds))));
							}
							// The bar counts ten-second steps, so any remainder is dropped. 130
							// gives progress 13, while "25:35" gives 125 and progress 12, and the
							// listener then shows 1540 s as 25:40 when the progress changes.
							int progress = time / 10;
							runSeekBar.setProgress(progress);
						} else {
							String min = tvRunMin.getText().toString().trim();
							String max = tvRunMax.getText().toString().trim();
							showInvalidDataDialog(min, max);
						}
					} else {
						String min = tvRunMin.getText().toString().trim();
						String max = tvRunMax.getText().toString().trim();
						showInvalidDataDialog(min, max);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton((CharSequence) codes2, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		builder.show();

	}

	/**
	 * Shows the allowed range and, on OK, reopens the run-time dialog so the time can be entered
	 * again.
	 */
	public void showInvalidDataDialog(String min, String max) {
		try {
			String codes = "Invalid data.";
			String codes1 = "Ok";
			String codes2 = "Please enter valid data between " + min + " and " + max + ".";

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
			builder.setMessage(codes2).setCancelable(true).setPositiveButton((CharSequence) codes1, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface arg0, int arg1) {
					showRunTimeDialog();
				}
			});
			AlertDialog alert = builder.create();
			alert.setTitle(codes);
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Releases the health store before the fragment is destroyed so that its observer and
		// connection do not remain.
		releaseHealthStore();
		super.onDestroy();
	}

	/**
	 * Removes the data observer, logging any failure, and then disconnects. It does nothing when
	 * no store has been created.
	 */
	private void releaseHealthStore() {
		if (healthDataStore == null) {
			return;
		}
		try {
			HealthDataObserver.removeObserver(healthDataStore, dataObserver);
		} catch (Exception e) {
			Log.e("PFT Shelth", e.getClass().getName() + " - " + e.getMessage());
		}
		healthDataStore.disconnectService();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		this.menu = menu;
		inflater.inflate(R.menu.pftcft_setgoal_menu, menu);
		// Only the save action is shown; the share and delete items are hidden when the menu
		// contains them.
		MenuItem saveItem = menu.findItem(R.id.action_save);
		MenuItem shareItem = menu.findItem(R.id.action_share);
		MenuItem deleteItem = menu.findItem(R.id.action_delete);
		if (saveItem != null)
			saveItem.setVisible(true);
		if (shareItem != null)
			shareItem.setVisible(false);
		if (deleteItem != null)
			deleteItem.setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Save runs saveGoal and reports the item as handled; any other item returns false.
		switch (item.getItemId()) {
			case R.id.action_save:
				saveGoal();
				return true;

			default:
				break;
		}

		return false;
	}

	@Override
	public void onFailureJson(int flag, String msg) {
	}

	@Override
	public void onSuccessJson(String result, String tag) {
		// Only the "1001" tag is handled. For each element of the "activities" array, the
		// distance, parent name and duration are read.
		switch (tag) {
			case "1001":
				try {
					JSONArray jsonArr = null;
					JSONObject jsonObj = new JSONObject(result);
					jsonArr = jsonObj.optJSONArray("activities");
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject newJsonObject = jsonArr.getJSONObject(i);
						int result1 = Integer.parseInt(newJsonObject.optString("distance").toString());
						String activityParentName = newJsonObject.optString("activityParentName").toString();
						float dayActualTime = Float.parseFloat(newJsonObject.optString("duration").toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}

	}

	/**
	 * Returns every row of ProviderContract table 0 with no sort order requested; callers treat
	 * the last row as the current goal.
	 */
	public final Cursor queryGoals() {
		return getActivity().getContentResolver().query(ProviderContract.tableUri(0), null, null, null, null);
	}

	/**
	 * Loads the last goal row into the saved fields, checks the matching source and sex buttons,
	 * then shows the goal. Each numeric column must parse; otherwise the catch logs the error and
	 * nothing is shown.
	 */
	public final void loadSavedGoal() {
		try {
			Cursor c = queryGoals();
			if (c.moveToLast()) {
				scoreSaved = Integer.parseInt(c.getString(c.getColumnIndex("Score")));
				age = Integer.parseInt(c.getString(c.getColumnIndex("Age")));
				runMinSaved = c.getString(c.getColumnIndex("Run_Min"));
				runMaxSaved = c.getString(c.getColumnIndex("Run_Max"));
				runTotalSaved = Integer.parseInt(c.getString(c.getColumnIndex("Run_Total")));
				runTimeSaved = c.getString(c.getColumnIndex("Run_Time"));
				pullProgressSaved = Integer.parseInt(c.getString(c.getColumnIndex("Pull_Progress")));
				pullupSaved = Integer.parseInt(c.getString(c.getColumnIndex("PullUp")));
				pullupMinSaved = Integer.parseInt(c.getString(c.getColumnIndex("Pullup_Min")));
				pullupMaxSaved = Integer.parseInt(c.getString(c.getColumnIndex("Pullup_Max")));
				situpProgressSaved = Integer.parseInt(c.getString(c.getColumnIndex("Situp_Progress")));
				situpMinSaved = Integer.parseInt(c.getString(c.getColumnIndex("Situp_Min")));
				situpMaxSaved = Integer.parseInt(c.getString(c.getColumnIndex("Situp_Max")));
				situpSaved = c.getString(c.getColumnIndex("SitUp"));
				pushupSaved = c.getString(c.getColumnIndex("PushUp"));
				pushMaxSaved = Integer.parseInt(c.getString(c.getColumnIndex("Push_Max")));
				pushMinSaved = Integer.parseInt(c.getString(c.getColumnIndex("Push_Min")));
				pushProgressSaved = Integer.parseInt(c.getString(c.getColumnIndex("Push_Progress")));
				gender = c.getString(c.getColumnIndex("Gender"));
				fitnessType = c.getString(c.getColumnIndex("Fitness_FJ"));
				
				if (fitnessType.equals("FitBit"))
					rbFitBit.setChecked(true);
				else if (fitnessType.equals("JawBone"))
					rbJawBone.setChecked(true);
				else if (fitnessType.equals("Iphone"))
					rbIphone.setChecked(true);
				else if (fitnessType.equals("Manual"))
					rbManual.setChecked(true);

				// Checking a sex button that is not already checked runs the gender listener,
				// which resets ranges and bars for that sex when isEditable is true. showSavedGoal
				// runs afterwards, so the saved values are applied last.
				if (gender.equals("Male"))
					rbMale.setChecked(true);
				else if (gender.equals("Female"))
					rbFemale.setChecked(true);
				
				showSavedGoal();
				c.close();
			}
		} catch (Exception e) {
			StringUtils.logError(e);
		}
	}

}
