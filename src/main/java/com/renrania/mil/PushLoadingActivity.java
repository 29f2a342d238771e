/*
 * Loads one content section named by the launch extras, then opens the screen for a single item of
 * it. loadContent maps the static menuPosition to a feed URL and sends a VolleyJsonRequest;
 * onSuccessJson hands the reply to an XML or JSON merge task on the thread pool. When
 * onAsyncTaskComplete gets task id 2, or the "com.action.complete" broadcast arrives,
 * openTargetScreen queries the local content provider with buildWhereClause and starts the
 * matching activity. Any other outcome shows the retry button, which reruns loadContent.
 */
package com.renrania.mil;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.cms.data.CmsContract;
import app.cms.sync.JsonMergeTask;
import app.cms.sync.VolleyJsonRequest;
import app.cms.sync.XmlMergeTask;

import app.util.StringUtils;

import com.renrania.mil.interfaces.IVolleyJsonResponce;
import com.renrania.mil.interfaces.OnAsyncTaskCompleteListener;

public class PushLoadingActivity extends Activity implements View.OnClickListener, IVolleyJsonResponce, OnAsyncTaskCompleteListener {

	public Button retryButton;
	public TextView infoText;
	public ProgressBar progressBar;
	/**
	 * Static, so it is shared by every instance, and every switch in this class reads it; it stays
	 * -1 only when no extras arrive, and Bundle.getInt gives 0 for a missing key, and neither
	 * value matches any case.
	 */
	static public int menuPosition = -1;
	public String itemId = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			menuPosition = b.getInt("MenuPosition");
			int position = b.getInt("position");
			boolean showFavorite = b.getBoolean("showFavorite");
			boolean fromSearch = b.getBoolean("fromSearch");
			boolean isFromPush = b.getBoolean("isFromPush");
			// The item's identifier that buildWhereClause turns into the filter for finding the
			// local row.
			itemId = b.getString("_id");
		}
		setContentView(R.layout.activity_push_loading);
		retryButton = (Button) findViewById(R.id.bRetry);
		retryButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		infoText = (TextView) findViewById(R.id.tvInfo);
		infoText.setText("Loading...");
		// Add action for broadcast receiver
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.action.complete");
		filter.addAction("com.action.incomplete");
		// Register the receiver
		registerReceiver(statusReceiver, filter);
		loadContent();
	}

	/**
	 * Receives the setup status broadcasts
	 */
	public BroadcastReceiver statusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.action.complete")) {
				openTargetScreen();
			} else if (intent.getAction().equals("com.action.incomplete")) {
				infoText.setText("Setup is incomplete");
				retryButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
			}
		}

	};

	/**
	 * Load content with volley
	 */
	public void loadContent() {
		try {
			String url = null;

			// Picks the feed URL for the section; any position not listed leaves url null, and it
			// is still passed to the request.
			switch (menuPosition) {
			case 1:
				url = getString(R.string.newsUrl);
				break;
			case 2:
				url = getString(R.string.photosUrl);
				break;
			case 3:
				url = getString(R.string.videoUrl);
				break;
			case 4:
				url = getString(R.string.socialPulseUrl);
				break;
			case 5:
				url = getString(R.string.pressUrl);
				break;
			case 8:
				url = getString(R.string.orderUrl);
				break;
			case 58:
				url = getString(R.string.audioUrl);
				break;
			case 51:
				url = getString(R.string.msgAlmarUrl);
				break;
			case 50:
				url = getString(R.string.msgMaradminUrl);
				break;
			default:
				break;
			}
			// The activity fills both of the first two arguments, as Context and as the
			// IVolleyJsonResponce whose onSuccessJson and onFailureJson handle the result.
			new VolleyJsonRequest(this, this, menuPosition, url, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Open Target screen based on Menu Position
	 */
	public void openTargetScreen() {
		Bundle bundle = new Bundle();
		// Positions 3, 8 and 58 open MainActivity, 1, 2, 5, 50 and 51 open DetailActivity, and 4
		// opens WebViewActivity; any other position starts nothing and the loading screen stays.
		switch (menuPosition) {
		case 3:
		case 8:
		case 58:
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		case 1:
		case 2:
		case 5:
		case 50:
		case 51:
			bundle.putInt("MenuPosition", menuPosition);
			bundle.putInt("position", 0);
			bundle.putString("search_string", "");
			bundle.putBoolean("fromSearch", false);
			bundle.putBoolean("showFavorite", false);
			bundle.putBoolean("isFromPush", true);
			// Stays 0 when no row matches or the query throws, and DetailActivity is still opened
			// with it.
			int _id = 0;
			// local database
			try {
				// With menuPosition 1 and itemId "abc" the filter is storyid='abc'; column 0 of
				// the first match is taken as the row id.
				Cursor cursor = getContentResolver().query(CmsContract.getEndpointUri(menuPosition), null, buildWhereClause(), null, null);
				if (cursor.getCount() != 0 && cursor.moveToFirst()) {
					_id = cursor.getInt(0);
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			bundle.putInt("_id", _id);
			bundle.putString("EventId", itemId);
			Intent intent = new Intent(this, DetailActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		case 4:
			// If no row matches, moveToFirst is false, nothing is started and the activity does
			// not finish.
			Cursor cursor = getContentResolver().query(CmsContract.getEndpointUri(menuPosition), null, buildWhereClause(), null, null);
			String webItemTitle, webItemLink;
			if (cursor.moveToFirst()) {
				webItemTitle = cursor.getString(cursor.getColumnIndex("description"));
				if (webItemTitle == null)
					webItemTitle = cursor.getString(cursor.getColumnIndex("title"));
				webItemLink = cursor.getString(cursor.getColumnIndex("link"));
				Intent in = new Intent(this, WebViewActivity.class);
				bundle.putString("url", webItemLink);
				bundle.putString("title", "");
				bundle.putBoolean("isFromPush", true);
				in.putExtras(bundle);
				startActivity(in);
				finish();
			}
			cursor.close();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccessJson(String jsonContent, String sqlQuery) {
		// Only these ids go on to a merge; menuPosition then picks the XML or JSON merger.
		switch (sqlQuery) {
		case "1":
		case "2":
		case "3":
		case "4":
		case "5":
		case "50":
		case "51":
		case "58":
		case "59":
		case "60":
		case "8":
			try {
				switch (menuPosition) {
				case 1:
				case 8:
				case 5:
				case 50:
				case 51:
					// THREAD_POOL_EXECUTOR lets the merge run in parallel instead of on the serial
					// default executor.
					new XmlMergeTask(this, this, menuPosition, jsonContent, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					break;
				case 2:
				case 3:
				case 4:
				case 58:
				case 59:
					// sqlQuery can only be one of the numeric strings listed above here, so
					// parseInt cannot fail.
					new JsonMergeTask(this, this, Integer.parseInt(sqlQuery), jsonContent, null, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailureJson(int id, String error) {
		// A failed request reuses the completion path with id 0, which shows the retry controls.
		onAsyncTaskComplete(0);
	}

	@Override
	public void onDestroy() {
		if (statusReceiver != null) {
			unregisterReceiver(statusReceiver);
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.push_loading, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Retry repeats the whole load with the same menuPosition and itemId.
		loadContent();
	}

	@Override
	public void onAsyncTaskComplete(int taskId) {
		// Only task id 2 counts as success; every other id gives the same result as the incomplete
		// broadcast.
		if (taskId != 2) {
			infoText.setText("Setup is incomplete");
			retryButton.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		} else {
			openTargetScreen();
		}
	}

	/**
	 * Section 2, 3, 4 or 58 matches id exactly, 8, 50 or 51 matches articleurl by substring, and 1
	 * or 5 matches storyid exactly; any other position returns null.
	 */
	public final String buildWhereClause() {
		String where = null;
		// If itemId is null, safeId is null and StringBuilder appends the text "null", so section
		// 2 gives id='null'.
		String safeId = escapeSql(itemId);
		switch (menuPosition) {
		case 2:
		case 3:
		case 4:
		case 58:
			StringBuilder builder = new StringBuilder().append("id='").append(safeId).append("'");
			where = builder.toString();
			break;
		case 8:
		case 50:
		case 51:
			// The % on both sides matches itemId anywhere in the URL, so itemId 123 also matches a
			// URL containing a1234.
			builder = StringUtils.createBuilder("articleurl LIKE '%").append(safeId).append("%'");
			where = builder.toString();
			break;
		case 1:
		case 5:
			builder = new StringBuilder().append("storyid='").append(safeId).append("'");
			where = builder.toString();
			break;
		default:
			break;
		}
		return where;
	}

	/**
	 * Doubles single quotes so the value stays inside its SQL string literal
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
