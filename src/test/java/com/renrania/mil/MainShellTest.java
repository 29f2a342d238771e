/*
 * Starts MainActivity past the first-run flow, with an empty feed stub, and checks its navigation
 * shell. notFirstRun creates the content store, registers Picasso's provider and clears the run
 * flags. It also starts FeedServer on an empty temporary folder, publishes its URL and drops the
 * shared Volley queue. start, open and shown build the activity, tap drawer rows and read the
 * fragment in content_frame, idling the main looper at each step. Tests compare fragment classes,
 * MenuPosition arguments, toolbar titles and intent extras with fixed tables.
 */
package com.renrania.mil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import app.cms.data.CmsContract;
import app.cms.sync.VolleyQueue;
import app.fitness.cft.FitnessTabFragment;
import app.fragments.FeedQueries;
import app.fragments.HomeFragment;
import app.fragments.MainTabsFragment;
import app.fragments.MediaTabsFragment;
import app.fragments.SettingsFragment;
import app.fragments.TabbedNewsFragment;
import app.fragments.VideoTabsFragment;
import app.ribbon2.AddedRibbonFragment;
import app.ribbon2.RibbonListFragment;
import com.squareup.picasso.PicassoProvider;
import feeds.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** The shell: drawer index-to-screen table, footer and toolbar buttons, unread badge. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    private final Context app = ApplicationProvider.getApplicationContext();
    private MainActivity main;

    @Rule public TemporaryFolder data = new TemporaryFolder();
    private FeedServer server;

    @Before
    public void notFirstRun() throws Exception {
        // Querying endpoint 1 forces the content store to be created before the activity reads it.
        // The cursor is closed straight away.
        app.getContentResolver().query(CmsContract.getEndpointUri(1), null, null, null, null).close(); // store created
        Robolectric.setupContentProvider(PicassoProvider.class, "com.renrania.mil.com.squareup.picasso"); // as at app start
        app.getSharedPreferences("PREFERENCE", 0).edit().putBoolean("isFirstRun", false).putBoolean("isFollowRun", false).commit();
        server = FeedServer.start(data.getRoot(), 0); // no items: screens fetch and find nothing
        System.setProperty("stub.server", server.url());
        // Clearing the shared queue keeps a queue made under an earlier test's server from being
        // reused.
        VolleyQueue.instance = null;
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("stub.server");
    }

    private MainActivity start() {
        // setup() runs create, start and resume. The idle then drains whatever those steps posted.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main = c.get();
    }

    /** A drawer tap; the screen changes when the drawer has closed. */
    private Fragment open(int index) {
        shadowOf(main.drawerList).performItemClick(index);
        // The toggle's close callback is called directly, so the pending screen change runs
        // without waiting for the drawer to animate shut.
        main.drawerToggle.onDrawerClosed(main.drawerList);
        shadowOf(Looper.getMainLooper()).idle();
        return shown();
    }

    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static int feed(Fragment f) {
        // Feed screens learn their feed from the "MenuPosition" argument. This is only called on
        // fragments built with arguments.
        return f.getArguments().getInt("MenuPosition");
    }

    @Test
    public void drawerIndexOpensItsScreen() {
        start();
        assertTrue(shown() instanceof HomeFragment);
        assertNotNull("the toolbar is the action bar", main.getSupportActionBar());
        // The array is indexed by drawer row. Row 8 is null because that row starts an activity
        // instead of showing a fragment.
        Class<?>[] screens = {HomeFragment.class, FeedQueries.class, MediaTabsFragment.class, VideoTabsFragment.class,
                FeedQueries.class, FeedQueries.class, FeedQueries.class, MainTabsFragment.class, null, FeedQueries.class,
                FitnessTabFragment.class, RibbonListFragment.class, TabbedNewsFragment.class, SettingsFragment.class};
        // Only the FeedQueries rows are read: 1, 4, 5, 6 and 9 expect 1, 58, 4, 5 and 8. For
        // example, row 4, Marine Minute, must carry MenuPosition 58.
        int[] feeds = {0, 1, 0, 0, 58, 4, 5, 0, 0, 8};
        // Rows with a null title skip the toolbar check.
        String[] titles = {null, "News", "Photos", "Marines TV", "Marine Minute", "Social Pulse", "Press Release", "Messages",
                null, "Orders", null, "RIBBONS", "Favorites", "Settings"};
        for (int i = 0; i < screens.length; i++) {
            if (i == 8) continue;
            Fragment f = open(i);
            assertEquals("drawer " + i, screens[i], f.getClass());
            if (f instanceof FeedQueries) assertEquals("drawer " + i, feeds[i], feed(f));
            if (titles[i] != null) assertEquals(titles[i], MainActivity.toolbarTitle.getText().toString());
        }
        // Row 8 is tested apart: it starts WebViewActivity with the services URL in "url", and the
        // built page must load that URL in its WebView.
        shadowOf(main.drawerList).performItemClick(8);
        Intent services = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), services.getComponent().getClassName());
        assertEquals(app.getString(R.string.servicesUrl), services.getStringExtra("url"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, services).setup().get();
        assertEquals(app.getString(R.string.servicesUrl), shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void footerButtonsOpenTheirScreens() {
        start();
        main.findViewById(R.id.iv_video).performClick();
        assertTrue(shown() instanceof VideoTabsFragment);
        main.findViewById(R.id.tv_fitness).performClick();
        assertTrue(shown() instanceof MainTabsFragment);
        main.findViewById(R.id.iv_social).performClick();
        // The social footer button opens a feed screen with MenuPosition 4, the same as drawer row
        // 5.
        assertEquals(4, feed(shown()));
        main.findViewById(R.id.iv_photo).performClick();
        assertTrue(shown() instanceof MediaTabsFragment);
        main.findViewById(R.id.iv_home).performClick();
        // The home footer button restarts MainActivity and finishes the current one instead of
        // swapping fragments.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void toolbarSearchBellBackAndEditToggle() {
        start();
        open(1);
        MainActivity.searchIcon.performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), search.getComponent().getClassName());
        // Search carries the current screen's code as "position"; after drawer row 1 that code is
        // 1.
        assertEquals(1, search.getIntExtra("position", -1));

        ContentValues ribbon = new ContentValues();
        ribbon.put("ribbon_name", "Navy Cross");
        ribbon.put("ribbon_selected", "Y");
        // Inserting a row with ribbon_selected "Y" before opening the ribbon list gives the rack
        // one selected ribbon.
        app.getContentResolver().insert(CmsContract.getEndpointUri(62), ribbon);
        open(11);
        MainActivity.bellIcon.performClick(); // on the ribbon list the bell opens the rack
        assertTrue(shown() instanceof AddedRibbonFragment);
        MainActivity.ribbonEditToggle.setChecked(true);
        assertTrue(shown() instanceof AddedRibbonFragment);
        MainActivity.backIcon.performClick();
        assertTrue(shown() instanceof RibbonListFragment);

        open(0);
        MainActivity.bellIcon.performClick();
        Intent history = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationHistoryActivity.class.getName(), history.getComponent().getClassName());
        // On Home, the bell opens the notification history with position 59.
        assertEquals(59, history.getIntExtra("position", -1));
    }

    @Test
    public void badgeCountsUnreadNotifications() {
        start();
        assertEquals("0", MainActivity.ribbonCountView.getText().toString());
        // Three rows are inserted and two are unread ("0"), so the recount on Home must show "2".
        for (String read : new String[]{"0", "0", "1"}) {
            ContentValues row = new ContentValues();
            row.put("message", "m");
            row.put("isReadNotification", read);
            app.getContentResolver().insert(CmsContract.getEndpointUri(61), row);
        }
        open(0); // the home toolbar recounts
        assertEquals("2", MainActivity.ribbonCountView.getText().toString());
    }

    @Test
    public void messagesSearchSearchesTheTabShownAtFirst() {
        start();
        // isMaradmin is written to the default preferences file, named after the package plus
        // "_preferences".
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putBoolean("isMaradmin", false).commit(); // Marines TV's live tab was last
        MainTabsFragment messages = (MainTabsFragment) open(7);
        // The menu handler is called directly with a RoboMenuItem carrying the svCustomized id, so
        // no menu needs inflating.
        messages.onOptionsItemSelected(new RoboMenuItem(R.id.svCustomized));
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), search.getComponent().getClassName());
        // With isMaradmin false, search from Messages must report 50.
        assertEquals(50, search.getIntExtra("position", -1));
    }

    @Test
    public void mediaTabsComeBackWhenTheSystemRecreatesTheScreen() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        main = c.get();
        open(2);
        // recreate destroys and rebuilds the activity, so main has to be fetched again from the
        // controller.
        c.recreate(); // the system rebuilds the shown fragment with its no-argument constructor
        main = c.get();
        MediaTabsFragment media = (MediaTabsFragment) shown();
        media.getView().findViewById(R.id.ll_almar).performClick();
        // 2 matches drawer row 2, where the screen was opened before the rebuild.
        assertEquals(2, main.currentPosition); // the tab still tells the activity what search and bell act on
    }

    @Test
    public void marinesTvAndMessagesTabsComeBackWhenTheSystemRecreatesTheScreen() {
        // Each pair checks that the restored screen reports the same code as a fresh open. Row 3
        // reports 3, and row 7 reports 50, as in the search test above.
        int[][] screens = {{3, 3}, {7, 50}}; // drawer index, the code its first tab reports
        for (int[] screen : screens) {
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            main = c.get();
            open(screen[0]);
            c.recreate();
            main = c.get();
            // shown() is called for its idle, so the restored fragment finishes attaching before
            // currentPosition is read.
            shown();
            assertEquals(screen[1], main.currentPosition);
        }
    }
}
