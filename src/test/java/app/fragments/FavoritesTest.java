/*
 * Uses ContentTestData to add one news story, open it from the news list on a detail page, and
 * toggle its favourite through the page's options menu. The favourites are counted on the screen
 * that drawer item 12 opens. Adding needs no confirmation, but removing asks first, and only the
 * dialog's positive button removes the story. A second test calls the AppUtils download
 * bookkeeping directly on the Download preferences. After each test, back() closes any detail
 * screen left open.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import app.messaging.util.AppUtils;
import com.renrania.mil.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** A story made a favourite on its detail page is listed on the Favorites screen, and leaves it when removed. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @After
    public void close() {
        ContentTestData.back();
    }

    private static int favouritesListed(MainActivity main) {
        TabbedNewsFragment tabs = ContentTestData.open(main, 12);
        // Instantiating pager item 0 gives the first tab's list, and idling lets it load before
        // its rows are counted.
        FeedQueries news = (FeedQueries) tabs.adapter.instantiateItem(tabs.pager, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return news.listView.getCount();
    }

    @Test
    public void addAndRemoveAFavourite() {
        ContentTestData.start();
        ContentTestData.news("1", "Keep me", "2026-03-01 10:00:00");
        MainActivity main = ContentTestData.main();
        // Drawer item 1 is the news list; row 0 is the only story added, and page 0 is its detail
        // page.
        DetailFragment page = ContentTestData.page(ContentTestData.tap(ContentTestData.open(main, 1), 0), 0);
        // Counted before the first toggle, so the later count of 1 comes from this test's own
        // action.
        assertEquals(0, favouritesListed(main));

        page.onOptionsItemSelected(new RoboMenuItem(com.renrania.mil.R.id.mFavourite));
        assertEquals(1, favouritesListed(main));

        page.onOptionsItemSelected(new RoboMenuItem(com.renrania.mil.R.id.mFavourite));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Removal waits for the positive button, so a count taken before this click would still
        // show one.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, favouritesListed(main));
    }

    @Test
    public void removingAnotherItemsDownloadKeepsTheOneStillRunning() {
        Context context = ApplicationProvider.getApplicationContext();
        // The preference holds one running download, and removing an id that is not in it must
        // leave that one unchanged.
        context.getSharedPreferences("Download", 0).edit().putString("currentDownloads", "8_1204_37").commit();
        AppUtils.removeCurrentDownload(context, "8_99_40");
        assertEquals("8_1204_37", AppUtils.getCurrentDownloads(context));
    }
}
