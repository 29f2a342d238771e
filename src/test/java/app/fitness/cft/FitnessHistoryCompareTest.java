/*
 * Drives the fitness section on drawer entry 10 under Robolectric and checks four things. The
 * compare tab stays on the PFT goal screen until both goals are stored. The PFT and CFT history
 * pagers list records newest first and delete only the page on screen. The info dialog switches
 * its score table image, and the intro pager can be skipped. Goals and records go straight into
 * the content provider through the static helpers of FitnessScreensTest before or after start, and
 * rows() reads the same provider back to prove a delete reached the table.
 */
package app.fitness.cft;

import static app.fitness.cft.FitnessScreensTest.click;
import static app.fitness.cft.FitnessScreensTest.content;
import static app.fitness.cft.FitnessScreensTest.cftGoal;
import static app.fitness.cft.FitnessScreensTest.idle;
import static app.fitness.cft.FitnessScreensTest.insert;
import static app.fitness.cft.FitnessScreensTest.main;
import static app.fitness.cft.FitnessScreensTest.pftGoal;
import static app.fitness.cft.FitnessScreensTest.start;
import static app.fitness.cft.FitnessScreensTest.startStandIns;
import static app.fitness.cft.FitnessScreensTest.stopStandIns;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.renrania.mil.MainActivity;
import com.renrania.mil.R;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The fitness section as drawer entry 10 opens it: tab gate, history and delete, info, intro (compare and high performers: FitnessScreensTest). */
@RunWith(RobolectricTestRunner.class)
public class FitnessHistoryCompareTest {
    /**
     * Application-context resolver, the same one the shared insert helper writes through, so
     * rows() sees exactly what the tests inserted and what the delete removed.
     */
    private final ContentResolver resolver = ApplicationProvider.getApplicationContext().getContentResolver();

