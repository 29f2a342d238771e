/*
 * Shows the stored history rows at once, then a background task copies over remote entries whose
 * id the provider lacks. Back on the main thread, the task re-queries and hands the new cursor to
 * the adapter, so the added rows appear in the same date order. The click listener reads whatever
 * cursor historyCursor holds when tapped, so that field must keep pointing at the adapter's
 * current cursor. Back stores the menu position before starting MainActivity, and onDestroy closes
 * the last cursor.
 */
package com.renrania.mil;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.cms.data.AmazonClientManager;
import app.cms.data.CmsContract;
import app.ribbon.CustomizedCursorAdapter;

import com.renrania.mil.utils.DynamoDBManager;

/**
 * The bell's list of past notifications: the rows of the local notification history (endpoint
 * 61), newest first. LoadHistoryTask adds the sent notifications of the DynamoDB history table
 * (DynamoDBManager.Notificationsdata, on dbHelper's client) that the rows lack, unread. A tap opens
 * the item in DetailActivity, which marks the row read; Back returns to MainActivity at the screen
 * given by the "position" extra (the bell passes 59, which opens Home).
 */
public class NotificationHistoryActivity extends AppCompatActivity {
    /**
     * Static, so each new instance of this screen replaces the client created by the previous one.
     */
    public static AmazonClientManager dbHelper;
    /**
     * Menu position handed back on Back; 0 when the caller sent no "position" extra.
     */
    public int position;
    public ListView historyList;
    public Cursor historyCursor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_history);
        position = getIntent().getIntExtra("position", 0);
        dbHelper = new AmazonClientManager(this);

        historyList = findViewById(R.id.lv_notificationHistory);
        // Newest first by notification_rdate; onPostExecute repeats this query and order so the
        // list keeps its order after remote rows are added.
        historyCursor = getContentResolver().query(CmsContract.getEndpointUri(61), null, null, null, "notification_rdate DESC");
        historyList.setAdapter(new CustomizedCursorAdapter(this, historyCursor, 61, false));
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
                // Row index and cursor position match because the adapter draws its rows from this
                // same cursor.
                historyCursor.moveToPosition(row);
                Intent intent = new Intent(NotificationHistoryActivity.this, DetailActivity.class);
                // drawer_position holds the remote item's category as text and is parsed to an int
                // here, so it has to hold digits.
                intent.putExtra("MenuPosition", Integer.parseInt(historyCursor.getString(historyCursor.getColumnIndex("drawer_position"))));
                intent.putExtra("EventId", historyCursor.getString(historyCursor.getColumnIndex("id")));
                intent.putExtra("isFromPush", true);
                intent.putExtra("isFromNotification", true);
                startActivity(intent);
            }
        });
        // Started after the adapter is set, so the local rows are visible while the remote load
        // runs.
        new LoadHistoryTask().execute();
    }

    public class LoadHistoryTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            try {
                // Each remote item is looked up by id, so an entry already stored locally keeps
                // its read and follow flags untouched.
                for (DynamoDBManager.NotificationHistory item : DynamoDBManager.Notificationsdata("0")) {
                    Cursor cursor = getContentResolver().query(CmsContract.getEndpointUri(61), null, "id=?", new String[]{item.getId()}, null);
                    // Only absent ids are inserted: if the table holds ids 5 and 7 and the remote
                    // list has 5, 7 and 9, only 9 is added.
                    if (cursor.getCount() == 0) {
                        ContentValues values = new ContentValues();
                        values.put("message", item.getMessage());
                        values.put("notification_rdate", item.getDateTime());
                        values.put("id", item.getId());
                        values.put("drawer_position", item.getCategory());
                        // New rows start unread and unfollowed, stored as the text "0".
                        values.put("isReadNotification", "0");
                        values.put("isFollowNotification", "0");
                        getContentResolver().insert(CmsContract.getEndpointUri(61), values);
                    }
                    cursor.close();
                }
            } catch (Exception ex) {
                // A failure from either the remote read or the provider ends the loop and is only
                // logged; rows inserted before it stay, and onPostExecute still refreshes the
                // list.
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Replaces the field as well as the adapter's cursor, so later taps and onDestroy use
            // the refreshed cursor.
            historyCursor = getContentResolver().query(CmsContract.getEndpointUri(61), null, null, null, "notification_rdate DESC");
            ((CustomizedCursorAdapter) historyList.getAdapter()).changeCursor(historyCursor);
        }
    }

    @Override
    public void onBackPressed() {
        // commit() writes synchronously, so the position is stored before MainActivity is started.
        getSharedPreferences("Preferences", MODE_PRIVATE).edit().putInt("MenuPosition", position).commit();
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen, so it is not left under the MainActivity just started.
        finish();
    }

    @Override
    public void onDestroy() {
        if (historyCursor != null) {
            historyCursor.close();
        }
        super.onDestroy();
    }
}
