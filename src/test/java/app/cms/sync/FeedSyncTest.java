/*
 * Runs feed requests end to end under Robolectric. Each test writes the JSON that a path should
 * serve into a temporary folder served by FeedServer, and the "stub.server" system property gives
 * VolleyJsonRequest that server's address. fetch pumps the main looper until the callback fills
 * its one-slot array. The merge task's doInBackground is then called directly, and rows reads the
 * provider's table back by key. setUp clears VolleyQueue.instance so each test's queue is built
 * against the current server.
 */
package app.cms.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import app.cms.data.CmsContract;

import com.renrania.mil.R;
import com.renrania.mil.interfaces.IVolleyJsonResponce;
import com.renrania.mil.provider.CmsProvider;

import feeds.FeedServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Feeds fetched through VolleyJsonRequest from the feed stand-in and merged into their tables. */
@RunWith(RobolectricTestRunner.class)
public class FeedSyncTest {
    /**
     * Per-test folder the server reads its answers from; JUnit deletes it after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private FeedServer server;
    private Activity activity;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and server.url() reports the address chosen.
        server = FeedServer.start(tmp.getRoot(), 0);
        System.setProperty("stub.server", server.url());
        // Drops the shared request queue so the next request builds a fresh one for this server.
        VolleyQueue.instance = null;
        // Registers CmsProvider under this authority so resolver calls on CmsContract URIs reach
        // it.
        Robolectric.setupContentProvider(CmsProvider.class, "com.pnautomation.cms");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        resolver = activity.getContentResolver();
    }

    @After
    public void tearDown() {
        // Cleared so later tests in the same JVM do not reach the stopped server.
        System.clearProperty("stub.server");
        server.stop();
    }

    /**
     * Writes json to the folder as path plus ".json", creating parent folders; the path "search"
     * gives search.json.
     */
    private void items(String path, String json) throws Exception {
        File f = new File(tmp.getRoot(), path + ".json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Yields the body, or "failed <code> <message>" on error; the looper is idled up to 250 times
     * with 20 ms sleeps, about 5 s, before the assertion reports no answer.
     */
    private String fetch(String url, int type) throws Exception {
        String[] got = new String[1];
        new VolleyJsonRequest(activity, new IVolleyJsonResponce() {
            public void onSuccessJson(String body, String tag) { got[0] = body; }
            public void onFailureJson(int code, String message) { got[0] = "failed " + code + " " + message; }
        }, 1, url, type);
        for (int i = 0; i < 250 && got[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no answer from " + url, got[0]);
        return got[0];
    }

    /** Column -> value of each row, keyed by the table's key column (column 1). */
    private Map<String, ContentValues> rows(int position) {
        // Every value is read through getString, so numbers compare as text.
        Map<String, ContentValues> rows = new HashMap<>();
        try (Cursor c = resolver.query(CmsContract.getEndpointUri(position), null, null, null, null)) {
            while (c.moveToNext()) {
                ContentValues v = new ContentValues();
                for (String col : c.getColumnNames()) v.put(col, c.getString(c.getColumnIndex(col)));
                // Column 1 serves as the key: storyid for news, id for photos, publishdate for the
                // table at position 51, as the tests below read it.
                rows.put(c.getString(1), v);
            }
        }
        return rows;
    }

    /**
     * Marks matching rows favorite with "y", which the later merges must keep.
     */
    private void favorite(int position, String column, String key) {
        ContentValues fav = new ContentValues();
        fav.put("showFavorite", "y");
        resolver.update(CmsContract.getEndpointUri(position), fav, column + "=?", new String[]{key});
    }

    /**
     * ${server} in the image URLs is replaced by the server's address on the way through, as the
     * medium assertion checks.
     */
    private static String news(String id, String headline) {
        return "{\"storyid\":\"" + id + "\",\"headline\":\"" + headline + "\",\"storydate\":\"12/21/2018 5:38:05 AM\","
                + "\"imagecount\":\"2\",\"images\":{\"medium\":[\"${server}/a.png\",\"${server}/b.png\"]},\"tag\":[\"x\",\"y\"]}";
    }

    @Test
    public void xmlFeedMergeInsertsUpdatesAndDeletesAllButFavorites() throws Exception {
        String url = activity.getString(R.string.newsUrl);
        items("CMS/XML/News.xml", "[" + news("a", "A") + "," + news("b", "B") + "," + news("c", "C") + "]");
        // doInBackground is called directly with no listener, and its return code is checked.
        assertEquals(2, (int) new XmlMergeTask(activity, null, 1, fetch(url, 1), false).doInBackground());
        favorite(1, "storyid", "c");

        // The second feed drops b and c and adds d: b is deleted, c survives as a favorite and a
        // is updated, so three rows remain.
        items("CMS/XML/News.xml", "[" + news("a", "A changed") + "," + news("d", "D") + "]");
        assertEquals(2, (int) new XmlMergeTask(activity, null, 1, fetch(url, 1), false).doInBackground());
        Map<String, ContentValues> rows = rows(1);
        assertEquals(3, rows.size());
        assertEquals("A changed", rows.get("a").getAsString("headline"));
        // The date is normalised: 12/21/2018 5:38:05 AM becomes 2018-12-21 05:38:05.
        assertEquals("2018-12-21 05:38:05", rows.get("a").getAsString("storydate"));
        assertEquals(server.url() + "/a.png", rows.get("d").getAsString("medium"));
        assertEquals("x,y,", rows.get("d").getAsString("tag"));
        assertEquals("y", rows.get("d").getAsString("withinFifty"));
        // Rows in the latest feed are marked withinFifty "y"; the kept favorite c, absent from
        // that feed, is "n".
        assertEquals("n", rows.get("c").getAsString("withinFifty"));
    }

    @Test
    public void jsonFeedMergeInsertsUpdatesAndDeletesAllButFavorites() throws Exception {
        String url = activity.getString(R.string.photosUrl);
        items("CMS/JSON/Photos.json", "[{\"id\":\"1\",\"Title\":\"One\"},{\"id\":\"2\",\"Title\":\"Two\"},{\"id\":\"3\",\"Title\":\"Three\"}]");
        assertEquals(2, (int) new JsonMergeTask(activity, null, 2, fetch(url, 1), null, false).doInBackground());
        favorite(2, "id", "3");

        items("CMS/JSON/Photos.json", "[{\"id\":\"1\",\"Title\":\"One changed\"},{\"id\":\"4\",\"Title\":\"Four\"}]");
        assertEquals(2, (int) new JsonMergeTask(activity, null, 2, fetch(url, 1), null, false).doInBackground());
        Map<String, ContentValues> rows = rows(2);
        // The same rule for the JSON photo table: 2 is removed, 3 is kept as a favorite and 4 is
        // added.
        assertEquals("[1, 3, 4]", new java.util.TreeSet<>(rows.keySet()).toString());
        assertEquals("One changed", rows.get("1").getAsString("Title"));
        // Newly inserted rows start out as not favorite.
        assertEquals("n", rows.get("4").getAsString("showFavorite"));
    }

    @Test
    public void anAlmarJsonAnswerIsMergedByPublishDate() throws Exception {
        // A hits answer keyed by publishdate; merging it twice with a changed headline must update
        // the single row rather than add a second.
        String hits = "{\"hits\":[{\"publishdate\":\"2026-03-01 10:00:00\",\"almarnumber\":\"001/26\",\"headline\":\"A\"}]}";
        assertEquals(2, (int) new JsonMergeTask(activity, null, 51, hits, null, false).doInBackground());
        assertEquals(2, (int) new JsonMergeTask(activity, null, 51, hits.replace("\"A\"", "\"A changed\""), null, false).doInBackground());
        assertEquals(1, rows(51).size());
        assertEquals("A changed", rows(51).get("2026-03-01 10:00:00").getAsString("headline"));
    }

    @Test
    public void dvidsAndKeywordSearchAnswersAreServedFilteredAndMerged() throws Exception {
        // The served search list holds a video hit and an audio hit; merging into position 3 keeps
        // only the video.
        items("search", "[{\"type\":\"video\",\"id\":\"video:1\",\"title\":\"Band\",\"duration\":\"95\"},"
                + "{\"type\":\"audio\",\"id\":\"audio:2\",\"title\":\"Minute\"}]");
        assertEquals(2, (int) new JsonMergeTask(activity, null, 3, fetch(activity.getString(R.string.videoUrl), 1), null, false).doInBackground());
        assertEquals("[video:1]", rows(3).keySet().toString());

        items("asset", "[{\"id\":\"video:1\",\"files\":[{\"src\":\"${server}/v.mp4\"}]},{\"id\":\"video:9\",\"files\":[]}]");
        // The asset answer is narrowed to the requested id, so results is the video:1 object, with
        // its ${server} source resolved.
        JSONObject asset = new JSONObject(fetch("https://api.dvidshub.net/asset?id=video:1&api_key=k", 0)).getJSONObject("results");
        assertEquals(server.url() + "/v.mp4", asset.getJSONArray("files").getJSONObject(0).getString("src"));

        items("2013-01-01/search", "[{\"id\":\"n1\",\"fields\":{\"content_category\":\"news\",\"is_flagship\":\"Y\",\"author\":\"Ann\",\"content\":\"desert march\"}},"
                + "{\"id\":\"n2\",\"fields\":{\"content_category\":\"news\",\"author\":\"Bob\",\"content\":\"parade\"}},"
                + "{\"id\":\"p1\",\"fields\":{\"content_category\":\"pressreleases\",\"is_flagship\":\"Y\",\"author\":\"Cy\",\"content\":\"desert road\"}}]");
        // Only n1 is flagship news whose content holds "desert" in any case: n2 is neither
        // flagship nor a match, and p1 is a press release. That leaves one row, by Ann.
        String hits = fetch(CmsContract.buildSearchUrl(1, "Desert"), 0);
        assertEquals(2, (int) new JsonMergeTask(activity, null, 66, hits, null, false).doInBackground());
        assertEquals("Ann", rows(66).get("n1").getAsString("author"));
        assertEquals(1, rows(66).size());
    }

    @Test
    public void unknownFeedPathReportsFailure() throws Exception {
        // A path with no file gives 404 and a message naming the path.
        assertTrue(fetch("https://cms.example/CMS/XML/Missing.xml", 1).startsWith("failed 404 no item for CMS/XML/Missing.xml"));
    }

    @Test
    public void errorPageThatIsNotJsonReportsFailure() throws Exception {
        // A separate local server that answers every path with an HTML 503 page.
        com.sun.net.httpserver.HttpServer page = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", ex -> {
            byte[] body = "<html><body>Service Unavailable</body></html>".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html");
            ex.sendResponseHeaders(503, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        page.start();
        try {
            System.setProperty("stub.server", "http://127.0.0.1:" + page.getAddress().getPort());
            VolleyQueue.instance = null;
            // The HTML body is not passed on; the failure carries code 503 and an empty message.
            assertEquals("failed 503 ", fetch(activity.getString(R.string.newsUrl), 1));
        } finally {
            page.stop(0);
        }
    }

    @Test
    public void anOrdersSearchAnswersOrdersNotPressReleases() throws Exception {
        // The search for position 8 must keep the pubsordsdirs hit and drop the press release,
        // though both are flagship and match "uniform".
        items("2013-01-01/search", "[{\"id\":\"o1\",\"fields\":{\"content_category\":\"pubsordsdirs\",\"is_flagship\":\"Y\",\"content\":\"uniform order\"}},"
                + "{\"id\":\"p1\",\"fields\":{\"content_category\":\"pressreleases\",\"is_flagship\":\"Y\",\"content\":\"uniform sale\"}}]");
        JSONObject hits = new JSONObject(fetch(CmsContract.buildSearchUrl(8, "uniform"), 0)).getJSONObject("hits");
        assertEquals(1, hits.getJSONArray("hit").length());
        assertEquals("o1", hits.getJSONArray("hit").getJSONObject(0).getString("id"));
    }
}
