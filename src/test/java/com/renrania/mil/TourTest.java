/*
 * Tests the first-run tour (Screen_Activity) under Robolectric. Each test first writes the two run
 * flags, then drives the pager and the tour's buttons, which the activity keeps in static fields.
 * Swiping is done with setCurrentItem, and the tests check that Next and Back move from the page
 * shown. They also check that Next past the last page or Skip starts SetupActivity once, and that
 * Skip keeps isFirstRun stored as true.
 */
package com.renrania.mil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** First run's tour: a swipe moves the page Next continues from; Next past the end goes to setup (Skip: AppStartTest). */
@RunWith(RobolectricTestRunner.class)
public class TourTest {
    @Test
    public void swipeThenNextToTheEndOpensSetup() {
        // What DatabaseHelper.onCreate writes on a fresh install
        ApplicationProvider.getApplicationContext().getSharedPreferences("PREFERENCE", 0).edit()
                .putBoolean("isFirstRun", true).putBoolean("isFollowRun", false).commit();
        Screen_Activity tour = Robolectric.buildActivity(Screen_Activity.class).setup().get();
        tour.pager.setCurrentItem(1); // a swipe to the second page
        // The buttons are static fields, read from the class; Next must move on from the swiped-to
        // page 1, not from 0.
        Screen_Activity.tourNextButton.performClick();
        assertEquals(2, tour.pager.getCurrentItem());
        // Page 2 is where the Next button's label reads "Done".
        assertEquals("Done", Screen_Activity.tourNextButton.getText().toString());
        // No screen is started until Next is pressed on that last page.
        assertNull(shadowOf(tour).getNextStartedActivity());

        Screen_Activity.tourNextButton.performClick();
        // Next on the last page starts SetupActivity and finishes the tour.
        assertEquals(SetupActivity.class.getName(), shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tour.isFinishing());
    }

    @Test
    public void skipWithBothRunFlagsOpensOnlySetupAndKeepsTheFirstRun() {
        ApplicationProvider.getApplicationContext().getSharedPreferences("PREFERENCE", 0).edit()
                .putBoolean("isFirstRun", true).putBoolean("isFollowRun", true).commit();
        Screen_Activity tour = Robolectric.buildActivity(Screen_Activity.class).setup().get();
        Screen_Activity.skipButton.performClick();
        assertEquals(SetupActivity.class.getName(), shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
        // Only one start is recorded even with both run flags set.
        assertNull(shadowOf(tour).getNextStartedActivity());
        // The default is false, so true proves isFirstRun is still stored as true.
        assertTrue(ApplicationProvider.getApplicationContext().getSharedPreferences("PREFERENCE", 0).getBoolean("isFirstRun", false));
    }

    @Test
    public void backOnTheFirstPageAfterASwipeLeavesNextWorking() {
        ApplicationProvider.getApplicationContext().getSharedPreferences("PREFERENCE", 0).edit()
                .putBoolean("isFirstRun", true).putBoolean("isFollowRun", false).commit();
        Screen_Activity tour = Robolectric.buildActivity(Screen_Activity.class).setup().get();
        Screen_Activity.tourNextButton.performClick(); // second page, Back enabled
        tour.pager.setCurrentItem(0); // a swipe back to the first page
        // Back on page 0 after the swipe back.
        Screen_Activity.tourBackButton.performClick();
        Screen_Activity.tourNextButton.performClick();
        // Next from page 0 must land on page 1, so the earlier Back left Next's position in step
        // with the pager.
        assertEquals(1, tour.pager.getCurrentItem());
    }
}
