/*
 * Tests a tapped push for a news item and for a photo under Robolectric. Each test starts a
 * FeedServer on a folder, points "stub.server" at it and resets the shared Volley queue. tapped()
 * then builds PushLoadingActivity with the push extras and polls until it starts another activity.
 * It checks that the loading screen finished and that the started intent targets DetailActivity,
 * and hands that intent back for the test's own checks. The news test serves one JSON story
 * written to a temporary folder, while the photo test uses stubs/data/feeds and renders the first
 * detail page. stop() runs after either test and shuts down whichever server that test started.
 */
package com.renrania.mil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.cms.sync.VolleyQueue;
import app.fragments.DetailFragment;
import feeds.FeedServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A push for a news item or a photo: the tap's intent opens PushLoadingActivity, which fetches and merges the feed, then opens the item. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Its root is the folder the news test serves from; JUnit deletes it after each test.
     */
    @Rule public TemporaryFolder data = new TemporaryFolder();
    private FeedServer server;

    @After
    public void stop() {
        server.stop();
        System.clearProperty("stub.server");
    }

    @Test
    public void newsPushOpensItsStory() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        // The file sits under the served root at the path part of the newsUrl string with ".json"
        // added.
        File news = new File(data.getRoot(), Uri.parse(app.getString(R.string.newsUrl)).getPath() + ".json");
        news.getParentFile().mkdirs();
        // A single story whose storyid matches the id the push carries, so the fetched feed holds
        // the pushed item.
        Files.write(news.toPath(), ("[{\"storyid\":\"story-7\",\"headline\":\"Pushed story\",\"storydate\":\"12/21/2018 5:38:05 AM\","
                + "\"byline\":\"Cpl. A\",\"fullstory\":\"Text\",\"latitude\":\"0\",\"longitude\":\"0\"}]").getBytes());
        server = FeedServer.start(data.getRoot(), 0);
        System.setProperty("stub.server", server.url());
        VolleyQueue.instance = null;

        Intent detail = tapped(app, 1, "story-7");
        assertEquals(1, detail.getIntExtra("MenuPosition", -1));
        assertEquals("story-7", detail.getStringExtra("EventId"));
        assertTrue(detail.getBooleanExtra("isFromPush", false));
        // The tap sent "_id" as the string "story-7", but the detail intent carries a positive int
        // under the same key, so the loading screen replaced it on the way.
        assertTrue(detail.getIntExtra("_id", 0) > 0);
    }

    @Test
    public void photosPushOpensItsPhoto() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        server = FeedServer.start(new File("stubs/data/feeds"), 0);
        System.setProperty("stub.server", server.url());
        VolleyQueue.instance = null;

        // Menu position 2 with id 6001 is the photo case, served from the sample feeds folder.
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class, tapped(app, 2, "6001")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // instantiateItem returns page 0's fragment, whose view holds the caption shown for the
        // pushed photo.
        DetailFragment page = (DetailFragment) detail.get().pagerAdapter.instantiateItem(detail.get().pager, 0);
        assertEquals("Range day", ((TextView) page.getView().findViewById(R.id.tvPhotoCaptionTitle)).getText().toString());
        detail.get().onBackPressed();
        // Runs the rest of the lifecycle so the detail screen does not outlive the test.
        detail.pause().stop().destroy();
    }

    /** Taps the notification of a push for item id of the feed at menuPosition: the intent it sends (its posting: FirebaseInstanceServiceTest) opens PushLoadingActivity, which hands on to the detail screen. */
    private static Intent tapped(Context app, int menuPosition, String id) throws InterruptedException {
        // FLAG_ACTIVITY_NEW_TASK is set as on an intent started from outside an activity, such as
        // a notification tap.
        Intent tap = new Intent(app, PushLoadingActivity.class).putExtra("MenuPosition", menuPosition).putExtra("_id", id)
                .putExtra("isFromPush", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<PushLoadingActivity> loading = Robolectric.buildActivity(PushLoadingActivity.class, tap).setup();
        Intent detail = null;
        // Up to 500 rounds of 20 ms, about 10 s; each round idles the main looper so results
        // posted by the feed fetch get delivered before the started intent is checked.
        for (int i = 0; i < 500 && detail == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            detail = shadowOf(loading.get()).getNextStartedActivity();
        }
        if (detail == null) fail("the pushed item was not opened");
        // The loading screen must finish itself once it hands on, and the controller then tears it
        // down.
        assertTrue(loading.get().isFinishing());
        loading.pause().stop().destroy();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        return detail;
    }
}
