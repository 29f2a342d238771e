/*
 * Opens the video tabs from a fetched MainActivity and checks the Featured and Live lists,
 * sharing, playback with captions, and offline tab switching. A separate test checks how
 * DetailFragment formats a publish time in a fixed time zone. The list helper casts whatever
 * fragment sits in a frame to FeedQueries. ContentTestData.stop runs after each test.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.renrania.mil.DetailActivity;
import com.renrania.mil.PlayerActivity;
import com.renrania.mil.R;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Marines TV's Featured and Live tabs list what the start fetched; a video plays with its captions. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    @After
    public void stop() {
        ContentTestData.stop();
    }

    /**
     * Returns null while the frame is empty, which the Live tab's wait checks for before reading
     * the list.
     */
    private static FeedQueries list(FragmentActivity host, int frame) {
        return (FeedQueries) host.getSupportFragmentManager().findFragmentById(frame);
    }

    @Test
    public void featuredAndLiveTabsListVideosAndAVideoPlaysWithCaptions() throws Exception {
        VideoTabsFragment tabs = ContentTestData.open(ContentTestData.fetched(), 3);
        FragmentActivity host = tabs.getActivity();
        FeedQueries featured = list(host, R.id.contentFrame);
        PhotosTest.waitFor(() -> featured.listView.getCount() == 1);
        assertEquals(1, featured.listView.getCount());
        // The row is drawn twice, the second time reusing the first view, so the tag strip must
        // still hold exactly two tags after the redraw.
        View row = featured.adapter.getView(0, featured.adapter.getView(0, null, featured.listView), featured.listView); // redrawn
        assertEquals(2, ((ViewGroup) row.findViewById(R.id.ll_tag)).getChildCount()); // band, parade
        row.findViewById(R.id.ivVideoSocial).performClick(); // share: the text carries the link
        // The started intent wraps the share intent in EXTRA_INTENT; its text is the description,
        // a newline, then the video's link.
        Intent share = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("The band plays.\nhttps://www.dvidshub.net/video/5001/band-concert", share.getStringExtra(Intent.EXTRA_TEXT));
        host.findViewById(R.id.ll_almar).performClick();
        PhotosTest.waitFor(() -> list(host, R.id.contentFramelive) != null && list(host, R.id.contentFramelive).listView.getCount() == 1);
        assertEquals(1, list(host, R.id.contentFramelive).listView.getCount());

        DetailActivity detail = ContentTestData.tap(featured, 0);
        DetailFragment page = ContentTestData.page(detail, 0);
        page.getView().findViewById(R.id.ivVideoPlay).performClick();
        // The play click starts PlayerActivity only after some delay, so the test polls for the
        // started intent. Its videoUrlFile points at the stub feed server's media path for video
        // 5001.
        PhotosTest.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(ContentTestData.stubs.feeds.url() + "/media/5001.mp4", play.getStringExtra("videoUrlFile"));

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        // Fires the prepared listener by hand with a new MediaPlayer, then seeks to 1.5 s so a
        // caption is due.
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        player.videoView.seekTo(1500); // the first caption runs from 1 s
        PhotosTest.waitFor(() -> player.captionView.getVisibility() == View.VISIBLE);
        assertTrue(player.captionView.getText().toString().startsWith("The band plays."));

        Intent downloadDone = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Counts the download-complete receivers before the tab switches, so the same count can be
        // required afterwards.
        int listening = shadowOf(host.getApplication()).getReceiversForIntent(downloadDone).size();
        shadowOf(host.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false); // offline
        // Switching away and back while offline rebuilds the Live tab from stored data; it stays
        // visible with its one video.
        host.findViewById(R.id.ll_maradmin).performClick();
        host.findViewById(R.id.ll_almar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, host.findViewById(R.id.contentFramelive).getVisibility()); // the live tab shows what it has
        assertEquals(1, list(host, R.id.contentFramelive).listView.getCount());
        assertEquals(listening, shadowOf(host.getApplication()).getReceiversForIntent(downloadDone).size()); // the lists it replaced stopped listening
    }

    @Test
    public void aVideosPublishTimeIsReadAsUtcOnTheTwentyFourHourClock() {
        // Saves the default zone and restores it in finally, so later tests keep their own zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // 12:30 UTC on 1 March 2026 is 07:30 in New York (UTC−5 that day), so the output
            // follows the local zone.
            assertEquals("07:30 AM, Mar 01", new DetailFragment().formatPublishTime("2026-03-01T12:30:00Z").toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