    /**
     * Finds the page on screen as the first resumed child of the pager fragment; the assertions
     * depend on the neighbour the pager keeps built not being resumed. Returns null when no child
     * is resumed, and the callers then fail on getView().
     */
    private static Fragment resumedPage(Fragment pager) {
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f.isResumed()) return f;
        }
        return null;
    }

    /**
     * Stores a PFT goal with tracker Manual and the age-25 CFT goal; the compare tab leaves the
     * goal screen only once both exist.
     */
    private static void goals() {
        pftGoal("Manual");
        cftGoal();
    }

    /**
     * PFT record row for table 2, where only Score and DateTime vary between calls; every other
     * column is fixed so a history page has all its fields to render. The score is passed as text
     * because insert takes string pairs.
     */
    private static void pftRecord(String dateTime, int score) {
        insert(2, "Score", String.valueOf(score), "DateTime", dateTime, "Class", "1st", "Fitness_FJ", "Mock", "Run_Time", "20:00",
                "PullUp", "12", "PushUp", "0", "SitUp", "80", "Run_Progress", "50", "Run_Percent", "50", "SeekMax_Run", "50",
                "Amof_progress", "50", "Pull_Percent", "50", "SeekMax_Pull", "50", "Push_Progress", "50", "Push_Percent", "50",
                "Push_SeekMax", "50", "Situp_Progress", "50", "Situp_Percent", "50", "SeekMax_Situp", "50");
    }

    /**
     * CFT record row for table 3 with score 270; Pull_Percent 91, Situp_Percent 77 and Run_Time
     * 03:05 are the values the history test expects to see in separate fields.
     */
    private static void cftRecord(String dateTime) {
        insert(3, "Score", "270", "DateTime", dateTime, "Class", "2nd", "Fitness_FJ", "Test", "Pull_Percent", "91",
                "Situp_Percent", "77", "Run_Time", "03:05", "Ammof_cft", "60", "Manuf_cft", "02:40", "Run_Progress", "50",
                "Run_Percent", "50", "SeekMax_Run", "50", "Amof_progress", "50", "SeekMax_Pull", "50", "Manuf_progress", "50",
                "SeekMax_Situp", "50");
    }

    /**
     * Counts rows in the given table whose DateTime text equals the argument exactly.
     * Try-with-resources closes the cursor before the count is returned.
     */
    private int rows(int table, String dateTime) {
        try (Cursor c = resolver.query(ProviderContract.tableUri(table), null, "DateTime=?", new String[]{dateTime}, null)) {
            return c.getCount();
        }
    }

    /**
     * The toolbar's delete icon opens a confirmation dialog, and its yes button carries out the
     * delete; this relies on that dialog being the most recent one shown.
     */
    private void confirmDelete() {
        click(MainActivity.apftDeleteIcon);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bYes));
    }

    @Test
    public void tabsOpenOnlyOnceBothGoalsAreSaved() {
        // No goal is stored yet, so the section opens on the PFT goal screen and the compare tab
        // cannot leave it.
        start(10);
        click(R.id.tv_compare);
        assertTrue(content() instanceof PftSetGoalFragment);
        // The goals are inserted after the activity is up, so the second tap on compare has to
        // read them from the provider again.
        goals();
        click(R.id.tv_compare);
        assertTrue(content() instanceof PftCompareFragment);
        click(R.id.tv_cft);
        click(content().getView().findViewById(R.id.rb_female_pft));   // CFT compare: Mock/Test reloads the list
        // The female choice is held as the text 0 in the fragment's gender field.
        assertEquals("0", ((CftCompareFragment) content()).gender);
    }

    @Test
    public void pftHistoryPagesNewestFirstAndDeletesThePageOnScreen() {
        goals();
        pftRecord("Jan 30, 2026 09:00:00 AM", 240);
        pftRecord("Feb 02, 2026 08:00:00 PM", 260);   // saved later, so shown first (its text sorts lower)
        // The records exist before the activity starts, so the history pager loads both on its
        // first build.
        start(10);
        click(R.id.tv_history);
        Fragment pager = content();
        // The pager opens on index 0, which holds the 260 record.
        Fragment page = resumedPage(pager);
        assertEquals("260", ((TextView) page.getView().findViewById(R.id.tv_you)).getText().toString());
        assertEquals("Feb 02, 2026 08:00:00 PM", ((TextView) page.getView().findViewById(R.id.tv_date)).getText().toString());

        ViewPager viewPager = pager.getView().findViewById(R.id.pager);
        // Jumping without a smooth scroll and then idling lets the page change and its fragment
        // transactions finish before the new resumed page is read.
        viewPager.setCurrentItem(1, false);
        idle();
        assertEquals("240", ((TextView) resumedPage(pager).getView().findViewById(R.id.tv_you)).getText().toString());
        viewPager.setCurrentItem(0, false);
        idle();
        // Back on index 0, the toolbar title shows that the history screen owns the delete icon
        // that is tapped next.
        assertEquals("PFT HISTORY", MainActivity.toolbarTitle.getText().toString());
        confirmDelete();
        // The page on screen goes, from the table and the pager at once, not the neighbour the pager keeps built.
        assertEquals(0, rows(2, "Feb 02, 2026 08:00:00 PM"));
        // The older record, built as the neighbour page, is still in the table.
        assertEquals(1, rows(2, "Jan 30, 2026 09:00:00 AM"));
        // The adapter drops from two pages to one, and the page left on screen is the 240 record.
        assertEquals(1, viewPager.getAdapter().getCount());
        assertEquals("240", ((TextView) resumedPage(pager).getView().findViewById(R.id.tv_you)).getText().toString());
    }

    @Test
    public void cftHistoryShowsEachEventInItsOwnFieldAndDeletesThePageOnScreen() {
        goals();
        cftRecord("Mar 02, 2026 07:15:00 AM");
        cftRecord("Mar 09, 2026 07:15:00 AM");   // saved later, so shown first
        start(10);
        click(R.id.tv_history);
        click(R.id.tv_cft);
        Fragment pager = content();
        ViewPager viewPager = pager.getView().findViewById(R.id.pager);
        // Index 1 is the older record, so this delete targets a page other than the first.
        viewPager.setCurrentItem(1, false);
        idle();
        Fragment page = resumedPage(pager);
        assertEquals("Mar 02, 2026 07:15:00 AM", ((TextView) page.getView().findViewById(R.id.tv_date)).getText().toString());
        // The stored percent values are shown with a percent sign added: Pull_Percent 91 becomes
        // 91% in the ammo field and Situp_Percent 77 becomes 77% in the MANUF field, while
        // Run_Time 03:05 appears unchanged in the run edit box.
        assertEquals("91%", ((TextView) page.getView().findViewById(R.id.tv_ammo)).getText().toString());
        assertEquals("77%", ((TextView) page.getView().findViewById(R.id.tv_manuf)).getText().toString());
        assertEquals("03:05", ((EditText) page.getView().findViewById(R.id.etRun_cft)).getText().toString());
        confirmDelete();
        assertEquals(0, rows(3, "Mar 02, 2026 07:15:00 AM"));
        assertEquals(1, viewPager.getAdapter().getCount());
        // After the second page is deleted, the single remaining page is the newer record.
        assertEquals("Mar 09, 2026 07:15:00 AM", ((TextView) resumedPage(pager).getView().findViewById(R.id.tv_date)).getText().toString());
    }

    @Test
    public void deletingAnEntrySavedTwiceInOneSecondLeavesOneNoRecordPage() {
        // Two rows in each table share one DateTime. After a single delete, each pager holds one
        // page whose text is No record found, so neither copy is left in the list.
        goals();
        pftRecord("Feb 02, 2026 08:00:00 PM", 260);
        pftRecord("Feb 02, 2026 08:00:00 PM", 260);   // Save tapped twice within the second
        cftRecord("Mar 09, 2026 07:15:00 AM");
        cftRecord("Mar 09, 2026 07:15:00 AM");
        start(10);
        click(R.id.tv_history);
        // The PFT tab is handled first and then the CFT tab, both on the same history screen;
        // content() is read again after each tab switch.
        for (int tab : new int[]{R.id.tv_pft, R.id.tv_cft}) {
            click(tab);
            Fragment pager = content();
            confirmDelete();
            assertEquals(1, ((ViewPager) pager.getView().findViewById(R.id.pager)).getAdapter().getCount());
            // The placeholder page's root is a ViewGroup whose first child is the text view
            // holding the message.
            assertEquals("No record found", ((TextView) ((android.view.ViewGroup) resumedPage(pager).getView()).getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void infoDialogPicksTheScoreTableForTestAndSex() {
        start(10);
        // With no goals stored, the content fragment is the PFT goal screen, and its info button
        // opens the dialog under the tag Details.
        click(content().getView().findViewById(R.id.info_btn));
        PftInfoDialog info = (PftInfoDialog) main.getSupportFragmentManager().findFragmentByTag("Details");
        assertEquals(R.drawable.info_new_pft_male, shadowOf(info.infoImage.getDrawable()).getCreatedFromResId());
        // Choosing the CFT tab and then the female radio button inside the dialog swaps the image
        // to the CFT female table.
        info.getView().findViewById(R.id.tv_cft).performClick();
        info.getView().findViewById(R.id.rb_female_cft).performClick();
        assertEquals(R.drawable.info_new_cft_female, shadowOf(info.infoImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void introFromSettingsPagesSevenImagesAndSkips() {
        // Drawer entry 13 opens the screen that holds the fitness info link, and that link shows
        // the intro under the tag Details.
        start(13);
        click(R.id.tvFitnessInfo);
        IntroFragment intro = (IntroFragment) main.getSupportFragmentManager().findFragmentByTag("Details");
        assertEquals(7, intro.pager.getAdapter().getCount());
        // Skip removes the intro fragment, so the tag no longer resolves.
        click(intro.skipButton);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Details"));
    }

    @Before
    public void standIns() throws IOException {
        startStandIns();
    }

    @After
    public void stop() {
        stopStandIns();
    }
}
