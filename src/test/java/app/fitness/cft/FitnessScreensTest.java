/*
 * Shared helpers, plus tests of the goal screens, the scored PFT and CFT activity screens, the
 * high performer list kept in the AWS stub, and the run import from the health data store. The
 * helpers write preferences and provider rows, build MainActivity on a drawer entry and tap its
 * views. They idle the main looper after each step so fragment transactions and seek bar listeners
 * have run before anything is asserted. The stub servers start once and stay up; their AWS tables
 * are reloaded before every test, and the stub.server property points the app at them only while a
 * test runs. The other two fitness test classes import these statics, so changes here reach them
 * too.
 */
package app.fitness.cft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import app.cms.data.CmsContract;

import aws.AwsServer;

import com.github.mikephil.charting.data.CombinedData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renrania.mil.MainActivity;
import com.renrania.mil.R;
import com.renrania.mil.fragment_fitness.HighPerform_List;
import com.samsung.android.sdk.healthdata.HealthDataStore;

import front.StubServers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Goals, scored activities and the Samsung Health import, through the fitness section as drawer entry 10 opens it. */
@RunWith(RobolectricTestRunner.class)
public class FitnessScreensTest {
    /**
     * Key in the AWS stub's tables where the high performer items are stored and counted.
     */
    static final String HP_TABLE = "marinessns-mobilehub-2039416586-PFTCFTData3";
    /**
     * Set by start and read by content and click(int), so it always refers to the activity built
     * most recently.
     */
    static MainActivity main;
    /**
     * Created by the first startStandIns call and reused by every later test in the run.
     */
    static StubServers stubs;
    static AwsServer aws;

