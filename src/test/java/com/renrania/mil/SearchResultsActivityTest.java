/*
 * Drives tag, keyword and advanced search under Robolectric, with a real CmsProvider and a
 * FeedServer on the sample feeds. mergeNewsFeed() downloads News.xml from that server and merges
 * it on the test thread, so its rows exist before a screen opens. Tests then tap through tags, the
 * search box, the advanced form, the unit dialog and the saved-search list. await() polls until a
 * results screen has its adapter. They check the storyids listed, the detail pages opened and the
 * provider rows left at endpoints 1, 67 and 68. setUp and tearDown set and clear the server, the
 * "stub.server" property and the static Volley queue around each test.
 */
package com.renrania.mil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.cms.data.CmsContract;
import app.cms.sync.VolleyQueue;
import app.cms.sync.XmlMergeTask;
import app.fragments.AdvSearchFragment;
import app.fragments.DetailFragment;
import app.fragments.SavedSearchFragment;
import app.fragments.UnitSearchDialog;
import app.ribbon.CustomizedCursorAdapter;
import com.renrania.mil.provider.CmsProvider;
import com.squareup.picasso.PicassoProvider;
import feeds.FeedServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Tag, keyword and advanced search against the feed stand-in's sample items (stubs/data/feeds). */
@RunWith(RobolectricTestRunner.class)
public class SearchResultsActivityTest {
    private FeedServer server;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        // Registered so every resolver query and insert in these tests reaches a live CmsProvider.
        Robolectric.setupContentProvider(CmsProvider.class, "com.pnautomation.cms");
        // PicassoProvider keeps the context Picasso reads at startup, so row views that use
        // Picasso can be built here.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.renrania.mil.com.squareup.picasso");
        resolver = ApplicationProvider.getApplicationContext().getContentResolver();
        server = FeedServer.start(new File("stubs/data/feeds"), 0);
        System.setProperty("stub.server", server.url());
        // Reset both before and after each test so no queue from another test is reused.
        VolleyQueue.instance = null;
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("stub.server");
        VolleyQueue.instance = null;
    }

    /** The sample News feed, merged as the News list merges it. */
    private void mergeNewsFeed() throws Exception {
        // doInBackground is called directly, so the merge completes on the test thread before this
        // method returns, with no executor or looper involved.
        try (InputStream in = new URL(server.url() + "/CMS/XML/News.xml").openStream()) {
            new XmlMergeTask(ApplicationProvider.getApplicationContext(), null, 1,
                    new String(in.readAllBytes(), StandardCharsets.UTF_8), false).doInBackground();
        }
    }

    private static SearchResultsActivity open(Intent intent) {
        return Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
    }

    private static Intent search(int position) {
        return new Intent(ApplicationProvider.getApplicationContext(), SearchResultsActivity.class).putExtra("position", position);
    }

    /**
     * Up to 250 rounds, about 5 s; the looper is idled before each sleep so posted results can
     * arrive, and the final assertion reports "timed out".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The storyids the results list shows, or null before it is shown. */
    private static String shown(SearchResultsActivity activity) {
        if (activity.adapter == null) {
            return null;
        }
        StringBuilder ids = new StringBuilder();
        Cursor c = activity.adapter.getCursor();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            ids.append(c.getString(c.getColumnIndex("storyid"))).append(';');
        }
        return ids.toString();
    }

    @Test
    public void aTappedTagListsTheRowsThatCarryIt() throws Exception {
        mergeNewsFeed();
        // A plain Activity hosts the adapter, and its shadow records the intent the tag click
        // starts.
        Activity news = Robolectric.buildActivity(Activity.class).setup().get();
        // The cursor holds only row 9001 of endpoint 1, so row 0's tag strip is that story's tags.
        CustomizedCursorAdapter list = new CustomizedCursorAdapter(news, resolver.query(CmsContract.getEndpointUri(1), null,
                "storyid='9001'", null, null), 1, false, false, "", false, false, "", null);
        LinearLayout tags = list.getView(0, null, new ListView(news)).findViewById(R.id.ll_tag);
        assertEquals("training", ((TextView) tags.getChildAt(0)).getText().toString());

        tags.getChildAt(0).performClick();
        // The intent started by the tag click is opened as the results screen, exactly as the app
        // built it.
        SearchResultsActivity results = open(shadowOf(news).getNextStartedActivity());

        await(() -> shown(results) != null);
        assertEquals("9001;", shown(results));

        // A click on position 0 starts DetailActivity over the listed hit, whose first page must
        // show the story's title.
        results.resultList.performItemClick(null, 0, 0);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(results).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DetailFragment page = (DetailFragment) detail.pagerAdapter.instantiateItem(detail.pager, 0);
        assertEquals("Marines train in the desert", ((TextView) page.getView().findViewById(R.id.tvNewsTitle)).getText().toString());
    }

    @Test
    public void keywordSearchMergesItsContentTypesHitsOverEarlierRowsAndKeepsTheFeedRows() throws Exception {
        // An older row for storyid 9003 whose headline also holds "train", marked withinFifty "n".
        ContentValues earlier = new ContentValues();
        earlier.put("storyid", "9003");
        earlier.put("headline", "Old train headline");
        earlier.put("storydate", "2018-11-02 10:00:00");
        earlier.put("withinFifty", "n");
        resolver.insert(CmsContract.getEndpointUri(1), earlier);
        // Copied from earlier, so it shares the headline and date; only the id 99 and withinFifty
        // "y" differ.
        ContentValues feed = new ContentValues(earlier);
        feed.put("storyid", "99");
        feed.put("withinFifty", "y");
        resolver.insert(CmsContract.getEndpointUri(1), feed);

        SearchResultsActivity activity = open(search(1));
        activity.searchBox.setText("train");
        // Sends the keyboard's search action, which is how the box starts a keyword search.
        activity.searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // Three listed rows are expected after the search's hits are merged with the two inserted
        // rows.
        await(() -> activity.adapter != null && activity.adapter.getCount() == 3);
        // The 9003 row now carries the hit's headline, so the search result was written over the
        // earlier row.
        try (Cursor c = resolver.query(CmsContract.getEndpointUri(1), null, "storyid='9003' AND headline='Marines train in the cold'", null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    /** The advanced search form for keyword, opened from a results screen's action bar. */
    private static AdvSearchFragment form(SearchResultsActivity activity, String keyword) {
        activity.searchBox.setText(keyword);
        activity.getActionBar().getCustomView().findViewById(R.id.iv_advSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AdvSearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Starts the detail screen an intent asks for and reads its page titles, then leaves it with Back. */
    private static String detailTitles(Intent open) {
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder titles = new StringBuilder(detail.get().pager.getCurrentItem() + ":");
        for (int i = 0; i < detail.get().pager.getAdapter().getCount(); i++) {
            DetailFragment page = (DetailFragment) detail.get().pagerAdapter.instantiateItem(detail.get().pager, i);
            titles.append(((TextView) page.getView().findViewById(R.id.tvNewsTitle)).getText()).append(';');
        }
        detail.get().onBackPressed();
        // Back and the full teardown leave no live detail screen, so a second call starts from a
        // clean slate.
        detail.pause().stop().destroy();
        return titles.toString();
    }

    @Test
    public void advancedSearchResultsOpenOnPagesOfJustTheListedHits() throws Exception {
        mergeNewsFeed();
        SearchResultsActivity activity = open(search(1));
        // The advanced search starts a new results screen, which is opened from the recorded
        // intent.
        form(activity, "train").rootView.findViewById(R.id.tv_AdvSearch).performClick();
        SearchResultsActivity results = open(shadowOf(activity).getNextStartedActivity());
        await(() -> shown(results) != null);
        assertEquals("9001;9003;", shown(results));

        // Tapping row 1 must open the pager at index 1 over just the two listed hits.
        results.resultList.performItemClick(null, 1, 0);
        assertEquals("1:Marines train in the desert;Marines train in the cold;", detailTitles(shadowOf(results).getNextStartedActivity()));
        // getView builds row 0 afresh; a tap on its title must open the same two pages, now at
        // index 0.
        results.adapter.getView(0, null, results.resultList).findViewById(R.id.tvNewsTitle).performClick(); // the row's title
        assertEquals("0:Marines train in the desert;Marines train in the cold;", detailTitles(shadowOf(results).getNextStartedActivity()));
    }

    @Test
    public void advancedSearchWithAUnitListsThatUnitsHitsAlsoWhenReopenedFromTheSavedListOrTheForm() throws Exception {
        mergeNewsFeed();
        SearchResultsActivity activity = open(search(1));
        AdvSearchFragment form = form(activity, "train");
        // Opens the unit picker; the dialog is added under the tag "Details" after the click,
        // hence the wait.
        form.rootView.findViewById(R.id.rl_UnitsData).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("Details") != null);
        UnitSearchDialog units = (UnitSearchDialog) activity.getSupportFragmentManager().findFragmentByTag("Details");
        // Adds the first unit in the dialog to the form's choice.
        units.unitAdapter.getView(0, null, units.unitList).findViewById(R.id.iv_AddItem).performClick();

        form.rootView.findViewById(R.id.tv_saveAdvSearch).performClick();
        SearchResultsActivity first = open(shadowOf(activity).getNextStartedActivity());
        await(() -> shown(first) != null);
        // With the unit chosen, only 9001 remains of the two "train" hits.
        assertEquals("9001;", shown(first));

        SearchResultsActivity later = open(search(1));
        shadowOf(later).clickMenuItem(R.id.action_savedSearch);
        shadowOf(Looper.getMainLooper()).idle();
        SavedSearchFragment saved = (SavedSearchFragment) later.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Tapping the unit list of the first saved search reruns it on a new results screen.
        saved.adapter.getView(0, null, saved.listView).findViewById(R.id.tvUnitList).performClick();
        SearchResultsActivity reopened = open(shadowOf(later).getNextStartedActivity());
        await(() -> shown(reopened) != null);
        assertEquals("9001;", shown(reopened));

        SearchResultsActivity again = open(search(1));
        form(again, "train").rootView.findViewById(R.id.tv_AdvSearch).performClick(); // refilled from the saved search
        SearchResultsActivity searchedAgain = open(shadowOf(again).getNextStartedActivity());
        await(() -> shown(searchedAgain) != null);
        assertEquals("9001;", shown(searchedAgain));
    }

    @Test
    public void clearingTheSavedSearchesKeepsThoseOfOtherContentTypes() throws Exception {
        ContentValues other = new ContentValues();
        // A saved search of another content type, position 5, in the saved-search table at
        // endpoint 68.
        other.put("position", 5);
        other.put("searchKeyword", "road");
        other.put("isSavedSearch", "1");
        resolver.insert(CmsContract.getEndpointUri(68), other);
        SearchResultsActivity activity = open(search(1));
        shadowOf(activity).clickMenuItem(R.id.action_savedSearch);
        shadowOf(Looper.getMainLooper()).idle();
        SavedSearchFragment saved = (SavedSearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        saved.deleteAllView.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The position 5 row must survive clearing the saved searches of position 1.
        try (Cursor c = resolver.query(CmsContract.getEndpointUri(68), null, "position='5'", null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void aCategoryTakenOffTheFormLeavesItsList() throws Exception {
        // Two chosen categories at endpoint 67, so the form starts with two rows.
        for (String title : new String[]{"Artillery", "Aviation"}) {
            ContentValues chosen = new ContentValues();
            chosen.put("categoryTitle", title);
            chosen.put("showFavorite", "y");
            resolver.insert(CmsContract.getEndpointUri(67), chosen);
        }
        AdvSearchFragment form = form(open(search(1)), "train");
        assertEquals(2, form.categoriesList.getAdapter().getCount());
        // The add/remove icon of row 0 takes that category off, leaving one row.
        form.categoriesList.getAdapter().getView(0, null, form.categoriesList).findViewById(R.id.iv_AddItem).performClick();
        assertEquals(1, form.categoriesList.getAdapter().getCount());
    }

    @Test
    public void aPhraseSearchSavedTwiceIsListedOnce() throws Exception {
        AdvSearchFragment form = form(open(search(1)), "train");
        // Phrase mode, then two saves of the same search.
        form.rootView.findViewById(R.id.rb_phrase).performClick();
        form.rootView.findViewById(R.id.tv_saveAdvSearch).performClick();
        form.rootView.findViewById(R.id.tv_saveAdvSearch).performClick();
        // Only one saved row for position 1 may exist after the repeated save.
        try (Cursor c = resolver.query(CmsContract.getEndpointUri(68), null, "position='1'", null, null)) {
            assertEquals(1, c.getCount());
        }
    }
}
