/*
 * Exercises the notification history screen under Robolectric against a stub server started on two
 * sample data folders, which the app finds through the "stub.server" system property. AsyncTasks
 * are routed to the test's single-thread executor, so open() waits on that executor and then idles
 * the main looper before any row is read. The screen is opened twice before counting rows, so a
 * duplicate store would show up in the count. Then one test walks from a tapped row to its detail
 * intent, and from Back to a rebuilt MainActivity whose badge shows the same count.
 */
package com.renrania.mil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import app.cms.sync.VolleyQueue;
import front.StubServers;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The bell's history: the sent notifications of the stand-in's history table (stubs/data/aws) are stored
 * unread once and listed newest first; a tap opens the item, Back returns to the shell, whose badge counts them.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationHistoryTest {

    /**
     * One worker thread runs tasks in the order they were queued, so waiting on an empty task
     * submitted here returns only after every earlier AsyncTask has finished.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    /**
     * The "position" extra of 59 comes back after Back as the stored MenuPosition, which is how
     * the test ties that stored value to this intent.
     */
    private NotificationHistoryActivity open(Context app) throws Exception {
        NotificationHistoryActivity history = Robolectric.buildActivity(NotificationHistoryActivity.class,
                new Intent(app, NotificationHistoryActivity.class).putExtra("position", 59)).setup().get();
        background.submit(() -> { }).get(); // the history task has run
        shadowOf(Looper.getMainLooper()).idle(); // and listed the rows again
        return history;
    }

    @Test
    public void fillsFromTheHistoryTableListsNewestFirstAndOpensOne() throws Exception {
        // Must come before any activity is built, so the history task is queued on background
        // rather than on Robolectric's own executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
        StubServers stubs = StubServers.start(new File("stubs/data/feeds"), new File("stubs/data/aws"), 0);
        System.setProperty("stub.server", stubs.url());
        // Clears the static queue so a queue built in an earlier test in the same JVM is not
        // reused here.
        VolleyQueue.instance = null;
        try {
            Context app = ApplicationProvider.getApplicationContext();
            open(app);
            NotificationHistoryActivity history = open(app); // a second look stores nothing twice
            assertEquals(3, history.historyList.getAdapter().getCount()); // the scheduled one is not listed

            // Row 0 is the newest entry, so its extras (EventId 9001, MenuPosition 1) pin the
            // newest-first order as well as the tap.
            shadowOf(history.historyList).performItemClick(0);
            Intent detail = shadowOf(history).getNextStartedActivity();
            assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("9001", detail.getStringExtra("EventId"));
            assertEquals(1, detail.getIntExtra("MenuPosition", -1));
            assertTrue(detail.getBooleanExtra("isFromNotification", false));

            // Back starts MainActivity and stores the screen's own position (59 from open()) under
            // "Preferences".
            history.onBackPressed();
            Intent shell = shadowOf(history).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), shell.getComponent().getClassName());
            assertEquals(59, app.getSharedPreferences("Preferences", 0).getInt("MenuPosition", -1));
            // Both run flags are false here, as in the later-run tests, so MainActivity is built
            // from the Back intent as a returning user's shell.
            app.getSharedPreferences("PREFERENCE", 0).edit().putBoolean("isFirstRun", false).putBoolean("isFollowRun", false).commit();
            Robolectric.buildActivity(MainActivity.class, shell).setup();
            // ribbonCountView is static, so it is read from the class; "3" matches the three rows
            // listed above.
            assertEquals("3", MainActivity.ribbonCountView.getText().toString());
        } finally {
            // The property is cleared and the server stopped even when an assertion fails, so
            // later tests do not read this server's URL.
            System.clearProperty("stub.server");
            stubs.stop();
        }
    }
}
