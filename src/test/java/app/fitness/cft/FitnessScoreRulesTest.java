/*
 * Checks the score rules behind the goal and activity screens. The rules cover the age band and
 * sex for pull-up points, altitude for run points, the class cut-offs on the CFT total, the CFT
 * run and MANUF limits by age, sex and altitude, and the rule that the better of pull-ups and
 * push-ups counts. Each test opens drawer entry 10 and then either calls the fragment's score
 * methods directly or moves seek bars and reads the labels their listeners update. Only the last
 * test stores goals, so elsewhere the content is a goal screen: the PFT one, or the CFT one after
 * a tab tap.
 */
package app.fitness.cft;

import static app.fitness.cft.FitnessScreensTest.cftGoal;
import static app.fitness.cft.FitnessScreensTest.click;
import static app.fitness.cft.FitnessScreensTest.content;
import static app.fitness.cft.FitnessScreensTest.idle;
import static app.fitness.cft.FitnessScreensTest.pftGoal;
import static app.fitness.cft.FitnessScreensTest.start;
import static app.fitness.cft.FitnessScreensTest.startStandIns;
import static app.fitness.cft.FitnessScreensTest.stopStandIns;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.renrania.mil.R;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Score rules the screens rest on (points from the asset's tables: 40 at an event's minimum, 100 at its maximum). */
@RunWith(RobolectricTestRunner.class)
public class FitnessScoreRulesTest {

    /**
     * The stub servers are reloaded before each test and the server property is cleared after it,
     * as in the other fitness tests.
     */
    @Before
    public void standIns() throws IOException {
        startStandIns();
    }

    @After
    public void stop() {
        stopStandIns();
    }

    @Test
    public void ageChoosesTheBandAndSexTheColumns() {
        start(10);
        // No goal is stored, so the content is the PFT goal screen; the score methods take age
        // first and reps or seconds second. The values fit a straight line from 40 to 100: for
        // male 16-20, 5 reps is one step into a 16-step range, giving 40 + 60/16 = 43.75, which
        // rounds to 44. For female 21-25, 40 + 2 * 60/8 gives 55.
        PftSetGoalFragment goal = content();
        assertEquals(44, goal.getPullupScore(20, 5)); // male 16-20: 4 to 20
        assertEquals(40, goal.getPullupScore(21, 5)); // male 21-25: 5 to 23
        goal.isMale = false;
        assertEquals(55, goal.getPullupScore(21, 5)); // female 21-25: 3 to 11
        assertEquals(0, goal.getPullupScore(15, 5));  // under 16: no band
    }

    @Test
    public void runTimeIsScoredAgainstTheAltitudeTable() {
        start(10);
        PftSetGoalFragment goal = content();
        // 1660 s is 27:40. The altitude flag is set on the field directly, so the same call is
        // scored against the altitude column.
        assertEquals(40, goal.getRunScore(18, 1660)); // 27:40 is the sea-level minimum
        goal.isAltitude = true;
        assertEquals(49, goal.getRunScore(18, 1660)); // at altitude the minimum is 29:10
    }

    @Test
    public void classLimits() {
        start(10);
        click(R.id.tv_cft);
        CftSetGoalFragment goal = content();
        // Age progress 8 is age 25 and run progress 67 is the fastest time. Totals are 100 + 40 +
        // the ammo points: 199 gives 3rd class, 200 and 234 give 2nd, and 235 gives 1st, so the
        // cut-offs sit at 200 and 235.
        goal.ageSeekBar.setProgress(8);
        goal.runSeekBar.setProgress(67); // 100, MANUF untouched 40
        int[] ammo = {15, 16, 43, 44};   // 59, 60, 94, 95 points
        String[] expected = {"3rd Class", "2nd Class", "2nd Class", "1st Class"};
        for (int i = 0; i < ammo.length; i++) {
            goal.ammoSeekBar.setProgress(ammo[i]);
            assertEquals(expected[i], goal.classText.getText().toString());
        }
    }

    @Test
    public void cftSeaLevelRunLimitsOfMenAged31To35() {
        start(10);
        click(R.id.tv_cft);
        CftSetGoalFragment goal = content();
        // 03:51 is 231 s, the time passed to queryMtcPoints below. Age progress counts up from 17,
        // as progress 8 gives 25 elsewhere.
        goal.ageSeekBar.setProgress(14); // 31
        assertEquals("03:51", goal.runMinText.getText().toString());
        assertEquals(69, goal.runSeekBar.getMax());
        assertEquals(40, goal.queryMtcPoints(31, 231)); // the slowest time scores 40
    }

    @Test
    public void cftManufTimeSlowerThanTheSlowestIsRefused() {
        start(10);
        click(R.id.tv_cft);
        CftSetGoalFragment goal = content();
        goal.ageSeekBar.setProgress(8); // 25: MANUF 03:18-02:04
        // Tapping the MANUF field opens an entry dialog whose view is the edit text. A time slower
        // than the age-25 minimum leaves the field at 03:18 and raises a dialog titled Invalid
        // data.
        click(goal.manufEdit);
        AlertDialog entry = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) org.robolectric.Shadows.shadowOf(entry).getView()).setText("03:40");
        entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("03:18", goal.manufEdit.getText().toString());
        assertEquals("Invalid data.", org.robolectric.Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void cftFemaleAtAltitudeGetsTheAltitudeManufLimits() {
        // The altitude preference is committed before start so the CFT goal screen reads it when
        // it is built. Choosing female then resets the MANUF limits and the edit box to that
        // column's slowest time.
        android.preference.PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
                .edit().putBoolean("is Altitude", true).commit();
        start(10);
        click(R.id.tv_cft);
        CftSetGoalFragment goal = content();
        click(goal.getView().findViewById(R.id.rb_female_cft));
        assertEquals("05:01", goal.manufMinText.getText().toString());
        assertEquals("03:03", goal.manufMaxText.getText().toString());
        assertEquals("05:01", goal.manufEdit.getText().toString());
    }

    @Test
    public void theBetterOfPullupsAndPushupsCounts() {
        // Both goals are stored, so the section opens on the PFT activity.
        pftGoal("Manual");
        cftGoal();
        start(10);
        PftFragment pft = content();
        pft.pullupSeek.setProgress(14); // 14 pull-ups: 70
        pft.pushupSeek.setProgress(61); // 61 push-ups: 69
        // 70 from pull-ups beats 69 from push-ups. Once push-ups reach 100 they set the total
        // instead, while pullupReps still holds the 14 pull-ups.
        assertEquals("70", pft.totalText.getText().toString());
        pft.pushupSeek.setProgress(84); // 84 push-ups: 100
        assertEquals("100", pft.totalText.getText().toString());
        assertEquals(14, pft.pullupReps);
    }
}
