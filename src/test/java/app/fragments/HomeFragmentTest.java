package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.renrania.mil.DetailActivity;
import com.renrania.mil.MainActivity;
import com.renrania.mil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home screen: the news grid, the home slider and the tweet slider, from the stored feeds. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void homeShowsNewsGridAndBothSlidersAndOpensAStory() {
        ContentTestData.start();
        ContentTestData.news("101", "First story", "2026-03-01 10:00:00");
        ContentTestData.news("102", "Second story", "2026-03-02 10:00:00");
        ContentTestData.row(21, "id", "s1", "title", "Slide one", "thumburl", "http://img.example/s1.jpg", "itemtype", "0", "position", "1");
        ContentTestData.row(21, "id", "s2", "title", "Slide two", "thumburl", "http://img.example/s2.jpg", "itemtype", "0", "position", "2");
        ContentTestData.row(4, "id", "t1", "title", "Tweet \u2019one\u2019", "type", "twitter");
        ContentTestData.row(4, "id", "f1", "title", "Not a tweet", "type", "facebook");

        MainActivity main = ContentTestData.main();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);

        assertEquals(2, home.gridAdapter.getCount());
        assertEquals("Second story", ((com.renrania.mil.model.DemoItem) home.gridAdapter.getItem(0)).subtitle); // newest first
        assertEquals(2, home.homeSlider.getAdapter().getCount());
        assertEquals(1, home.twitterSlider.getAdapter().getCount());
        TextView slideTitle = home.homeSlider.findViewById(R.id.tvHomeSlider);
        assertEquals("Slide one", slideTitle.getText().toString());
        TextView tweet = home.twitterSlider.findViewById(R.id.tvHomeTwitter);
        assertEquals("Tweet 'one'", tweet.getText().toString());

        home.onItemClick(home.gridView, null, 1, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("MenuPosition", -1));
        assertEquals(1, detail.getIntExtra("position", -1));
        assertTrue(detail.getBooleanExtra("HomeNews", false));
    }
}
