package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrania.mil.DetailActivity;
import com.renrania.mil.MainActivity;
import com.renrania.mil.R;
import com.renrania.mil.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Each feed list the drawer opens shows the latest feed's rows and opens them on detail pages, which swipe and share. */
@RunWith(RobolectricTestRunner.class)
public class FeedListDetailTest {

    @Test
    public void everyFeedListShowsItsLatestRows() {
        ContentTestData.start();
        for (String n : new String[]{"1", "2"}) {
            ContentTestData.row(5, "storyid", "p" + n, "headline", "Press " + n, "publishdate", "2026-03-0" + n + " 10:00:00", "fulltext", "Text", "withinFifty", "y");
            ContentTestData.row(58, "id", "a" + n, "title", "Audio " + n, "publishdate", "2026-03-0" + n + "T10:00:00Z", "url", "http://media.example/a.mp3", "duration", "60",
                    "short_description", "Audio " + n + " minute", "withinFifty", "y");
            ContentTestData.row(4, "id", "s" + n, "title", "Post " + n, "link", "http://social.example/s" + n, "type", "facebook", "publishdate", "2026-03-0" + n + " 10:00:00");
            ContentTestData.row(8, "title", "Order " + n + " (MCO 1)", "articleurl", "http://orders.example/" + n, "withinFifty", "y", "tag", "0");
            ContentTestData.row(50, "publishdate", "2026-03-0" + n + " 10:00:00", "maradminnumber", "00" + n + "/26", "headline", "Maradmin " + n, "fulltext", "Text", "withinFifty", "y");
            ContentTestData.row(51, "publishdate", "2026-03-0" + n + " 10:00:00", "almarnumber", "00" + n + "/26", "headline", "Almar " + n, "fulltext", "Text", "withinFifty", "y");
            ContentTestData.news(n, "News " + n, "2026-03-0" + n + " 10:00:00");
        }
        ContentTestData.row(1, "storyid", "9", "headline", "Dropped from the feed", "storydate", "2026-01-01 10:00:00", "withinFifty", "n");

        MainActivity main = ContentTestData.main();
        String[] shown = {"News", "Press", "Audio"};
        int[] drawer = {1, 6, 4}; // news, press, audio
        for (int i = 0; i < drawer.length; i++) {
            showsTwoRowsAndOpensThem(ContentTestData.open(main, drawer[i]), shown[i]);
        }
        assertEquals(2, ((FeedQueries) ContentTestData.open(main, 9)).listView.getCount()); // orders; their page: anOrderPageOpensItsPdf
        FeedQueries social = ContentTestData.open(main, 5); // a post opens its link
        assertEquals(2, social.listView.getCount());
        social.listView.performItemClick(null, 1, 0);
        Intent post = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("http://social.example/s1", post.getStringExtra("url"));
        MainTabsFragment messages = ContentTestData.open(main, 7);
        showsTwoRowsAndOpensThem((FeedQueries) messages.getChildFragmentManager().findFragmentById(R.id.contentFrame), "Maradmin");
        main.findViewById(R.id.ll_almar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        showsTwoRowsAndOpensThem((FeedQueries) messages.getChildFragmentManager().findFragmentById(R.id.contentFrame), "Almar");
    }

    private static void showsTwoRowsAndOpensThem(FeedQueries list, String title) {
        assertEquals(title, 2, list.listView.getCount());
        DetailActivity detail = ContentTestData.tap(list, 0);
        assertEquals(title, 2, detail.pager.getAdapter().getCount());
        List<String> texts = new ArrayList<>();
        collectTexts(ContentTestData.page(detail, 0).getView(), texts);
        assertTrue(title + " page shows " + texts, texts.stream().anyMatch(t -> t.startsWith(title + " ")));
    }

    static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void aNewsRowOpensDetailThatSwipesAndShares() {
        ContentTestData.start();
        ContentTestData.news("1", "Older", "2026-03-01 10:00:00");
        ContentTestData.news("2", "Newer", "2026-03-02 10:00:00");
        DetailActivity detail = ContentTestData.tap(ContentTestData.open(ContentTestData.main(), 1), 1);
        assertEquals(2, detail.pager.getAdapter().getCount());
        assertEquals(1, detail.pager.getCurrentItem());

        detail.pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, DetailActivity.itemPosition);
        DetailFragment page = ContentTestData.page(detail, 0);
        assertEquals("Newer", ((TextView) page.getView().findViewById(R.id.tvNewsTitle)).getText().toString());

        page.onOptionsItemSelected(new RoboMenuItem(R.id.mShare));
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Newer", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://news.example/2"));
    }

    @Test
    public void anOrderPageOpensItsPdf() {
        ContentTestData.start();
        String orders = "<?xml version=\"1.0\"?><feed><items><item><title>Uniform regulations (MCO 1020.34H)</title>"
                + "<publicationcategory>Orders</publicationcategory><fulltext>Text</fulltext><status>Current</status>"
                + "<link>http://orders.example/MCO%201020.34H.pdf?ver=2</link></item></items></feed>";
        new app.cms.sync.XmlMergeTask(ContentTestData.app, null, 8, orders, false).doInBackground();
        DetailActivity detail = ContentTestData.tap(ContentTestData.open(ContentTestData.main(), 9), 0);
        DetailFragment page = ContentTestData.page(detail, 0);
        assertEquals("MCO 1020.34H", ((TextView) page.getView().findViewById(R.id.tvOrderTitle_sec)).getText().toString());

        page.getView().findViewById(R.id.ll_OdTab).performClick();
        Intent pdf = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        assertEquals("http://orders.example/MCO%201020.34H.pdf", pdf.getDataString());
    }
}
