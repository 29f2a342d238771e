/*
 * Serves JSON photo feeds from a temporary folder through FeedServer and sets the stub.server
 * system property to the server's URL. The tests then open the media tabs through ContentTestData
 * and watch PhotoGridFragment and PhotosFragment fill their lists. waitFor polls the main looper,
 * and other tests in the package use it too; pull imitates a swipe-to-refresh and waits for it to
 * end. After each test the property is cleared and the server stopped.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renrania.mil.DetailActivity;
import com.renrania.mil.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import feeds.FeedServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Marines.mil and Flickr photo grids load from their feeds, refresh without duplicates, and open a photo. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
    /**
     * Holds the served feed files, each under the path of its feed URL.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private FeedServer server;

    /**
     * Polls up to 250 times, idling the main looper and sleeping 20 ms each time, so it gives up
     * after about five seconds without failing. A final idle runs work posted after the last
     * check. Callers assert afterwards, so a timeout shows up as a failed assertion.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A pull on the grid: the layout shows its spinner and calls the listener; the reload stops the spinner. */
    private static void pull(SwipeRefreshLayout swipe, SwipeRefreshLayout.OnRefreshListener grid) throws InterruptedException {
        // The spinner is set first because the reload is what must clear it; waitFor returns once
        // isRefreshing is false.
        swipe.setRefreshing(true);
        grid.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
    }

    /** Serves items at the path of the feed URL in string resource urlRes. */
    private void serve(int urlRes, String json) throws Exception {
        // The file is the URL's path plus ".json" under the temporary root: a URL path /a/b is
        // served from root/a/b.json. Parent folders are made first because Files.write does not
        // create them.
        File f = new File(tmp.getRoot(), android.net.Uri.parse(ContentTestData.app.getString(urlRes)).getPath() + ".json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void stop() {
        // Cleared before the null check, so the property goes even if a test failed before the
        // server started.
        System.clearProperty("stub.server");
        if (server != null) server.stop();
    }

    @Test
    public void bothPhotoGridsLoadRefreshAndOpenAPhoto() throws Exception {
        ContentTestData.start();
        // Two Marines.mil photos with different publish dates; the assertions below expect m1 at
        // index 0.
        serve(R.string.photosMilUrl, "[{\"photoid\":\"m1\",\"blurb\":\"Range day\",\"caption\":\"Marines fire\",\"publishdate\":\"03/01/2026 10:00:00 AM\",\"thumbnail\":\"${server}/m1.jpg\"},"
                + "{\"photoid\":\"m2\",\"blurb\":\"Parade\",\"caption\":\"Marines march\",\"publishdate\":\"03/02/2026 10:00:00 AM\",\"thumbnail\":\"${server}/m2.jpg\"}]");
        serve(R.string.photosUrl, "[{\"id\":\"1\",\"Photo_ID\":\"f1\",\"Title\":\"Flickr one\",\"uploded_Date\":\"2026-03-01 10:00:00\",\"Medium800URL\":\"${server}/f1.jpg\",\"ThumbNailURL\":\"${server}/f1t.jpg\"}]");
        server = FeedServer.start(tmp.getRoot(), 0);
        System.setProperty("stub.server", server.url());

        // Tab 2 of the main screen is the media tabs fragment; its child frame starts on the
        // Marines.mil grid.
        MediaTabsFragment media = ContentTestData.open(ContentTestData.main(), 2);
        FragmentActivity host = media.getActivity();
        PhotoGridFragment mil = (PhotoGridFragment) media.getChildFragmentManager().findFragmentById(R.id.contentFrame);
        waitFor(() -> mil.items.size() == 2);
        assertEquals(2, mil.items.size());
        // Refreshing the same feed keeps the count at 2, so reloaded items replace the list rather
        // than add to it.
        pull(mil.swipeRefresh, mil);
        assertEquals(2, mil.items.size());

        // Tapping index 0 starts DetailActivity with MenuPosition 73; replaying that intent shows
        // "1 of 2" in the back bar.
        mil.onItemClick(null, null, 0, 0);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(73, open.getIntExtra("MenuPosition", -1));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DetailFragment page = ContentTestData.page(detail, 0);
        assertEquals("1 of 2", ((TextView) detail.findViewById(R.id.tv_back)).getText().toString());
        // the page at the tapped grid index shows the same photo as the grid cell
        assertEquals(true, mil.items.get(0).title.endsWith("/m1.jpg"));
        assertEquals("Range day", ((TextView) page.getView().findViewById(R.id.tvPhotoCaptionTitle)).getText().toString());

        // ll_almar swaps the child frame to the Flickr grid.
        host.findViewById(R.id.ll_almar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PhotosFragment flickr = (PhotosFragment) media.getChildFragmentManager().findFragmentById(R.id.contentFrame);
        // Waits until endpoint 77 holds a row with a PhotoKey, meaning the first fetch has stored
        // the Flickr feed.
        waitFor(() -> app.cms.data.CmsContract.hasRecords(host, app.cms.data.CmsContract.getEndpointUri(77), "PhotoKey IS NOT NULL"));
        pull(flickr.swipeRefresh, flickr); // merges the feed stored by the first fetch
        // A second pull over the same feed must still leave one photo, so repeated refreshes add
        // no duplicates.
        pull(flickr.swipeRefresh, flickr);
        assertEquals(1, flickr.photoItems.size());
    }

    @Test
    public void theFlickrGridLoadsOnItsFirstFetch() throws Exception {
        ContentTestData.start();
        serve(R.string.photosUrl, "[{\"id\":\"1\",\"Photo_ID\":\"f1\",\"Title\":\"Flickr one\",\"uploded_Date\":\"2026-03-01 10:00:00\",\"Medium800URL\":\"${server}/f1.jpg\",\"ThumbNailURL\":\"${server}/f1t.jpg\"}]");
        server = FeedServer.start(tmp.getRoot(), 0);
        System.setProperty("stub.server", server.url());

        MediaTabsFragment media = ContentTestData.open(ContentTestData.main(), 2);
        media.getActivity().findViewById(R.id.ll_almar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PhotosFragment flickr = (PhotosFragment) media.getChildFragmentManager().findFragmentById(R.id.contentFrame);
        waitFor(() -> flickr.photoItems.size() == 1); // no pull: nothing was stored before
        assertEquals(1, flickr.photoItems.size());
    }
}
