/*
 * Runs a startup sync screen. When a network is present, onCreate sets up the AWS push client and,
 * 1.4 seconds later, startSetup fires a batch of Volley JSON requests and counts them in
 * pendingTasks. Each reply comes back through onSuccessJson or onFailureJson. Successful bodies
 * are stored either in row _id 1 of content endpoint 77 or in the JsonXmlResponse preferences.
 * successCount and completedTasks are shared by those callbacks and onAsyncTaskComplete, which
 * opens MainActivity once every request has succeeded, or shows the retry button once all have
 * answered and at least one failed.
 */
package com.renrania.mil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.support.init.AwsInitializer;
import app.cms.sync.VolleyJsonRequest;
import app.cms.data.CmsContract;
import app.cms.core.push.GcmTokenHelper;
import c.f.a.app.IdentityManager;
import c.f.a.app.PushManager;

import com.amazonaws.ClientConfiguration;
import com.renrania.mil.interfaces.IVolleyJsonResponce;
import com.renrania.mil.interfaces.OnAsyncTaskCompleteListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

public class SetupActivity extends Activity implements View.OnClickListener, OnAsyncTaskCompleteListener, IVolleyJsonResponce {
	public static final int ZERO_INDEX = 0;
	public ProgressBar progressBar;
	public Button retryButton;
	public TextView infoText;
	/**
	 * Number of requests started by the current startSetup run: 7 on a first run, 2 otherwise; the
	 * batch is over when completedTasks or successCount reaches it.
	 */
	public int pendingTasks;
	/**
	 * Replies counted through onAsyncTaskComplete, which every failure and every non-final success
	 * go through; reset to 0 by startSetup.
	 */
	public int completedTasks = 0;
	/**
	 * Successful replies in the current run; only when this equals pendingTasks does setup move on
	 * to MainActivity.
	 */
	public int successCount;
	public String logTag = SetupActivity.class.getSimpleName();

	public boolean altitudeFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

		// The value read here is written back just before MainActivity is opened, so the stored
		// "is Altitude" setting ends setup as it started.
		altitudeFlag = pref.getBoolean("is Altitude", false);

