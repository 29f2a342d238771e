/*
 * Tests a later run's start (splash, setup download, Home) and a failed download, under
 * Robolectric. Before each test, empty JSON bodies are written at the paths of six feed URL
 * strings and of live/list, and a StubServers instance serves them. The helpers chain: splash()
 * returns what SplashActivity starts, setup() returns the MainActivity intent SetupActivity sends
 * after its downloads, and home() checks that intent shows HomeFragment. The failure test removes
 * the news body and expects Retry, an info message and no next screen.
 */
package com.renrania.mil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.cms.sync.VolleyQueue;
import app.fragments.HomeFragment;
import front.StubServers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Later runs: splash, setup download, then Home (the first run is AppStartTest); retry shown when a download fails. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    @Rule public TemporaryFolder data = new TemporaryFolder();
    private final Context app = ApplicationProvider.getApplicationContext();
    private StubServers server;

    @Before
    public void feeds() throws Exception {
        // SetupActivity stores each answer as it is, so any body will do
        for (int id : new int[]{R.string.pressUrl, R.string.socialPulseUrl, R.string.videoUrl, R.string.orderUrl,
                R.string.homeSliderUrl, R.string.newsUrl}) {
            // Each body lies under the path part of its URL string, so the server answers that
            // request with "[]".
            serve(Uri.parse(app.getString(id)).getPath(), "[]");
        }
        serve("live/list", "{\"results\":[]}"); // DVIDS featured videos
        server = StubServers.start(data.getRoot(), 0);
        System.setProperty("stub.server", server.url());
        VolleyQueue.instance = null;
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("stub.server");
    }

    /**
     * Parent folders are made first; a second call for the same path overwrites the body.
     */
    private void serve(String path, String body) throws Exception {
        File f = new File(data.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body.getBytes());
    }

    /**
     * Up to 500 rounds of 20 ms, about 10 s; the looper is idled first so a start posted by a
     * finished download is seen.
     */
    private static Intent awaitStart(Activity a) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        fail("nothing started by " + a);
        // fail throws, so this return is never reached.
        return null;
    }

    private Intent splash() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the paused looper's clock by 1500 ms, running delayed posts due by then, such
        // as the splash's move on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return shadowOf(splash).getNextStartedActivity();
    }

    private Intent setup(Intent intent) throws InterruptedException {
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, intent).setup().get();
        // The 1400 ms covers delayed posts; the downloads run elsewhere, so the start is then
        // polled for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        Intent next = awaitStart(setup);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default is true, so this passes only when the extra is present and false.
        assertFalse(next.getBooleanExtra("isFromPush", true));
        // A second recorded start would mean MainActivity was started twice.
        assertNull("MainActivity started once", shadowOf(setup).getNextStartedActivity());
        return next;
    }

    private void home(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
    }

    @Test
    public void laterRunGoesSplashSetupHome() throws Exception {
        app.getSharedPreferences("PREFERENCE", 0).edit().putBoolean("isFirstRun", false).putBoolean("isFollowRun", false).commit();
        Intent setupIntent = splash();
        assertEquals(SetupActivity.class.getName(), setupIntent.getComponent().getClassName());
        home(setup(setupIntent));
    }

    @Test
    public void failedDownloadShowsRetry() throws Exception {
        app.getSharedPreferences("PREFERENCE", 0).edit().putBoolean("isFirstRun", false).putBoolean("isFollowRun", false).commit();
        // Without this body the news request fails while the other downloads still succeed.
        new File(data.getRoot(), Uri.parse(app.getString(R.string.newsUrl)).getPath()).delete();
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        // Polls up to about 10 s for Retry to appear.
        for (int i = 0; i < 500 && setup.retryButton.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, setup.retryButton.getVisibility());
        assertEquals("Setup is incomplete", ((TextView) setup.findViewById(R.id.tvInfo)).getText().toString());
        assertNull(shadowOf(setup).getNextStartedActivity());
    }
}
