/*
 * Runs the app's start through ContentTestData.fetched(), which serves sample feeds and waits for
 * the first-run downloads, then opens drawer screens and checks their lists, detail pages, sharing
 * and files. showsRowsAndOpensThem waits for a list to fill, taps its first row, and checks that
 * the detail pager has one page per row and that the first page shows the expected title.
 * collectTexts gathers the text of every TextView under a view for that check. The orders test
 * also drives the DownloadManager shadow, and the last test checks that a pushed story opens only
 * once. stop() closes any detail screen and the servers after each test.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renrania.mil.DetailActivity;
import com.renrania.mil.MainActivity;
import com.renrania.mil.R;
import com.renrania.mil.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Each feed list the drawer opens shows what the start fetched and opens it on detail pages, which swipe and share; an order opens and saves its files. */
@RunWith(RobolectricTestRunner.class)
public class FeedListDetailTest {

    @After
    public void stop() {
        ContentTestData.stop();
    }

    @Test
    public void everyFeedListShowsWhatTheStartFetched() throws Exception {
        MainActivity main = ContentTestData.fetched();
        String[] shown = {"Marines train in the desert", "Base announces road closure", "News in a minute."};
        int[] drawer = {1, 6, 4}; // news, press, audio; orders: anOrdersFilesOpenTheirOwnPdf...
        for (int i = 0; i < drawer.length; i++) {
            showsRowsAndOpensThem(ContentTestData.open(main, drawer[i]), shown[i]);
        }
        // A social post opens a web page for its link rather than a detail pager, so this list is
        // checked separately.
        FeedQueries social = ContentTestData.open(main, 5); // a post opens its link
        assertEquals(2, social.listView.getCount());
        social.listView.performItemClick(null, 0, 0);
        Intent post = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("https://social.example/p/5501", post.getStringExtra("url"));
        MainTabsFragment messages = ContentTestData.open(main, 7);
        // Messages sit in a child fragment inside MainTabsFragment's own content frame, not the
        // activity's.
        showsRowsAndOpensThem((FeedQueries) messages.getChildFragmentManager().findFragmentById(R.id.contentFrame), "Holiday leave policy");
        // ll_almar switches the tab's child list to the other kind of message, and idling
        // completes the swap before the same check runs on it.
        main.findViewById(R.id.ll_almar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        showsRowsAndOpensThem((FeedQueries) messages.getChildFragmentManager().findFragmentById(R.id.contentFrame), "Birthday message");
    }

    /** The list fills once its feed is merged; its first row opens a page of as many as the list holds. */
    private static void showsRowsAndOpensThem(FeedQueries list, String title) throws InterruptedException {
        // Feeds are merged in the background, so the count is polled; the assertion message names
        // the list if it is still empty.
        PhotosTest.waitFor(() -> list.listView.getCount() > 0);
        assertTrue(title, list.listView.getCount() > 0);
        DetailActivity detail = ContentTestData.tap(list, 0);
        // The pager has one page per list row, so swiping covers the whole list.
        assertEquals(title, list.listView.getCount(), detail.pager.getAdapter().getCount());
        List<String> texts = new ArrayList<>();
        collectTexts(ContentTestData.page(detail, 0).getView(), texts);
        assertTrue(title + " page shows " + texts, texts.contains(title));
        ContentTestData.back();
    }

    static void collectTexts(View view, List<String> texts) {
        // Depth-first: a TextView's own text is added before any children, and a view that is not
        // a ViewGroup ends the recursion.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void aNewsRowShowsItsTagsOnceAndOpensDetailThatSwipesAndShares() throws Exception {
        FeedQueries news = ContentTestData.open(ContentTestData.fetched(), 1);
        PhotosTest.waitFor(() -> news.listView.getCount() == 2);
        View row = news.adapter.getView(0, null, news.listView);
        // Passing the first row back as convertView repeats the binding on a recycled view. A
        // count of two tags shows that tags are not added a second time.
        row = news.adapter.getView(0, row, news.listView); // the row redrawn
        assertEquals(2, ((ViewGroup) row.findViewById(R.id.ll_tag)).getChildCount()); // training, desert
        // Tapping row 1 opens the pager on that row, which is why the current item is 1.
        DetailActivity detail = ContentTestData.tap(news, 1);
        assertEquals(2, detail.pager.getAdapter().getCount());
        assertEquals(1, detail.pager.getCurrentItem());

        detail.pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The static itemPosition follows the pager, which is why ContentTestData closes one
        // detail screen before opening the next.
        assertEquals(0, DetailActivity.itemPosition);
        DetailFragment page = ContentTestData.page(detail, 0);
        assertEquals("Marines train in the desert", ((TextView) page.getView().findViewById(R.id.tvNewsTitle)).getText().toString());

        page.onOptionsItemSelected(new RoboMenuItem(R.id.mShare));
        // Sharing goes through a chooser, so the actual share intent is carried as its
        // EXTRA_INTENT.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Marines train in the desert", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://cms.example/News/Article/9001/"));
    }

    @Test
    public void anOrdersFilesOpenTheirOwnPdfAndDownloadAndItsZeroTagIsNotShown() throws Exception {
        MainActivity main = ContentTestData.fetched();
        FeedQueries orders = ContentTestData.open(main, 9);
        PhotosTest.waitFor(() -> orders.listView.getCount() == 1);
        // The order's two files are this base with .pdf and -ch1.pdf appended.
        String pdf = ContentTestData.stubs.feeds.url() + "/pdf/MCO1020";
        View row = orders.adapter.getView(0, null, orders.listView);
        // The order's tag is zero, and no tag view is added for it.
        assertEquals(0, ((ViewGroup) row.findViewById(R.id.ll_tag)).getChildCount());
        ViewGroup files = row.findViewById(R.id.llOrderFile);
        // Child 1 is the change file and child 0 the main file, and each opens its own PDF.
        files.getChildAt(1).performClick();
        assertEquals(pdf + "-ch1.pdf", shadowOf(main).getNextStartedActivity().getDataString());
        files.getChildAt(0).performClick();
        assertEquals(pdf + ".pdf", shadowOf(main).getNextStartedActivity().getDataString());
        row.findViewById(R.id.tv_ODFullText).performClick();
        assertEquals(pdf + ".pdf", shadowOf(main).getNextStartedActivity().getDataString());
        row.findViewById(R.id.ivFavorite).performClick(); // save: its files download
        assertEquals(pdf + ".pdf", shadowOf(shadowOf(main.getSystemService(DownloadManager.class)).getRequest(0)).getUri().toString());
        // Both queued requests are marked successful, so the row drawn next finds its files saved.
        for (int i = 0; i < 2; i++) { // both files saved
            shadowOf(shadowOf(main.getSystemService(DownloadManager.class)).getRequest(i)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        }
        // Toasts are cleared first, so a null latest toast proves the redraw showed none.
        ShadowToast.reset();
        orders.adapter.getView(0, row, orders.listView); // redrawn once the file is saved: no failure shown
        assertNull(ShadowToast.getLatestToast());

        DetailActivity detail = ContentTestData.tap(orders, 0);
        DetailFragment page = ContentTestData.page(detail, 0);
        assertEquals(0, ((ViewGroup) page.getView().findViewById(R.id.ll_tag)).getChildCount());
        // ll_OdTab on the detail page opens the main file with the application/pdf type.
        page.getView().findViewById(R.id.ll_OdTab).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals("application/pdf", open.getType());
        assertEquals(pdf + ".pdf", open.getDataString());
    }

    @Test
    public void aPushedStoryOpensOnceAlsoWhenItsListIsRebuilt() {
        ContentTestData.start();
        ContentTestData.news("1", "Pushed story", "2026-03-01 10:00:00");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Made this way, the list starts the detail screen as soon as it is attached, before any
        // tap.
        Fragment list = FeedQueries.createPagedFragment(1, false, true, 0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        assertEquals(DetailActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.getSupportFragmentManager().beginTransaction().detach(list).commitNow(); // back from the story: the list's view is rebuilt
        host.getSupportFragmentManager().beginTransaction().attach(list).commitNow();
        // Once the view is rebuilt, no second detail start is queued, so the pushed story is not
        // opened again.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