    /**
     * Runs the tasks already queued on the main looper. Work posted later from background threads
     * needs await instead.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Background tasks finish off the main thread: idle until the condition holds (bounded). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 250 rounds with a 20 ms sleep bound the wait to about five seconds plus idle time. The
        // final check fails the test instead of letting it hang when the condition never holds.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the main screen on a drawer entry, as the app does when that entry was the last one used. */
    static MainActivity start(int menuPosition) {
        Context app = ApplicationProvider.getApplicationContext();
        // commit writes synchronously, so both flags and MenuPosition are in place before the
        // activity reads them on creation. MenuPosition picks the drawer entry to open.
        app.getSharedPreferences("PREFERENCE", 0).edit().putBoolean("isFirstRun", false).putBoolean("isFollowRun", false).commit();
        app.getSharedPreferences("Preferences", 0).edit().putInt("MenuPosition", menuPosition).commit();
        // setup drives the activity through create, start and resume, and makes it visible.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    @SuppressWarnings("unchecked")
    static <F extends Fragment> F content() {
        idle();
        return (F) main.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * The id is looked up in the current main activity only, so the view must be in its layout.
     */
    static void click(int id) {
        click(main.findViewById(id));
    }

    /** Closes the app's "saved" dialog with its own button. */
    static void closeSaved() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bClose));
    }

    static void insert(int table, String... pairs) {
        ContentValues values = new ContentValues();
        // Arguments alternate between column and value; an odd count throws when pairs[i + 1] runs
        // past the end.
        for (int i = 0; i < pairs.length; i += 2) values.put(pairs[i], pairs[i + 1]);
        ApplicationProvider.getApplicationContext().getContentResolver().insert(
                table < 0 ? CmsContract.getEndpointUri(-table) : ProviderContract.tableUri(table), values);
    }

    static String last(int table, String column) {
        try (Cursor c = ApplicationProvider.getApplicationContext().getContentResolver()
                .query(ProviderContract.tableUri(table), null, null, null, null)) {
            // Reads the last row in the provider's default order and fails the test when the table
            // is empty.
            assertTrue(c.moveToLast());
            return c.getString(c.getColumnIndex(column));
        }
    }

    /** A male age-30 PFT goal (run 28:00 down to 18:00: Min_Run 1680 s, 60 steps; 23 pull-ups, 115 crunches, 84 push-ups). */
    static void pftGoal(String tracker) {
        // Fitness_FJ is the tracker value the activity screen takes as its mode; Iphone makes it
        // import the run from the health store.
        insert(0, "Age", "30", "Gender", "Male", "Run_Total", "0", "Min_Run", "1680", "Max_Seek", "60", "Run_Time", "18:00",
                "Run_Min", "28:00", "Run_Max", "18:00", "Run_Time_min", "18", "Run_Time_sec", "0", "PullUp", "23", "Pullup_Max", "23",
                "SitUp", "115", "Situp_Max", "115", "PushUp", "84", "Push_Max", "84", "Push_Min", "39", "Fitness_FJ", tracker, "Score", "300");
    }

    /** A male age-25 CFT goal (MTC 03:45-02:38, ammo lifts 67-115, MANUF 03:18-02:04). */
    static void cftGoal() {
        // Pullup_Max and Ammof_cft both hold the ammo lift maximum, and Situp_Min and Situp_Max
        // hold the MANUF limits. The fastest run and MANUF times are also split into minutes and
        // seconds: 2 and 38 for 02:38, and 2 and 4 for 02:04.
        insert(1, "Age", "25", "Gender", "Male", "Run_Total", "0", "Run_Min", "03:45", "Run_Max", "02:38", "Pullup_Max", "115",
                "Situp_Min", "03:18", "Situp_Max", "02:04", "Ammof_cft", "115", "Minute_run", "2", "Second_run", "38",
                "Minute_mnuf", "2", "Seconds_manuf", "4", "Fitness_FJ", "Manual", "Score", "240");
    }

    /**
     * The feed and AWS stand-ins, so that no screen reaches the app's own servers. They stay up for the run
     * (tables reloaded from stubs/data/aws for each test): background tasks of an earlier test must not wait
     * out retries on a closed port.
     */
    static void startStandIns() throws IOException {
        // Port 0 lets the system choose a free port, and url() carries it into the property.
        // Reloading the AWS data each time drops items that an earlier test uploaded.
        if (stubs == null) stubs = StubServers.start(new File("stubs/data/feeds"), new File("stubs/data/aws"), 0);
        aws = stubs.aws;
        aws.load(new File("stubs/data/aws"));
        System.setProperty("stub.server", stubs.url());
    }

    static void stopStandIns() {
        // Only the property is cleared; the servers keep running for later tests.
        System.clearProperty("stub.server");
    }

    @Before
    public void standIns() throws IOException {
        startStandIns();
    }

    @After
    public void stop() {
        stopStandIns();
    }

    @Test
    public void pftGoalWithTheAgeLeftAsShownSavesItAndTheActivitiesUseItsBand() {
        start(10);
        PftSetGoalFragment goal = content();
        // With no profile row, the age field starts at 17.
        assertEquals("17", goal.etAge.getText().toString());
        goal.pullupSeekBar.setProgress(goal.pullupSeekBar.getMax());
        goal.runSeekBar.setProgress(goal.runSeekBar.getMax()); // 27:40 less 58 steps of 10 s
        assertEquals("18:00", goal.etRun.getText().toString());
        // pull-ups 100 + run 100 + untouched crunches 40 (push-ups 40 lose to pull-ups)
        assertEquals("240", goal.etScore.getText().toString());
        assertEquals("1st Class", goal.tvClass.getText().toString());
        // On the PFT goal screen, this toolbar icon stores the goal row with the age still at 17.
        click(MainActivity.apftDeleteIcon);
        assertEquals("Male", last(0, "Gender"));
        assertEquals("17", last(0, "Age"));
        assertEquals("240", last(0, "Score"));
        closeSaved();
        assertTrue(content() instanceof CftSetGoalFragment);
        click(MainActivity.apftSaveIcon);   // the CFT goal, its age untouched too
        closeSaved();
        PftFragment pft = content();
        pft.pullupSeek.setProgress(20);     // 20 pull-ups: 100 points at 17 (not yet at 30)
        assertEquals("100", pft.totalText.getText().toString());
        click(R.id.tv_cft);
        click(((CftFragment) content()).pullupInput);   // the ammo lift picker, ranged by the CFT goal
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pftGoalTakesAgeAndSexFromTheProfile() {
        // A profile row with MarineSex 1 sets the goal to Female at age 30.
        insert(-53, "MarineAge", "30", "MarineSex", "1");
        start(10);
        assertEquals("30", ((PftSetGoalFragment) content()).etAge.getText().toString());
        click(MainActivity.apftDeleteIcon);
        assertEquals("Female", last(0, "Gender"));
        assertEquals("30", last(0, "Age"));
    }

    @Test
    public void femalePftGoalPullupBarEndsAtTheMaxLabel() {
        insert(-53, "MarineAge", "30", "MarineSex", "1");
        start(10);
        PftSetGoalFragment goal = content();
        goal.pullupSeekBar.setProgress(goal.pullupSeekBar.getMax());   // female 26-30: 4 to 12 pull-ups
        // At its maximum the bar's value matches the max label, which is 12 for this band.
        assertEquals(goal.tvPullupMax.getText().toString(), goal.etPullup.getText().toString());
        click(MainActivity.apftDeleteIcon);
        assertEquals("12", last(0, "PullUp"));
    }

    @Test
    public void cftGoalScoresSavesAndLeadsToTheActivity() {
        start(10);
        click(R.id.tv_cft);
        CftSetGoalFragment goal = content();
        goal.ageSeekBar.setProgress(8); // 25: MTC 03:45-02:38, ammo lifts 67-115, MANUF 03:18-02:04
        // Run progress 67 gives 225 - 67 = 158 s, that is 02:38, and ammo progress 48 gives 67 +
        // 48 = 115 lifts. With MANUF untouched at 40, the score is 100 + 100 + 40 = 240.
        goal.runSeekBar.setProgress(67);
        goal.ammoSeekBar.setProgress(48);
        assertEquals("02:38", goal.runEdit.getText().toString());
        assertEquals("240", goal.scoreEdit.getText().toString());
        // Saving the CFT goal stores row 1, and closing the dialog leads to the PFT activity.
        click(MainActivity.apftSaveIcon);
        assertEquals("25", last(1, "Age"));
        assertEquals("115", last(1, "Ammof_cft"));
        assertEquals("240", last(1, "Score"));
        closeSaved();
        assertTrue(content() instanceof PftFragment);
    }

    @Test
    public void pftActivityIsScoredAgainstTheGoalSavedAndA280ScoreJoinsTheHighPerformers() throws Exception {
        pftGoal("Manual");
        cftGoal();
        start(10);
        PftFragment pft = content();
        pft.runSeek.setProgress(60);      // 18:00
        pft.pullupSeek.setProgress(23);   // 23 pull-ups
        pft.situpSeek.setProgress(115);   // 115 crunches
        assertEquals("18:00", pft.etRun.getText().toString());
        // All three events score 100 against the goal's limits, giving 300.
        assertEquals("300", pft.totalText.getText().toString());
        assertEquals("1st Class", pft.classText.getText().toString());
        assertEquals("100%", pft.pullupPercentText.getText().toString());
        assertEquals("100%", pft.runPercentText.getText().toString());   // the goal's 18:00 run
        click(MainActivity.apftSaveIcon);
        assertEquals("300", last(2, "Score"));
        assertEquals("60", last(2, "Run_Progress"));
        // The upload runs in the background, so the test polls until the stub table holds the
        // earlier item plus this one. The new item is then taken as the second value.
        await(() -> aws.tables.get(HP_TABLE).items.size() == 2); // after the earlier one of stubs/data/aws
        JsonObject stored = new ArrayList<>(aws.tables.get(HP_TABLE).items.values()).get(1);
        assertEquals("300", stored.getAsJsonObject("TopScore").get("N").getAsString());
        assertEquals("1", stored.getAsJsonObject("isMock").get("N").getAsString()); // a saved goal puts the screen in Mock
        // The stored key is spelled tranactionDateTime, and its value is the DateTime of the saved
        // record row.
        assertEquals(last(2, "DateTime"), stored.getAsJsonObject("tranactionDateTime").get("S").getAsString());

        // Compare: you (the saved 300) against the stored PFT mock high performers, best first.
        click(R.id.tv_compare);
        PftCompareFragment compare = content();
        await(() -> compare.listView.getAdapter() != null && compare.listView.getAdapter().getCount() == 3); // header + two rows
        CombinedData data = compare.chart.getData();
        // The first entry of both the line and the bar data sets is the user's own 300.
        assertEquals(300f, data.getLineData().getDataSets().get(0).getEntryForIndex(0).getY(), 0f);
        assertEquals(300f, data.getBarData().getDataSets().get(0).getEntryForIndex(0).getY(), 0f);
        assertEquals("Nov 10 2018", compare.scores.get(1).date);

        click(R.id.tv_activity);
        PftFragment again = content();
        await(() -> again.highPerformerText.getText().toString().equals("295")); // (290 + 300) / 2
        click(again.highPerformerText);
        // The high performer list opens under the tag Details and shows a header plus the two
        // stored items.
        HighPerformerFragment list = (HighPerformerFragment) main.getSupportFragmentManager().findFragmentByTag("Details");
        await(() -> list.listView.getAdapter() != null);
        assertEquals("PFT High Performers", list.titleView.getText().toString());
        assertEquals(3, list.listView.getAdapter().getCount());
        click(list.getView().findViewById(R.id.btClose));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Details"));

        // This activity is built on its own. It lists every stored item without a header and
        // writes each one as the total followed by the three event scores.
        HighPerform_List all = Robolectric.buildActivity(HighPerform_List.class).setup().get();
        await(() -> all.getListAdapter() != null);
        assertEquals(2, all.getListAdapter().getCount()); // every stored item
        assertEquals("300 100 100 100", all.getListAdapter().getItem(1));
    }

    @Test
    public void cftActivityIsScoredAndSaved() {
        pftGoal("Manual");
        cftGoal();
        start(10);
        click(R.id.tv_cft);
        CftFragment cft = content();
        cft.runSeekBar.setProgress(67);     // 02:38: 100
        cft.pullupSeekBar.setProgress(115); // 115 ammo lifts: 100
        cft.situpSeekBar.setProgress(37);   // MANUF 02:41: 70
        // 100 + 100 + 70 gives 270; SeekMax_Pull then stores the 115 ammo lifts.
        assertEquals("270", cft.scoreText.getText().toString());
        assertEquals("100%", cft.runPercentLabel.getText().toString());
        click(MainActivity.apftSaveIcon);
        assertEquals("270", last(3, "Score"));
        assertEquals("115", last(3, "SeekMax_Pull"));
    }

    @Test
    public void cftActivityTimeEnteredWithTenSecondsIsSavedPadded() {
        pftGoal("Manual");
        cftGoal();
        start(10);
        click(R.id.tv_cft);
        CftFragment cft = content();
        cft.runSeekBar.setProgress(35);     // 225 - 35 = 190 s: 03:10
        click(cft.runInput);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("3:10");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("03:10", cft.runInput.getText().toString());
        click(MainActivity.apftSaveIcon);
        assertEquals("03:10", last(3, "Run_Time"));
    }

    @Test
    public void highPerformersListAnItemWhoseDateIsInAnotherLayout() throws Exception {
        // Adds a mock PFT item whose time uses a year-month-day layout with minutes, so the list
        // has to handle two date layouts. The reload before the next test drops it again.
        aws.tables.get(HP_TABLE).items.put("other", new Gson().fromJson("{\"tranactionDateTime\": {\"S\": \"2018-11-12 06:30\"},"
                + " \"transactionid\": {\"S\": \"sample2_PFT_Mock_Ad_\"}, \"isPFTCFT\": {\"N\": \"1\"}, \"isMock\": {\"N\": \"1\"},"
                + " \"TopScore\": {\"N\": \"285\"}, \"runScore\": {\"N\": \"95\"}, \"pullAmmoScore\": {\"N\": \"95\"},"
                + " \"crunchManufScore\": {\"N\": \"95\"}, \"ScoreClass\": {\"N\": \"1\"}}", JsonObject.class));
        pftGoal("Manual");
        cftGoal();
        start(10);
        click(((PftFragment) content()).highPerformerText);
        HighPerformerFragment list = (HighPerformerFragment) main.getSupportFragmentManager().findFragmentByTag("Details");
        await(() -> list.listView.getAdapter() != null);
        assertEquals(3, list.listView.getAdapter().getCount()); // header + both stored items
    }

    @Test
    public void lastDaysRunIsImportedFromTheHealthStore() {
        // Times are taken relative to now, so the record from one hour ago falls inside the import
        // window and the one from two days ago does not.
        long now = System.currentTimeMillis();
        putExercise(now - 3600000L, 1200000);            // an hour ago, 20:00
        putExercise(now - 2 * 86400000L, 1500000);       // two days ago: outside the window
        pftGoal("Iphone");
        cftGoal();
        start(10);
        PftFragment pft = content();
        assertEquals("Iphone", pft.fitnessMode);
        // 1200000 ms is 1200 s, that is 20:00, and (1680 - 1200) / 10 is 48 steps.
        assertEquals(48, pft.runSeek.getProgress());     // (1680 - 1200) / 10
        assertEquals("20:00", pft.etRun.getText().toString());
        // Run points alone make the total: 40 + 60 * 48/60 = 88. The percent label shows the 480 s
        // gained of the 600 s range as 80%.
        assertEquals("88", pft.totalText.getText().toString());
        assertEquals("80%", pft.runPercentText.getText().toString());   // 480 of the 600 s from 28:00 to 18:00
    }

    /**
     * Stores an exercise record under the exercise data type for the screen to read. The end time
     * is the start plus the duration, all in milliseconds, and the distance is fixed at 4828.
     */
    static void putExercise(long start, int durationMs) {
        ContentValues run = new ContentValues();
        run.put("start_time", start);
        run.put("end_time", start + durationMs);
        run.put("duration", durationMs);
        run.put("distance", 4828);
        HealthDataStore.putRecord("com.samsung.health.exercise", run);
    }
}
