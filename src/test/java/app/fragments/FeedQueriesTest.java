/*
 * Checks the selection strings FeedQueries builds by running them against rows seeded through
 * ContentTestData. The private titles helper reads back only the keyword column of each matching
 * row. The first test seeds a latest-feed row, a favourite row and a feed-4 row, then tries the
 * latest-feed, favourites-only and keyword selections. The second marks a stored story as a
 * favourite, merges a fresh XML feed with XmlMergeTask, and checks that the favourite is then
 * listed only among favourites. Each test calls ContentTestData.start before seeding any row.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import app.cms.data.CmsContract;
import app.cms.sync.XmlMergeTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The selections the lists and detail pages share, and favourites outliving the feed that brought them. */
@RunWith(RobolectricTestRunner.class)
public class FeedQueriesTest {

    /**
     * Joins the keyword column (named by FeedQueries.keywordColumn) of every matching row, each
     * followed by ';', in the provider's default order because no sort order is passed. For
     * example, one match titled "Range day" gives "Range day;", and no match gives "".
     */
    private static String titles(int feed, String selection, String[] args) {
        StringBuilder out = new StringBuilder();
        try (Cursor c = ContentTestData.app.getContentResolver().query(CmsContract.getEndpointUri(feed), null, selection, args, null)) {
            while (c.moveToNext()) out.append(c.getString(c.getColumnIndex(FeedQueries.keywordColumn(feed)))).append(';');
        }
        return out.toString();
    }

    @Test
    public void selectionsPickTheLatestFeedTheFavouritesOrAKeyword() {
        ContentTestData.start();
        ContentTestData.news("1", "Range day", "2026-03-01 10:00:00");
        ContentTestData.row(1, "storyid", "2", "headline", "Old parade", "storydate", "2026-01-01 10:00:00", "withinFifty", "n", "showFavorite", "y");
        ContentTestData.row(4, "id", "s1", "title", "Post", "type", "facebook");

        // The (false, true) form without a keyword gives the latest feed: "Old parade", seeded
        // with withinFifty "n" and showFavorite "y", is left out.
        assertEquals("Range day;", titles(1, FeedQueries.buildFavoriteSelection(1, "", false, true), FeedQueries.buildSelectionArgs(1, "")));
        assertEquals("Old parade;", titles(1, FeedQueries.buildFavoriteSelection(1, null, true, false), null));
        assertEquals("Post;", titles(4, FeedQueries.buildFavoriteSelection(4, null, false, true), null)); // no withinFifty column
        // The keyword finds "Old parade" even though the latest-feed selection skipped it; the
        // args come from buildSelectionArgs with the same keyword.
        assertEquals("Old parade;", titles(1, FeedQueries.buildSearchSelection(1, "parade", true), FeedQueries.buildSelectionArgs(1, "parade")));
    }

    @Test
    public void aFavouriteDroppedByARefreshIsListedOnlyAmongFavourites() throws Exception {
        ContentTestData.start();
        ContentTestData.news("1", "Kept favourite", "2026-03-01 10:00:00");
        // Story 2 is an ordinary latest-feed row; story 1, seeded by news, becomes the favourite
        // through the update keyed by storyid.
        ContentTestData.row(1, "storyid", "2", "headline", "Plain", "storydate", "2026-03-01 09:00:00", "withinFifty", "y", "showFavorite", "n");
        android.content.ContentValues fav = new android.content.ContentValues();
        fav.put("showFavorite", "y");
        ContentTestData.app.getContentResolver().update(CmsContract.getEndpointUri(1), fav, "storyid=?", new String[]{"1"});

        // The refreshed feed carries only story 3, with its date in month/day/year form with
        // AM/PM, so stories 1 and 2 are both absent from it.
        String feed = "<?xml version=\"1.0\"?><feed><items><item><storyid>3</storyid><headline>Fresh</headline>"
                + "<storydate>3/2/2026 10:00:00 AM</storydate><imagecount>0</imagecount><tag>0</tag></item></items></feed>";
        // doInBackground is called directly, so the merge finishes on the test thread before the
        // assertions run.
        new XmlMergeTask(ContentTestData.app, null, 1, feed, false).doInBackground();

        // After the merge only "Fresh" is in the latest feed: "Plain" was dropped by the refresh,
        // and the favourite does not come back here.
        assertEquals("Fresh;", titles(1, FeedQueries.buildFavoriteSelection(1, null, false, true), null));
        assertEquals("Kept favourite;", titles(1, FeedQueries.buildFavoriteSelection(1, null, true, false), null));
    }
}
