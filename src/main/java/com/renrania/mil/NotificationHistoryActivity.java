package com.renrania.mil;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.cms.data.AmazonClientManager;
import app.cms.data.CmsContract;
import app.ribbon.CustomizedCursorAdapter;

/**
 * The bell's list of past notifications: the rows of the local notification history (endpoint
 * 61), newest first. A tap opens the item in DetailActivity, which marks the row read; Back returns
 * to MainActivity at the screen given by the "position" extra (the bell passes 59, which opens
 * Home). dbHelper is the DynamoDB client manager DynamoDBManager.Notificationsdata uses.
 */
public class NotificationHistoryActivity extends AppCompatActivity {
    public static AmazonClientManager dbHelper;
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
        historyCursor = getContentResolver().query(CmsContract.getEndpointUri(61), null, null, null, "notification_rdate DESC");
        historyList.setAdapter(new CustomizedCursorAdapter(this, historyCursor, 61, false));
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
                historyCursor.moveToPosition(row);
                Intent intent = new Intent(NotificationHistoryActivity.this, DetailActivity.class);
                intent.putExtra("MenuPosition", Integer.parseInt(historyCursor.getString(historyCursor.getColumnIndex("drawer_position"))));
                intent.putExtra("EventId", historyCursor.getString(historyCursor.getColumnIndex("id")));
                intent.putExtra("isFromPush", true);
                intent.putExtra("isFromNotification", true);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        getSharedPreferences("Preferences", MODE_PRIVATE).edit().putInt("MenuPosition", position).commit();
        startActivity(new Intent(this, MainActivity.class));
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
