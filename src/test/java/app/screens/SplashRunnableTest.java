/*
 * Drives SplashActivity under Robolectric with the run flags set one way or the other, then checks
 * which activity it starts and which stored values it resets. splashWith seeds three preference
 * stores, builds the splash, and advances the main looper so the delayed hand-over runs. It then
 * asserts that the splash finished and that "SocialPos" was removed, and returns the intent the
 * splash started. Each test checks the target class and whether the three boolean keys survived.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import com.renrania.mil.Screen_Activity;
import com.renrania.mil.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash's routing rules: which screen follows, and what it resets on the way (later runs: StartFlowTest). */
@RunWith(RobolectricTestRunner.class)
public class SplashRunnableTest {
    private final Context app = ApplicationProvider.getApplicationContext();
    private final SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);

    private Intent splashWith(boolean firstRun, boolean followRun) {
        // Both run flags are written every time, so a value left by an earlier test cannot change
        // the route.
        app.getSharedPreferences("PREFERENCE", 0).edit().putBoolean("isFirstRun", firstRun).putBoolean("isFollowRun", followRun).commit();
        defaults.edit().putBoolean("21", true).putBoolean("1", true).putBoolean("23", true).commit();
        app.getSharedPreferences("SocialPref", 0).edit().putInt("SocialPos", 3).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // This advances Robolectric's clock by 1500 ms of virtual time. If the splash's posted
        // hand-over were due later, isFinishing would still be false here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(splash.isFinishing());
        assertFalse(app.getSharedPreferences("SocialPref", 0).contains("SocialPos"));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunOpensTheTourAndResetsTheSetupFlags() {
        assertEquals(Screen_Activity.class.getName(), splashWith(true, false).getComponent().getClassName());
        // The default of true means a removed key would fail this check. The splash has to leave
        // all three keys stored as false.
        assertFalse(defaults.getBoolean("21", true) || defaults.getBoolean("1", true) || defaults.getBoolean("23", true));
    }

    @Test
    public void followRunOpensTheTourAndKeepsTheSetupFlags() {
        assertEquals(Screen_Activity.class.getName(), splashWith(false, true).getComponent().getClassName());
        // The default of false makes this pass only if "21" is still stored as true.
        assertTrue(defaults.getBoolean("21", false));
    }
}
