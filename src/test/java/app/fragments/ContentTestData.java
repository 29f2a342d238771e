package app.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import androidx.test.core.app.ApplicationProvider;

import app.cms.data.CmsContract;
import app.cms.sync.VolleyQueue;

import com.renrania.mil.DetailActivity;
import com.renrania.mil.MainActivity;
import com.renrania.mil.R;
import com.renrania.mil.SetupActivity;
import com.renrania.mil.provider.CmsProvider;
import com.squareup.picasso.PicassoProvider;

import front.StubServers;

import java.io.File;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Rows the content tests put in the local store (what the merges would have written), or the start's download, and the way to the screens. */
final class ContentTestData {
    static final Context app = ApplicationProvider.getApplicationContext();
    static StubServers stubs;
    /** The detail screen tap opened, until back closes it. */
    static ActivityController<DetailActivity> detailScreen;

    static void start() {
        VolleyQueue.instance = null; // a queue from an earlier test points at its stopped server
        Robolectric.setupContentProvider(CmsProvider.class, "com.pnautomation.cms");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.renrania.mil.com.squareup.picasso");
        app.getSharedPreferences("PREFERENCE", 0).edit().putBoolean("isFirstRun", false).putBoolean("isFollowRun", false).commit();
    }

    /** Inserts a row of endpoint id from alternating column/value pairs. */
    static Uri row(int id, String... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) v.put(pairs[i], pairs[i + 1]);
        return app.getContentResolver().insert(CmsContract.getEndpointUri(id), v);
    }

    static Uri news(String storyId, String headline, String date) {
        return row(1, "storyid", storyId, "headline", headline, "storydate", date, "fullstory", "<p>Story " + storyId + "</p>",
                "byline", "By Cpl. Doe", "medium", "http://img.example/" + storyId + ".jpg", "imagecount", "1",
                "images", "http://img.example/" + storyId + ".jpg,", "articleurl", "http://news.example/" + storyId,
                "dateline", "CAMP LEJEUNE", "tag", "0", "withinFifty", "y", "showFavorite", "n");
    }

    /** The README's start from setup on, with the stand-ins' sample feeds: setup's download, then Home's first-run one. */
    static MainActivity fetched() throws Exception {
        Robolectric.setupContentProvider(CmsProvider.class, "com.pnautomation.cms");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.renrania.mil.com.squareup.picasso");
        stubs = StubServers.start(new File("stubs/data/feeds"), 0);
        System.setProperty("stub.server", stubs.url());
        VolleyQueue.instance = null;
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        PhotosTest.waitFor(() -> shadowOf(setup).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(setup).getNextStartedActivity()).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        PhotosTest.waitFor(() -> home.firstRunResponses == 4);
        return main;
    }

    static void stop() {
        back();
        System.clearProperty("stub.server");
        if (stubs != null) stubs.stop();
    }

    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A drawer tap; the screen changes when the drawer has closed. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T open(MainActivity main, int drawerIndex) {
        shadowOf(main.drawerList).performItemClick(drawerIndex);
        main.drawerToggle.onDrawerClosed(main.drawerList);
        shadowOf(Looper.getMainLooper()).idle();
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps row of a list and starts the detail screen it asks for, once Back has closed the one before (their pagers share its static count). */
    static DetailActivity tap(FeedQueries list, int row) {
        back();
        list.listView.performItemClick(null, row, 0);
        Intent open = shadowOf(list.getActivity()).getNextStartedActivity();
        detailScreen = Robolectric.buildActivity(DetailActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return detailScreen.get();
    }

    /** Back on the open detail screen: it finishes and goes, as the system then destroys it. */
    static void back() {
        if (detailScreen == null) return;
        detailScreen.get().onBackPressed();
        detailScreen.pause().stop().destroy();
        detailScreen = null;
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DetailFragment page(DetailActivity detail, int index) {
        return (DetailFragment) detail.pagerAdapter.instantiateItem(detail.pager, index);
    }

    private ContentTestData() {
    }
}