		setContentView(R.layout.activity_setup);
		retryButton = (Button) findViewById(R.id.bRetry);
		retryButton.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.progress);
		progressBar.setVisibility(View.GONE);

		infoText = (TextView) findViewById(R.id.tvInfo);
		// Without a network nothing is requested and startSetup is never scheduled; only a toast
		// is shown.
		if(CmsContract.isNetworkAvailable(SetupActivity.this)){

			String[] subTopicArns = CmsContract.marinesTopicArns;

			AwsInitializer.initialize(this);
			ClientConfiguration clientConfiguration = new ClientConfiguration();
			clientConfiguration.setUserAgent("MobileHub YOUR_MOBILEHUB_PROJECT_ID aws-my-sample-app-android-v0.17");
			IdentityManager identityManager = new IdentityManager(this, clientConfiguration);
			GcmTokenHelper tokenHelper = new GcmTokenHelper(this, "YOUR_GCM_SENDER_ID");
			// Built from the identity credentials, the topic ARNs read above and the same
			// tokenHelper that is initialised next; the instance is not kept in a field.
			new PushManager(this, tokenHelper, identityManager.credentialsProvider,
					"arn:aws:sns:us-east-1:000000000000:app/GCM/YOUR_PLATFORM_APPLICATION",
					clientConfiguration, subTopicArns, CmsContract.awsRegion, 0, false);
			tokenHelper.init();

			// startSetup runs 1400 ms later on the thread that created this Handler, here the UI
			// thread.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startSetup();
				}
			}, 1400);

		}else {
			Toast.makeText(this, "No Internet connection", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onSuccessJson(String response, String tag)  {
		// Counted before storing, so the completion check at the end of this method already
		// includes this reply.
		successCount++;
		ContentValues contentValues = new ContentValues();
		// The cases below use the same numbers passed to the requests in startSetup; most bodies
		// go into one row, _id 1, of endpoint 77, updated if it exists and inserted otherwise, so
		// that row gains one column per reply.
		Uri uri = CmsContract.getEndpointUri(77);

		// A tag not listed here stores nothing but has already been counted as a success.
		switch (tag) {
			case "1":
				contentValues.put("NewsKey", response);

				if (hasRows(this, uri, "_id='1'") == true) {
					getContentResolver().update(uri, contentValues, "_id='1'",  null);
				} else {
					getContentResolver().insert(uri, contentValues);
				}
				break;
			case "3":
				contentValues.put("VideoKey", response);

				if (hasRows(this, uri, "_id='1'") == true) {
					getContentResolver().update(uri, contentValues, "_id='1'", null);
				}
				else {
					getContentResolver().insert(uri, contentValues);
				}
				break;
			case "4":
				contentValues.put("SocialKey", response);

				if (hasRows(this, uri, "_id='1'") == true) {
					getContentResolver().update(uri, contentValues, "_id='1'", null);
				}
				else {
					getContentResolver().insert(uri, contentValues);
				}
				break;
			case "5":
				contentValues.put("PressKey", response);

				if (hasRows(this, uri, "_id='1'") == true) {
					getContentResolver().update(uri, contentValues, "_id='1'", null);
				}
				else {
					getContentResolver().insert(uri, contentValues);
				}
				break;
			// Tags "8" and "50" keep their bodies in the JsonXmlResponse preferences instead of
			// the provider row.
			case "8":
				getSharedPreferences("JsonXmlResponse", MODE_PRIVATE).edit().putString("OdKey", response).apply();
				break;
			case "50":
				getSharedPreferences("JsonXmlResponse", MODE_PRIVATE).edit().putString("MaradminKey", response).apply();
				break;
			case "59":
				contentValues.put("FeaturedVideoKey", response);

				if (hasRows(this, uri, "_id='1'") == true) {
					getContentResolver().update(uri, contentValues, "_id='1'", null);
				} else {
					getContentResolver().insert(uri, contentValues);
				}
				break;
			case "21":
				contentValues.put("fromLeft", response);

				if (hasRows(this, uri, "_id='1'") == true) {
					getContentResolver().update(uri, contentValues, "_id='1'", null);
				}
				else {
					getContentResolver().insert(uri, contentValues);
				}
				break;
		}
		// Worked case: on a first run pendingTasks is 7, and the seventh success ends setup here.
		// Every earlier success goes to onAsyncTaskComplete instead, so after one failure the six
		// successes plus the failure bring completedTasks to 7 and the retry screen appears.
		if (pendingTasks == successCount){
			Log.i(logTag, "Set up done successfully");
			Intent intent;

			SharedPreferences menuPref = getSharedPreferences("Preferences", MODE_PRIVATE);
			// Resets the saved menu position to 0 with a synchronous commit before MainActivity
			// starts.
			menuPref.edit().putInt("MenuPosition", 0).commit();

			// Both branches build the same intent with isFromPush false; unlike the matching code
			// in onAsyncTaskComplete, this path leaves isFirstRun unchanged.
			if(getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("isFirstRun", true)){
				intent = new Intent(this, MainActivity.class);

				Bundle bundle = new Bundle();
				bundle.putBoolean("isFromPush", false);
				intent.putExtras(bundle);


			}else{
				intent = new Intent(this, MainActivity.class);

				Bundle bundle = new Bundle();
				bundle.putBoolean("isFromPush", false);
				intent.putExtras(bundle);
			}

			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			pref.edit().putBoolean("is Altitude", altitudeFlag).apply();

			startActivity(intent);
			// finish() removes the setup screen, so pressing Back in MainActivity does not return
			// here.
			finish();
		} else onAsyncTaskComplete(0); // counts this reply; shows retry once all replied and one failed
	}

	/**
	 * Reports whether querying uri with selection gives any row. A null cursor makes
	 * requireNonNull throw, and that or any query error is caught and returned as false, which
	 * sends the caller to insert.
	 */
	@SuppressLint("Recycle")
	public Boolean hasRows(Context context, Uri uri, String selection) {
		try {
			Cursor cursor = Objects.requireNonNull(context.getContentResolver().query(uri, null, selection, null, null));
			try {
				return cursor.getCount() > 0;
			} finally {
				// Closed in finally so the cursor is released even if getCount throws.
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void onFailureJson(int errorCode, String errorMessage) {
		// A failure only advances completedTasks; successCount falls behind pendingTasks, so this
		// batch can only end on the retry screen.
		onAsyncTaskComplete(0);
	}

	@Override
	public void onAsyncTaskComplete(int taskId) {
		this.completedTasks++;

		// Task id 2 counts as a success as well as a completion; the callers in this class pass 0.
		if(2 == taskId) {
			Log.i(logTag, "Line Count:" + successCount);
			Log.i(logTag, "Success Count:" + successCount);
			successCount++;
		}
			
		// Nothing happens until every started request has answered one way or another.
		if(this.pendingTasks == this.completedTasks) {
			if(this.pendingTasks == this.successCount) {
				Log.i(logTag, "Set up done successfully");
				Intent intent;
				if(getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("isFirstRun", true)){
					// This is the only place in this class that clears isFirstRun; after that,
					// startSetup requests only the slider and news feeds.
					getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("isFirstRun", false).apply();
					intent = new Intent(this, MainActivity.class);

					Bundle bundle = new Bundle();
					bundle.putBoolean("isFromPush", false);
					intent.putExtras(bundle);


				}else{
					intent = new Intent(this, MainActivity.class);

					Bundle bundle = new Bundle();
					bundle.putBoolean("isFromPush", false);
					intent.putExtras(bundle);
				}
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
				pref.edit().putBoolean("is Altitude", altitudeFlag).apply();
				startActivity(intent);
				finish();
			} else {
				// With a failed request the counts can never match, so the user must press retry,
				// which reruns startSetup.
				this.infoText.setText("Setup is incomplete");
				this.retryButton.setVisibility(View.VISIBLE);
				this.progressBar.setVisibility(View.INVISIBLE);
				Toast.makeText(getApplicationContext(), "Network fail", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * this method is used to start set up
	 */
	public final void startSetup() {
		// All three counters restart at 0, so a retry counts its batch from scratch.
		try{
			this.progressBar.setVisibility(View.VISIBLE);
			this.completedTasks = 0;
			this.successCount = 0;
			this.pendingTasks = 0;

			PreferenceManager.getDefaultSharedPreferences(this);

			SharedPreferences getPrefs = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
			boolean isFirstRun = getPrefs.getBoolean("isFirstRun", true);

			if(CmsContract.isNetworkAvailable(SetupActivity.this)) {
				try {
					if (isFirstRun) {
						// A first run adds five feeds (press, social pulse, video, order, featured
						// video) to the two fetched every time, giving pendingTasks 7.
						this.pendingTasks++;
						new VolleyJsonRequest(this, this, 5, this.getString(R.string.pressUrl), 1);

						this.pendingTasks++;
						new VolleyJsonRequest(this, this, 4, this.getString(R.string.socialPulseUrl), 1);

						this.pendingTasks++;
						new VolleyJsonRequest(this, this, 3, this.getString(R.string.videoUrl), 1);


						this.pendingTasks++;
						new VolleyJsonRequest(this, this, 8, this.getString(R.string.orderUrl), 1);


						this.pendingTasks++;
						// Built from the current UTC time; see loadFeaturedVideoUrl.
						String featuredVideUrl = loadFeaturedVideoUrl();
						new VolleyJsonRequest(this, this, 59, featuredVideUrl, 1);


					}

					this.pendingTasks++;
					new VolleyJsonRequest(this, this, 21, this.getString(R.string.homeSliderUrl), 1);

					this.pendingTasks++;
					new VolleyJsonRequest(this, this, 1, this.getString(R.string.newsUrl), 1);

				} catch (Exception e) {
					e.printStackTrace();
				}

				if (this.pendingTasks > 0) {
					this.infoText.setText("Setup is in progress");
					this.retryButton.setVisibility(Button.INVISIBLE);
					Log.i(logTag, pendingTasks + " Async task are on");
				}
			}else{
				// Offline on retry: the progress bar hides and the retry button stays available.
				this.infoText.setText("Set up is incomplete");
				this.progressBar.setVisibility(View.INVISIBLE);
				this.retryButton.setVisibility(View.VISIBLE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	private String loadFeaturedVideoUrl() {
		// The literal 'Z' in the pattern is only accurate because the formatter's zone is set to
		// UTC just below.
		TimeZone timeZone = TimeZone.getTimeZone("UTC");
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
		dateFormat.setTimeZone(timeZone);

		Date toDate = new Date();
		String toDateStr = dateFormat.format(toDate);

		// to_date ends the list at the current minute; sortdir=desc and max_results=50 ask for the
		// 50 newest entries.
		String videoUrl = String.format("https://api.dvidshub.net/live/list?api_key=YOUR_DVIDS_API_KEY&thumb_width=900&to_date=%1$s&max_results=50&sortdir=desc&hashtag=USMC", toDateStr);

		return videoUrl;
	}

	@Override
	public void onClick(View v) {
		// Only the retry button is handled; it reruns the whole batch from zero.
		switch (v.getId()) {
		case R.id.bRetry:
			startSetup();
			break;

		default:
			break;
		}
	}
}
