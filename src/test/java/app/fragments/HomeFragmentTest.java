package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.renrania.mil.DetailActivity;
import com.renrania.mil.MainActivity;
import com.renrania.mil.R;
import com.renrania.mil.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home screen: the news grid, the home slider and the tweet slider, from what the start fetched. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @After
    public void stop() {
        ContentTestData.stop();
    }

    @Test
    public void homeShowsNewsGridAndBothSlidersAndOpensAStoryAndATweet() throws Exception {
        MainActivity main = ContentTestData.fetched();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        PhotosTest.waitFor(() -> home.twitterSlider.getAdapter() != null && home.twitterSlider.getAdapter().getCount() == 1);

        assertEquals(2, home.gridAdapter.getCount());
        assertEquals("Marines train in the desert", ((com.renrania.mil.model.DemoItem) home.gridAdapter.getItem(0)).subtitle); // newest first
        assertEquals(2, home.homeSlider.getAdapter().getCount());
        assertEquals(1, home.twitterSlider.getAdapter().getCount());
        TextView slideTitle = home.homeSlider.findViewById(R.id.tvHomeSlider);
        assertEquals("Marines train in the desert", slideTitle.getText().toString());
        TextView tweet = home.twitterSlider.findViewById(R.id.tvHomeTwitter);
        assertEquals("Marines' birthday: Semper Fidelis.", tweet.getText().toString());
        home.twitterSlider.findViewById(R.id.llHomeTwitter).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://social.example/t/5502", link.getStringExtra("url"));

        home.onItemClick(home.gridView, null, 1, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("MenuPosition", -1));
        assertEquals(1, detail.getIntExtra("position", -1));
        assertTrue(detail.getBooleanExtra("HomeNews", false));
    }
}
