/*
 * Walks the Settings screen under Robolectric from MainActivity with isFirstRun false. Each test
 * picks drawer item 13 and closes the drawer before idling the looper. The first test reads the
 * version, checks the PDF intents for terms and privacy, the fitness intro fragment, and the
 * feedback and profile screens. The second test makes unresolvable intents throw and checks that
 * the screen survives both PDF taps.
 */
package com.renrania.mil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.fitness.cft.IntroFragment;
import com.renrania.mil.fragment_profile.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings (drawer 13): version, terms, privacy, fitness info, profile, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void showsVersionAndOpensEachEntry() {
        ApplicationProvider.getApplicationContext().getSharedPreferences("PREFERENCE", 0).edit().putBoolean("isFirstRun", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main.drawerList).performItemClick(13);
        // The close is called by hand, as a user's close of the drawer would trigger it, and the
        // idle then runs the posted screen change.
        main.drawerToggle.onDrawerClosed(main.drawerList);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Version 1.0", ((TextView) main.findViewById(R.id.tvVersion)).getText().toString());

        main.findViewById(R.id.tvTerms).performClick();
        Intent terms = shadowOf(main).getNextStartedActivity();
        // Terms opens as a PDF by type, with a URI ending in the file name.
        assertEquals("application/pdf", terms.getType());
        assertTrue(terms.getData().toString().endsWith("TermsofService.pdf"));
        main.findViewById(R.id.tvPrivacy).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getData().toString().endsWith("PrivacyPolicy.pdf"));

        main.findViewById(R.id.tvFitnessInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fitness entry swaps in IntroFragment under the tag "Details".
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Details") instanceof IntroFragment);

        main.findViewById(R.id.tv_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.tvProfile).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the settings position 13, and MainActivity finishes after
        // starting it.
        assertEquals(13, profile.getIntExtra("MenuPosition", -1));
        assertTrue(main.isFinishing());
    }

    @Test
    public void termsAndPrivacyWithNoPdfViewerKeepTheSettingsScreen() {
        ApplicationProvider.getApplicationContext().getSharedPreferences("PREFERENCE", 0).edit().putBoolean("isFirstRun", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main.drawerList).performItemClick(13);
        main.drawerToggle.onDrawerClosed(main.drawerList);
        shadowOf(Looper.getMainLooper()).idle();
        // Switches on Robolectric's check that makes startActivity throw ActivityNotFoundException
        // when no activity resolves the intent.
        shadowOf(main.getApplication()).checkActivities(true); // no app on the device opens a PDF

        main.findViewById(R.id.tvTerms).performClick();
        main.findViewById(R.id.tvPrivacy).performClick();
        // Reading the version after both taps shows the screen was not torn down by those throws.
        assertEquals("Version 1.0", ((TextView) main.findViewById(R.id.tvVersion)).getText().toString());
    }
}
