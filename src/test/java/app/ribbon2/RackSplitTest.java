/*
 * Inserts selected ribbons into endpoint 62 one at a time. From 5 to 8 ribbons, it adds a
 * RibbonFragment and a RibbonFooterFragment to a plain FragmentActivity and checks how each splits
 * them: the remainder of 3 or 4 goes to the header, and the rest fill the grid items. Both
 * fragments are removed before the next count, so each new pair reads the larger set.
 */
package app.ribbon2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.cms.data.CmsContract;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rack's rows: ribbons that do not fill a row of 3 (or 4) go to the header row, the rest fill the grid. */
@RunWith(RobolectricTestRunner.class)
public class RackSplitTest {

    @Test
    public void leftoversOfThreeAndFourWideGoToTheHeader() {
        // Registers Picasso's provider under the app's authority so Picasso has a context for
        // image loading.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.renrania.mil.com.squareup.picasso");
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        for (int count = 1; count <= 8; count++) {
            ContentValues v = new ContentValues();
            v.put("ribbon_name", "R" + count);
            v.put("ribbon_image", "http://img/r" + count + ".png");
            v.put("ribbon_selected", "Y");
            host.getContentResolver().insert(CmsContract.getEndpointUri(62), v);
            if (count < 5) continue; // 5..8 give every remainder of 3 and of 4

            RibbonFragment three = (RibbonFragment) RibbonFragment.newInstance(false);
            RibbonFooterFragment four = (RibbonFooterFragment) RibbonFooterFragment.newInstance(false);
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, three).commitNow();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, four).commitNow();
            shadowOf(Looper.getMainLooper()).idle(); // laid out
            // For example, 7 ribbons give 1 header and 6 items at three wide, and 3 header and 4
            // items at four wide.
            assertEquals("3 wide of " + count, count % 3, three.headerOffset);
            assertEquals("3 wide of " + count, count - count % 3, three.items.size());
            assertEquals("4 wide of " + count, count % 4, four.headerColumns);
            assertEquals("4 wide of " + count, count - count % 4, four.items.size());
            // The header grid's column count is checked only when there is a remainder to show.
            if (count % 4 != 0) assertEquals(count % 4, four.headerGrid.getNumColumns());
            host.getSupportFragmentManager().beginTransaction().remove(three).remove(four).commitNow();
        }
    }
}
