package app.fitness.cft;

import static app.fitness.cft.FitnessScreensTest.await;
import static app.fitness.cft.FitnessScreensTest.click;
import static app.fitness.cft.FitnessScreensTest.content;
import static app.fitness.cft.FitnessScreensTest.createHighPerformerTable;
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

import com.github.mikephil.charting.data.CombinedData;
import com.renrania.mil.MainActivity;
import com.renrania.mil.R;
import com.renrania.mil.utils.DynamoDBManager;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The fitness section as drawer entry 10 opens it: tab gate, history and delete, compare, high performers, info, intro. */
@RunWith(RobolectricTestRunner.class)
public class FitnessHistoryCompareTest {
    private final ContentResolver resolver = ApplicationProvider.getApplicationContext().getContentResolver();

    private static Fragment resumedPage(Fragment pager) {
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f.isResumed()) return f;
        }
        return null;
    }

    private static void goals() {
        pftGoal("Manual");
        cftGoal();
    }

    private static void pftRecord(String dateTime, int score) {
        insert(2, "Score", String.valueOf(score), "DateTime", dateTime, "Class", "1st", "Fitness_FJ", "Mock", "Run_Time", "20:00",
                "PullUp", "12", "PushUp", "0", "SitUp", "80", "Run_Progress", "50", "Run_Percent", "50", "SeekMax_Run", "50",
                "Amof_progress", "50", "Pull_Percent", "50", "SeekMax_Pull", "50", "Push_Progress", "50", "Push_Percent", "50",
                "Push_SeekMax", "50", "Situp_Progress", "50", "Situp_Percent", "50", "SeekMax_Situp", "50");
    }

    private static void cftRecord(String dateTime) {
        insert(3, "Score", "270", "DateTime", dateTime, "Class", "2nd", "Fitness_FJ", "Test", "Pull_Percent", "91",
                "Situp_Percent", "77", "Run_Time", "03:05", "Ammof_cft", "60", "Manuf_cft", "02:40", "Run_Progress", "50",
                "Run_Percent", "50", "SeekMax_Run", "50", "Amof_progress", "50", "SeekMax_Pull", "50", "Manuf_progress", "50",
                "SeekMax_Situp", "50");
    }

    private int rows(int table, String dateTime) {
        try (Cursor c = resolver.query(ProviderContract.tableUri(table), null, "DateTime=?", new String[]{dateTime}, null)) {
            return c.getCount();
        }
    }

    private void confirmDelete() {
        click(MainActivity.apftDeleteIcon);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bYes));
    }

    @Test
    public void tabsOpenOnlyOnceBothGoalsAreSaved() {
        start(10);
        click(R.id.tv_compare);
        assertTrue(content() instanceof PftSetGoalFragment);
        goals();
        click(R.id.tv_compare);
        assertTrue(content() instanceof PftCompareFragment);
        click(R.id.tv_cft);
        click(content().getView().findViewById(R.id.rb_female_pft));   // CFT compare: Mock/Test reloads the list
        assertEquals("0", ((CftCompareFragment) content()).gender);
    }

    @Test
    public void pftHistoryPagesNewestFirstAndDeletesThePageOnScreen() {
        goals();
        pftRecord("Jan 30, 2026 09:00:00 AM", 240);
        pftRecord("Feb 02, 2026 08:00:00 PM", 260);   // saved later, so shown first (its text sorts lower)
        start(10);
        click(R.id.tv_history);
        Fragment pager = content();
        Fragment page = resumedPage(pager);
        assertEquals("260", ((TextView) page.getView().findViewById(R.id.tv_you)).getText().toString());
        assertEquals("Feb 02, 2026 08:00:00 PM", ((TextView) page.getView().findViewById(R.id.tv_date)).getText().toString());

        ViewPager viewPager = pager.getView().findViewById(R.id.pager);
        viewPager.setCurrentItem(1, false);
        idle();
        assertEquals("240", ((TextView) resumedPage(pager).getView().findViewById(R.id.tv_you)).getText().toString());
        viewPager.setCurrentItem(0, false);
        idle();
        assertEquals("PFT HISTORY", MainActivity.toolbarTitle.getText().toString());
        confirmDelete();
        // The page on screen goes, not the neighbour the pager keeps built.
        assertEquals(0, rows(2, "Feb 02, 2026 08:00:00 PM"));
        assertEquals(1, rows(2, "Jan 30, 2026 09:00:00 AM"));
    }

    @Test
    public void cftHistoryShowsEachEventInItsOwnFieldAndDeletes() {
        goals();
        cftRecord("Mar 02, 2026 07:15:00 AM");
        start(10);
        click(R.id.tv_history);
        click(R.id.tv_cft);
        Fragment page = resumedPage(content());
        assertEquals("91%", ((TextView) page.getView().findViewById(R.id.tv_ammo)).getText().toString());
        assertEquals("77%", ((TextView) page.getView().findViewById(R.id.tv_manuf)).getText().toString());
        assertEquals("03:05", ((EditText) page.getView().findViewById(R.id.etRun_cft)).getText().toString());
        confirmDelete();
        assertEquals(0, rows(3, "Mar 02, 2026 07:15:00 AM"));
    }

    @Test
    public void compareChartsYouAgainstHighPerformersAndOpensTheirList() throws Exception {
        // High performers come from the DynamoDB stand-in, put there through the app's own upload call.
        goals();
        pftRecord("Dec 20, 2025 08:00:00 PM", 260);
        start(10);
        click(R.id.tv_activity);                      // PftFragment builds the DynamoDB client
        createHighPerformerTable();
        String[] dates = {"Dec 15, 2026 07:00:00 AM", "Dec 16, 2026 08:42:54 PM"};
        int[] scores = {290, 300};
        for (int i = 0; i < 2; i++) {
            DynamoDBManager.ddbPftcft hp = new DynamoDBManager.ddbPftcft();
            hp.settransactionid("device" + i + "_PFT_Mock_Ad_");
            hp.setTranactionDateTime(dates[i]);
            hp.setTopScore(scores[i]);
            hp.setisPFTCFT(1);
            hp.setisMock(1);
            DynamoDBManager.insertHighPergormer(hp);
        }

        click(R.id.tv_compare);
        PftCompareFragment compare = (PftCompareFragment) content();
        await(() -> compare.scores.size() == 2 && compare.listView.getAdapter() != null);
        CombinedData data = compare.chart.getData();
        assertEquals(1, data.getLineData().getDataSets().get(0).getEntryCount());
        assertEquals(260f, data.getLineData().getDataSets().get(0).getEntryForIndex(0).getY(), 0f);
        assertEquals(300f, data.getBarData().getDataSets().get(0).getEntryForIndex(0).getY(), 0f);
        assertEquals("Dec 16 2026", compare.scores.get(0).date);
        assertEquals(3, compare.listView.getAdapter().getCount());   // header + two rows

        click(R.id.tv_activity);
        click(content().getView().findViewById(R.id.tv_hp));
        HighPerformerFragment list = (HighPerformerFragment) main.getSupportFragmentManager().findFragmentByTag("Details");
        await(() -> list.listView.getAdapter() != null);
        assertEquals("PFT High Performers", list.titleView.getText().toString());
        assertEquals(3, list.listView.getAdapter().getCount());
        click(list.getView().findViewById(R.id.btClose));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Details"));
    }

    @Test
    public void infoDialogPicksTheScoreTableForTestAndSex() {
        start(10);
        click(content().getView().findViewById(R.id.info_btn));
        PftInfoDialog info = (PftInfoDialog) main.getSupportFragmentManager().findFragmentByTag("Details");
        assertEquals(R.drawable.info_new_pft_male, shadowOf(info.infoImage.getDrawable()).getCreatedFromResId());
        info.getView().findViewById(R.id.tv_cft).performClick();
        info.getView().findViewById(R.id.rb_female_cft).performClick();
        assertEquals(R.drawable.info_new_cft_female, shadowOf(info.infoImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void introFromSettingsPagesSevenImagesAndSkips() {
        start(13);
        click(R.id.tvFitnessInfo);
        IntroFragment intro = (IntroFragment) main.getSupportFragmentManager().findFragmentByTag("Details");
        assertEquals(7, intro.pager.getAdapter().getCount());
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
