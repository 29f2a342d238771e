/*
 * Drives HomeFragment inside MainActivity under Robolectric. Content comes either from
 * ContentTestData.fetched or from rows seeded by hand before ContentTestData.main builds the
 * activity. Tests read the fragment's grid adapter and both sliders directly, click views, and
 * then inspect the intents the activities started through their shadows. The story helper seeds
 * full feed-1 rows that differ only in id, headline, date and media URL. The title helper reads
 * the headline of the detail page currently shown, once the main looper has run.
 * ContentTestData.stop runs after every test.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renrania.mil.DetailActivity;
import com.renrania.mil.MainActivity;
import com.renrania.mil.R;
import com.renrania.mil.WebViewActivity;
import com.renrania.mil.provider.CmsProvider;

import app.cms.data.CmsContract;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Home screen: the news grid, the home slider and the tweet slider, from what the start fetched. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * JUnit runs this after each test, including failed ones.
     */
    @After
    public void stop() {
        ContentTestData.stop();
    }

    @Test
    public void homeShowsNewsGridAndBothSlidersAndOpensAStoryAndATweet() throws Exception {
        MainActivity main = ContentTestData.fetched();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The tweet slider fills later than the rest, so the test polls until its adapter holds
        // the single tweet before checking anything.
        PhotosTest.waitFor(() -> home.twitterSlider.getAdapter() != null && home.twitterSlider.getAdapter().getCount() == 1);

        // The fetched data gives two grid items and two home slides, with the newest story first
        // in both the grid and the slider.
        assertEquals(2, home.gridAdapter.getCount());
        assertEquals("Marines train in the desert", ((com.renrania.mil.model.DemoItem) home.gridAdapter.getItem(0)).subtitle); // newest first
        assertEquals(2, home.homeSlider.getAdapter().getCount());
        assertEquals(1, home.twitterSlider.getAdapter().getCount());
        TextView slideTitle = home.homeSlider.findViewById(R.id.tvHomeSlider);
        assertEquals("Marines train in the desert", slideTitle.getText().toString());
        TextView tweet = home.twitterSlider.findViewById(R.id.tvHomeTwitter);
        assertEquals("Marines' birthday: Semper Fidelis.", tweet.getText().toString());
        // Tapping the tweet row starts WebViewActivity, with the tweet's link in the "url" extra.
        home.twitterSlider.findViewById(R.id.llHomeTwitter).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://social.example/t/5502", link.getStringExtra("url"));

        // The grid tap is simulated at position 1 with a null view and id 0. The detail intent
        // carries MenuPosition 1, position 1 and HomeNews true.
        home.onItemClick(home.gridView, null, 1, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("MenuPosition", -1));
        assertEquals(1, detail.getIntExtra("position", -1));
        assertTrue(detail.getBooleanExtra("HomeNews", false));
    }

    /**
     * Idles the main looper so the pager's pages exist, then reads the news title on the page at
     * the pager's current item.
     */
    private static String title(DetailActivity detail) {
        shadowOf(Looper.getMainLooper()).idle();
        DetailFragment page = ContentTestData.page(detail, detail.pager.getCurrentItem());
        return ((TextView) page.getView().findViewById(R.id.tvNewsTitle)).getText().toString();
    }

    /**
     * Every story gets one image whose list entry is medium plus a trailing comma, an article URL
     * ending in its id, withinFifty "y" and showFavorite "n".
     */
    private static void story(String storyId, String headline, String date, String medium) {
        ContentTestData.row(1, "storyid", storyId, "headline", headline, "storydate", date, "fullstory", "<p>Story</p>",
                "byline", "By Cpl. Doe", "medium", medium, "imagecount", "1", "images", medium + ",", "articleurl",
                "http://news.example/" + storyId, "dateline", "CAMP LEJEUNE", "tag", "0", "withinFifty", "y", "showFavorite", "n");
    }

    @Test
    public void aTappedGridStoryOpensThatStoryAndCanBeMadeAFavourite() {
        ContentTestData.start();
        story("3", "Newest story", "2026-03-03 10:00:00", "http://img.example/3.jpg");
        story("2", "Clip story", "2026-03-02 10:00:00", "http://img.example/2.mp4"); // no picture: not in the grid
        // The clip is skipped, so the grid holds stories 3 and 1, and grid position 1 is "Older
        // story" rather than the second row by date.
        story("1", "Older story", "2026-03-01 10:00:00", "http://img.example/1.png");
        MainActivity main = ContentTestData.main();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(2, home.gridAdapter.getCount());

        home.onItemClick(home.gridView, null, 1, 0);
        // Replays the intent HomeFragment started into a real DetailActivity, so the detail page
        // can be driven.
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        assertEquals("Older story", title(detail.get()));
        // Page 1 is the tapped story, so choosing the favourite menu item there marks storyid 1,
        // as the query below confirms.
        ContentTestData.page(detail.get(), 1).onOptionsItemSelected(new RoboMenuItem(R.id.mFavourite));
        try (Cursor c = main.getContentResolver().query(CmsContract.getEndpointUri(1), null, "showFavorite='y'", null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("1", c.getString(c.getColumnIndex("storyid")));
        }
        // Ends the DetailActivity's lifecycle inside the test.
        detail.get().onBackPressed();
        detail.pause().stop().destroy();
    }

    @Test
    public void aSlideLinkingAPdfOpensTheViewerOrSaysThereIsNone() {
        ContentTestData.start();
        // Feed 21 has no link_title column until a slider merge adds it, so the column is added
        // before seeding a row that uses it.
        CmsProvider.addColumnIfMissing(CmsContract.getEndpointUri(21), "link_title", ContentTestData.app); // as the slider merge adds it
        // Slide 0 (itemtype 0) and slide 1 (itemtype 5) both link PDFs; position orders them in
        // the slider.
        ContentTestData.row(21, "id", "1", "title", "Orders", "link_title", "Read the order", "itemtype", "0", "url", "http://cms.example/order.pdf", "position", "0");
        ContentTestData.row(21, "id", "2", "title", "Guide", "itemtype", "5", "url", "http://cms.example/guide.pdf", "position", "1");
        MainActivity main = ContentTestData.main();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);

        // No activity handles a PDF view yet, so tapping the first slide shows the alert_no_pdf
        // dialog, which is dismissed before going on.
        home.homeSlider.findViewById(R.id.ivHomeSlider).performClick();
        assertEquals(main.getString(R.string.alert_no_pdf), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Registers a fake viewer for ACTION_VIEW of type application/pdf with the shadow package
        // manager, so the second tap has a target.
        Intent pdf = new Intent(Intent.ACTION_VIEW).setType("application/pdf");
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "pdf.viewer";
        viewer.activityInfo.name = "pdf.viewer.View";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(pdf, viewer);
        // Moves to slide 1 without animation and idles the looper so that slide's view is laid out
        // before it is clicked.
        home.homeSlider.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        ((View) home.homeSlider.getChildAt(1)).findViewById(R.id.ivHomeSlider).performClick();
        // The started intent carries the guide's URL as its data and application/pdf as its type.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals("http://cms.example/guide.pdf", view.getDataString());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void anUndatedStoryLeavesTheOtherStoriesInTheGrid() {
        ContentTestData.start();
        story("1", "Dated story", "2026-03-01 10:00:00", "http://img.example/1.jpg");
        // The second story has a null storydate; the dated story still comes first in the grid.
        story("2", "Undated story", null, "http://img.example/2.jpg");
        MainActivity main = ContentTestData.main();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals("Dated story", ((com.renrania.mil.model.DemoItem) home.gridAdapter.getItem(0)).subtitle);
    }
}
