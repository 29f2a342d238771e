package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.renrania.mil.DetailActivity;
import com.renrania.mil.PlayerActivity;
import com.renrania.mil.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import feeds.FeedServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Marines TV and Live tabs list their videos; a video plays with its captions. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private FeedServer server;

    private void serve(String path, String text) throws Exception {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void stop() {
        System.clearProperty("stub.server");
        if (server != null) server.stop();
    }

    private static FeedQueries list(FragmentActivity host, int frame) {
        return (FeedQueries) host.getSupportFragmentManager().findFragmentById(frame);
    }

    @Test
    public void featuredAndLiveTabsListVideosAndAVideoPlaysWithCaptions() throws Exception {
        ContentTestData.start();
        serve("asset.json", "[{\"id\":\"video:1\",\"unit_id\":\"1st Marine Division\",\"files\":[{\"src\":\"${server}/v_low.mp4\"},"
                + "{\"src\":\"${server}/v_320.mp4\"},{\"src\":\"${server}/v_428.mp4\"}],\"closed_caption_urls\":{\"srt\":\"${server}/v1.srt\"}}]");
        serve("v1.srt", "1\n00:00:00,000 --> 00:00:05,000\nHello Marines\n\n");
        server = FeedServer.start(tmp.getRoot(), 0);
        System.setProperty("stub.server", server.url());
        ContentTestData.row(3, "id", "video:1", "title", "Range day", "thumbnail", "http://img.example/v.jpg", "publishdate", "2026-03-01T10:00:00Z",
                "short_description", "Live fire", "unit_name", "1st MarDiv", "duration", "90", "keywords", "range", "withinFifty", "y");
        ContentTestData.row(77, "FeaturedVideoKey", "{\"results\":[{\"id\":\"e1\",\"video_id\":\"v9\",\"title\":\"Live ceremony\",\"description\":\"Live\","
                + "\"begin\":\"2026-03-01T10:00:00+0000\",\"end\":\"2026-03-01T11:00:00+0000\",\"url\":\"http://live.example/e1\",\"thumbnail\":{\"url\":\"http://img.example/e1.jpg\"}}]}");

        VideoTabsFragment tabs = ContentTestData.open(ContentTestData.main(), 3);
        FragmentActivity host = tabs.getActivity();
        FeedQueries featured = list(host, R.id.contentFrame);
        assertEquals(1, featured.listView.getCount());
        host.findViewById(R.id.ll_almar).performClick();
        PhotosTest.waitFor(() -> list(host, R.id.contentFramelive) != null && list(host, R.id.contentFramelive).listView.getCount() == 1);
        assertEquals(1, list(host, R.id.contentFramelive).listView.getCount());

        DetailActivity detail = ContentTestData.tap(featured, 0);
        DetailFragment page = ContentTestData.page(detail, 0);
        page.getView().findViewById(R.id.ivVideoPlay).performClick();
        PhotosTest.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(server.url() + "/v_320.mp4", play.getStringExtra("videoUrlFile"));

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        PhotosTest.waitFor(() -> player.captionView.getVisibility() == View.VISIBLE);
        assertTrue(player.captionView.getText().toString().startsWith("Hello Marines"));
    }
}
