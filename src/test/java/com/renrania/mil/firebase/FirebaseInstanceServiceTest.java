/*
 * Drives the app's messaging service under Robolectric with hand-built push payloads, and reads
 * back what it posted through the shadow NotificationManager. A payload carrying only a message
 * text must post nothing. One that also has MenuPosition and _id must post a single notification
 * whose tap opens PushLoadingActivity with those values.
 */
package com.renrania.mil.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.renrania.mil.PushLoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Push messages given to the app's messaging service. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseInstanceServiceTest {

    /**
     * Arguments are read as key, value, key, value, and each pair becomes an entry of the
     * message's data. An odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static RemoteMessage message(String... pairs) {
        Bundle data = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) data.putString(pairs[i], pairs[i + 1]);
        return new RemoteMessage(data);
    }

    @Test
    public void pushNamingAnItemPostsNotificationThatOpensIt() {
        FirebaseInstanceService service = Robolectric.setupService(FirebaseInstanceService.class);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        // The service is fresh here, so an empty list shows that this payload posted nothing, not
        // that something was removed later.
        service.onMessageReceived(message("message", "no item named"));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        service.onMessageReceived(message("MenuPosition", "1", "_id", "42", "message", "New story"));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New story", shadowOf(notification).getContentText());
        // getSavedIntent gives the Intent wrapped by the PendingIntent, so the extras checked
        // below are what the tapped activity receives.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushLoadingActivity.class.getName(), tap.getComponent().getClassName());
        // The push sends MenuPosition as a string, but it is read here as an int. The default -1
        // would come back if the extra were missing or still a string, so the service must convert
        // it.
        assertEquals(1, tap.getIntExtra("MenuPosition", -1));
        assertEquals("42", tap.getStringExtra("_id"));
    }
}
