package com.renrania.mil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.cms.data.CmsContract;
import app.cms.sync.VolleyQueue;
import app.fragments.AdvSearchFragment;
import app.fragments.SavedSearchFragment;
import com.renrania.mil.provider.CmsProvider;
import feeds.FeedServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Keyword, tag and advanced search against the feed stand-in's search endpoint. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultsActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private FeedServer server;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(CmsProvider.class, "com.pnautomation.cms");
        resolver = ApplicationProvider.getApplicationContext().getContentResolver();
        File data = tmp.newFolder("data");
        new File(data, "2013-01-01").mkdirs();
        Files.write(new File(data, "2013-01-01/search.json").toPath(), ("["
                + hit("11", "news", "Training drill day", "Training") + ","
                + hit("12", "news", "Drill at night", "Combat") + ","
                + hit("13", "pressreleases", "Drill release", "Combat") + "]").getBytes(StandardCharsets.UTF_8));
        server = FeedServer.start(data, 0);
        System.setProperty("stub.server", server.url());
        VolleyQueue.instance = null;
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("stub.server");
        VolleyQueue.instance = null;
    }

    private static String hit(String id, String category, String headline, String tag) {
        return "{\"id\":\"n" + id + "\",\"fields\":{\"content_category\":\"" + category + "\",\"content\":\"<storyid>" + id
                + "</storyid><headline>" + headline + "</headline><storydate>12/21/2018 5:38:05 AM</storydate>"
                + "<fullstory>Story</fullstory><tag>" + tag + ",</tag>\"}}";
    }

    private static SearchResultsActivity open(Intent intent) {
        return Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
    }

    private static Intent search(int position) {
        return new Intent(ApplicationProvider.getApplicationContext(), SearchResultsActivity.class).putExtra("position", position);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static int shown(SearchResultsActivity activity) {
        ListView list = activity.findViewById(R.id.lv_searchResults);
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private int rows(int position, String selection) {
        try (Cursor c = resolver.query(CmsContract.getEndpointUri(position), null, selection, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void tagSearchListsTheTaggedHits() throws Exception {
        SearchResultsActivity activity = open(search(1).putExtra("tag", "Training"));

        await(() -> shown(activity) == 1);
        assertEquals(1, rows(1, "storyid='11'"));
    }

    @Test
    public void keywordSearchMergesItsContentTypesHitsOverEarlierRowsAndKeepsTheFeedRows() throws Exception {
        ContentValues earlier = new ContentValues();
        earlier.put("storyid", "11");
        earlier.put("headline", "Old drill headline");
        earlier.put("storydate", "2018-12-21 05:38:05");
        earlier.put("withinFifty", "n");
        resolver.insert(CmsContract.getEndpointUri(1), earlier);
        ContentValues feed = new ContentValues(earlier);
        feed.put("storyid", "99");
        feed.put("withinFifty", "y");
        resolver.insert(CmsContract.getEndpointUri(1), feed);

        SearchResultsActivity activity = open(search(1));
        activity.searchBox.setText("drill");
        activity.searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        await(() -> shown(activity) == 3);
        assertEquals(1, rows(1, "storyid='11' AND headline='Training drill day'"));
        assertEquals(1, rows(1, "storyid='99'"));
    }

    @Test
    public void advancedSearchWithAFilterIsSavedAndReopenedFromTheSavedList() throws Exception {
        SearchResultsActivity activity = open(search(1));
        activity.searchBox.setText("drill");
        activity.getActionBar().getCustomView().findViewById(R.id.iv_advSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AdvSearchFragment form = (AdvSearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ContentValues picked = new ContentValues();
        picked.put("showFavorite", "y");
        resolver.update(CmsContract.getEndpointUri(67), picked, "categoryTitle=?", new String[]{"Training"});

        form.rootView.findViewById(R.id.tv_saveAdvSearch).performClick();
        Intent results = shadowOf(activity).getNextStartedActivity();
        String url = results.getStringExtra("advSearchURL");
        assertTrue(url, url.contains("content_category:'news'+is_flagship:'Y')+(or+category:'Training')"));

        SearchResultsActivity later = open(search(1));
        shadowOf(later).clickMenuItem(R.id.action_savedSearch);
        shadowOf(Looper.getMainLooper()).idle();
        SavedSearchFragment saved = (SavedSearchFragment) later.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        View row = saved.adapter.getView(0, null, saved.listView);
        TextView title = row.findViewById(R.id.tvUnitList);
        assertEquals("drill", title.getText().toString());
        title.performClick();
        Intent reopened = shadowOf(later).getNextStartedActivity();
        assertEquals(url, reopened.getStringExtra("advSearchURL"));

        SearchResultsActivity rerun = open(reopened);
        await(() -> shown(rerun) == 2);
    }
}
