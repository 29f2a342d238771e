/*
 * Collects a name, email, comments and star rating, checks that the three text fields are not
 * empty, and sends a FeedbackItem with device details and a timestamp through
 * DynamoDBManager.insertFeedback on a background task. The back arrow image, the action bar home
 * item and the back key each close the screen.
 */
package com.renrania.mil;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import app.cms.data.AmazonClientManager;

import com.renrania.mil.utils.DynamoDBManager;
import com.whinc.widget.ratingbar.RatingBar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FeedbackActivity extends Activity {

    public EditText nameField;
    public EditText emailField;
    public EditText commentsField;
    public RatingBar ratingBar;

    public Button sendButton;
    /**
     * Static, so it is shared by all instances; reassigned on each onCreate with the current
     * activity as its context.
     */
    public static AmazonClientManager feedbackSender;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        ActionBar actionBar = getActionBar();
        // The custom view supplies the back image that the listener below closes the screen with.
        actionBar.setCustomView(R.layout.custom_feedback);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);

        ImageView btnback = (ImageView) findViewById(R.id.back);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedbackActivity.this.finish();
            }
        });

        nameField = findViewById(R.id.etName);
        emailField = findViewById(R.id.etEmailAddress);
        commentsField = findViewById(R.id.etComments);
        ratingBar = findViewById(R.id.rating);
        sendButton = findViewById(R.id.btnSendFeedback);

        feedbackSender = new AmazonClientManager(this);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameField.getText().toString();
                String email = emailField.getText().toString();
                String comments = commentsField.getText().toString();

                // Fields are checked in order and the first empty one shows its toast and stops
                // the send; email is checked only for emptiness.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(FeedbackActivity.this, "Please enter name", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(email)) {
                    Toast.makeText(FeedbackActivity.this, "Please enter a valid email address", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(comments)) {
                    Toast.makeText(FeedbackActivity.this, "Please enter your feedback", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intent intent = new Intent(FeedbackActivity.this, FeedbackActivity.class);
                    startActivity(intent);
                    // The thank-you toast appears as soon as validation passes, before the
                    // background insert runs.
                    Toast.makeText(FeedbackActivity.this, "Thank You!\nYour feedback was sent successfully", Toast.LENGTH_SHORT).show();
                    String appVersion = "4.8.7";
                    String appPlatform = Build.VERSION.RELEASE;
                    String manufacture = Build.MANUFACTURER;
                    String deviceType = Build.MODEL;
                    String os = String.valueOf(Build.VERSION.SDK_INT);
                    String feedback = comments;
                    // A 24-hour timestamp in the device's default time zone and locale.
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String date = df.format(Calendar.getInstance().getTime());

                    DynamoDBManager.FeedbackItem mItem = new DynamoDBManager.FeedbackItem();
                    mItem.setName(name);
                    mItem.setDate(date);
                    mItem.setAppPlatform(appPlatform);
                    // The star count is sent as text, e.g. four stars give "4".
                    mItem.setAppRating(String.valueOf(ratingBar.getCount()));
                    mItem.setAppVersion(appVersion);
                    mItem.setDeviceType(deviceType);
                    mItem.setFeedback(feedback);
                    mItem.setManufacture(manufacture);
                    mItem.setEmail(email);
                    mItem.setOS(os);

                    // Runs the insert off the main thread, since network calls are not allowed on
                    // it.
                    new SendFeedbackTask().execute(mItem);
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The home item closes the screen; the superclass is still called afterwards and its
        // result returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Simple AsyncTask to send a Feedback Item
     */
    public class SendFeedbackTask extends AsyncTask<DynamoDBManager.FeedbackItem, Void, Void> {
        @Override
        protected Void doInBackground(DynamoDBManager.FeedbackItem... params) {
            DynamoDBManager.FeedbackItem item = params[0];
            try {
                DynamoDBManager.insertFeedback(item);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
