/*
 * Serves a three-ribbon JSON feed from a temporary folder through FeedServer, sets stub.server to
 * its URL and clears the shared VolleyQueue. It then opens MainActivity on saved drawer entry 11.
 * Tests cover the ribbon list, a failed fetch, the rack at both widths, and edit mode. They read
 * state from the fragments, from MainActivity's static views, and from a count of selected rows in
 * endpoint 62. shown idles the main looper before looking up a fragment, so pending transactions
 * have run.
 */
package app.ribbon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import app.cms.data.CmsContract;
import app.cms.sync.VolleyQueue;
import com.renrania.mil.MainActivity;
import com.renrania.mil.R;
import com.squareup.picasso.PicassoProvider;
import feeds.FeedServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The ribbon screens as MainActivity joins them: the list from the ribbon feed, the rack 3 and 4 wide, edit mode. */
@RunWith(RobolectricTestRunner.class)
public class RibbonJobsTest {
    @Rule public TemporaryFolder data = new TemporaryFolder();
    private final Context app = ApplicationProvider.getApplicationContext();
    private FeedServer server;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        StringBuilder ribbons = new StringBuilder("[");
        for (int i = 1; i <= 3; i++) {
            ribbons.append(i > 1 ? "," : "").append("{\"RibbonName\":\"Ribbon ").append(i).append("\",\"Description\":\"About ")
                    .append(i).append("\",\"Rank Order\":\"").append(i).append("\",\"Image\":\"http://img/").append(i)
                    .append(".png\",\"Type\":\"Personal\"}");
        }
        // The feed's path under the server root; the failed-fetch test deletes this file.
        File feed = new File(data.getRoot(), "CmsData/JSON/Ribbon.json");
        feed.getParentFile().mkdirs();
        Files.write(feed.toPath(), (ribbons + "]").getBytes());
        server = FeedServer.start(data.getRoot(), 0);
        System.setProperty("stub.server", server.url());
        // Clears the static queue instance so one built in an earlier test is not carried over.
        VolleyQueue.instance = null;
        // Sets the isFirstRun and isFollowRun flags in PREFERENCE to false before any activity
        // starts.
        app.getSharedPreferences("PREFERENCE", 0).edit().putBoolean("isFirstRun", false).putBoolean("isFollowRun", false).commit();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.renrania.mil.com.squareup.picasso");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("stub.server");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown(int frame) {
        idle();
        return main.getSupportFragmentManager().findFragmentById(frame);
    }

    /** MainActivity opened on the saved drawer entry 11, as the rack's back button leaves it. */
    private RibbonListFragment openList() throws InterruptedException {
        // Committed before the activity is built, so start-up sees the saved entry.
        app.getSharedPreferences("Preferences", 0).edit().putInt("MenuPosition", 11).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RibbonListFragment list = (RibbonListFragment) shown(R.id.content_frame);
        // Polls up to 500 times at 20 ms until the adapter exists and lists three ribbons. Only a
        // missing adapter fails here; a short list is caught by the caller's own assertions.
        for (int i = 0; i < 500 && (list.ribbonAdapter == null || list.ribbonAdapter.getCount() < 3); i++) {
            Thread.sleep(20);
            idle();
        }
        if (list.ribbonAdapter == null) fail("the ribbon feed was not listed");
        return list;
    }

    private int selected() {
        // Counts rows in endpoint 62 whose ribbon_selected is 'Y', which is what the rack shows.
        try (Cursor c = app.getContentResolver().query(CmsContract.getEndpointUri(62), null, "ribbon_selected='Y'", null, null)) {
            return c.getCount();
        }
    }

    /**
     * Inserts ribbons R1 to Rcount, each selected and each with its own name and image.
     */
    private void selectAll(int count) {
        for (int i = 1; i <= count; i++) {
            ContentValues v = new ContentValues();
            v.put("ribbon_name", "R" + i);
            v.put("ribbon_image", "http://img/r" + i + ".png");
            v.put("ribbon_selected", "Y");
            app.getContentResolver().insert(CmsContract.getEndpointUri(62), v);
        }
    }

    private static void yes() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void browseExpandAddAndRemoveRibbonsFromTheFeed() throws Exception {
        RibbonListFragment list = openList();
        ListView rows = list.ribbonList;
        assertEquals(3, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        // Tapping the title area expands the ribbon's description.
        first.findViewById(R.id.rl_title).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_ribbonDescr).getVisibility());

        // Checking two rows puts two ribbons on the rack, and the count badge shows "2".
        first.findViewById(R.id.ivCheck).performClick();
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.ivCheck).performClick();
        assertEquals(2, selected());
        assertEquals("2", MainActivity.ribbonCountView.getText().toString());

        first.findViewById(R.id.ivCheck).performClick(); // already on the rack: asks first
        yes();
        assertEquals(1, selected());
    }

    @Test
    public void aFailedRibbonFetchStopsTheProgressBar() throws Exception {
        new File(data.getRoot(), "CmsData/JSON/Ribbon.json").delete(); // the feed answers 404
        app.getSharedPreferences("Preferences", 0).edit().putInt("MenuPosition", 11).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RibbonListFragment list = (RibbonListFragment) shown(R.id.content_frame);
        // Polls for up to about five seconds while the bar is visible, then requires it to be
        // GONE.
        for (int i = 0; i < 250 && list.progressBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(View.GONE, list.progressBar.getVisibility());
    }

    @Test
    public void rackThreeAndFourWideWithLeftoversInTheHeader() throws Exception {
        // Fourteen selected ribbons; the bell icon opens the rack from the list.
        selectAll(14);
        openList();
        MainActivity.bellIcon.performClick();
        AddedRibbonFragment rack = (AddedRibbonFragment) shown(R.id.content_frame);
        assertEquals(View.VISIBLE, AddedRibbonFragment.tabLayout.getVisibility()); // more than 11: both widths offered

        RibbonFragment three = (RibbonFragment) shown(R.id.contentRibbonFrame);
        assertEquals(2, three.headerOffset); // 14 = 2 in the header + 4 rows of 3
        assertEquals(12, three.items.size());
        assertEquals(2, three.headerGrid.getNumColumns());

        // almarLayout swaps the rack's frame to the four-wide fragment.
        rack.almarLayout.performClick();
        RibbonFooterFragment four = (RibbonFooterFragment) shown(R.id.contentRibbonFrame);
        assertEquals(2, four.headerColumns); // 14 = 2 in the header + 3 rows of 4
        assertEquals(12, four.items.size());
        assertEquals(2, four.headerGrid.getNumColumns());
    }

    @Test
    public void editModeRemovesOneRibbonThenClearsTheRack() throws Exception {
        selectAll(5);
        openList();
        MainActivity.bellIcon.performClick();
        // With the edit toggle on, the rack shows its delete layout.
        MainActivity.ribbonEditToggle.setChecked(true);
        AddedRibbonFragment rack = (AddedRibbonFragment) shown(R.id.content_frame);
        assertEquals(View.VISIBLE, rack.deleteLayout.getVisibility());

        RibbonFragment three = (RibbonFragment) shown(R.id.contentRibbonFrame);
        ListAdapter grid = three.gridAdapter;
        // The first grid cell is taken straight from the adapter; in edit mode it shows the edit
        // icon.
        View cell = grid.getView(0, null, three.gridView);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_edit).getVisibility());
        cell.findViewById(R.id.iv_edit).performClick();
        // Confirming removes that one ribbon, taking the rack from 5 to 4.
        yes();
        assertEquals(4, selected());
        assertEquals(3, ((RibbonFragment) shown(R.id.contentRibbonFrame)).items.size()); // rebuilt: 4 = 1 in the header + 3

        // The delete layout, once confirmed, clears every selected ribbon.
        rack.deleteLayout.performClick();
        yes();
        assertEquals(0, selected());
    }
}
