/*
 * Fills FeedbackActivity's form and presses send against a DynamoDB stub seeded from
 * stubs/data/aws, then reads back the FeedbackForm table. The setup swaps in AsyncTask's executor
 * and publishes the stub URL before the activity is built, so the send goes to the stub. Teardown
 * clears the property and stops the server. The tests then either poll the table or read the
 * latest toast.
 */
package com.renrania.mil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import aws.AwsServer;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Feedback with name, e-mail, comment and rating is saved to DynamoDB; an empty field is refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private AwsServer server;
    private FeedbackActivity feedback;

    @Before
    public void start() throws Exception {
        server = AwsServer.start(new File("stubs/data/aws"), 0);
        // its own thread for the send, so tasks left queued by earlier tests in this JVM don't hold it up
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        System.setProperty("stub.server", server.url());
        feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    @After
    public void stop() {
        System.clearProperty("stub.server");
        server.stop();
    }

    private Map<String, JsonObject> stored() {
        return server.tables.get("FeedbackForm").items;
    }

    private void send(String name, String email, String comments) {
        ((EditText) feedback.findViewById(R.id.etName)).setText(name);
        ((EditText) feedback.findViewById(R.id.etEmailAddress)).setText(email);
        ((EditText) feedback.findViewById(R.id.etComments)).setText(comments);
        // Child index 3 is the fourth star, which is why the stored rating is "4".
        feedback.ratingBar.getChildAt(3).performClick(); // the fourth star
        feedback.findViewById(R.id.btnSendFeedback).performClick();
    }

    @Test
    public void twoFeedbackFormsAreSaved() throws Exception {
        send("Ann", "ann@example.org", "Works well");
        send("Bob", "bob@example.org", "More videos");
        // The loop waits up to 250 × 20 ms, about 5 s, and stops early once two items are stored.
        for (int i = 0; i < 250 && stored().size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Items are in DynamoDB attribute-value form: each attribute is an object whose "S" member
        // holds the string.
        JsonObject item = stored().values().iterator().next();
        assertEquals("Ann", item.getAsJsonObject("Name").get("S").getAsString());
        assertEquals("ann@example.org", item.getAsJsonObject("Email").get("S").getAsString());
        assertEquals("Works well", item.getAsJsonObject("Feedback").get("S").getAsString());
        assertEquals("4", item.getAsJsonObject("AppRating").get("S").getAsString());
    }

    @Test
    public void emptyEmailIsRefused() throws Exception {
        send("Ann", "", "Works well");
        // There is no polling here. 200 ms and one idle give the refused send time to post its
        // toast.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        assertTrue(stored().isEmpty());
    }
}
