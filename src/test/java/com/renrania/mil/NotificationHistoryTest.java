package com.renrania.mil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import app.cms.data.CmsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bell's history: past notifications newest first; a tap opens the item, Back returns to the shell. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHistoryTest {

    @Test
    public void listsNotificationsNewestFirstAndOpensOne() {
        Context app = ApplicationProvider.getApplicationContext();
        String[][] rows = {{"Older story", "2026-01-01T10:00:00", "s1"}, {"Newer story", "2026-02-01T10:00:00", "s2"}};
        for (String[] r : rows) {
            ContentValues v = new ContentValues();
            v.put("message", r[0]);
            v.put("notification_rdate", r[1]);
            v.put("id", r[2]);
            v.put("drawer_position", "1");
            v.put("isReadNotification", "0");
            v.put("isFollowNotification", "0");
            app.getContentResolver().insert(CmsContract.getEndpointUri(61), v);
        }
        NotificationHistoryActivity history = Robolectric.buildActivity(NotificationHistoryActivity.class,
                new Intent(app, NotificationHistoryActivity.class).putExtra("position", 59)).setup().get();
        assertEquals(2, history.historyList.getAdapter().getCount());

        shadowOf(history.historyList).performItemClick(0);
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("s2", detail.getStringExtra("EventId"));
        assertEquals(1, detail.getIntExtra("MenuPosition", -1));
        assertTrue(detail.getBooleanExtra("isFromNotification", false));

        history.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        assertEquals(59, app.getSharedPreferences("Preferences", 0).getInt("MenuPosition", -1));
    }
}
