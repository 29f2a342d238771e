/*
 * Checks that the manifest registers ConnectivityReceiver for CONNECTIVITY_ACTION by asking
 * Robolectric's shadow application which receivers match. It then sends the broadcast and idles
 * the main looper so onReceive runs. The second half passes as long as onReceive returns without
 * throwing.
 */
package com.renrania.mil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.renrania.mil.network.ConnectivityReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A connectivity change broadcast reaches ConnectivityReceiver, declared in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {

    @Test
    public void connectivityChangeReachesTheReceiver() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        boolean found = false;
        for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(change)) {
            // Other receivers may match the same action. |= keeps found true once any
            // ConnectivityReceiver is seen.
            found |= r instanceof ConnectivityReceiver;
        }
        assertTrue(found);
        app.sendBroadcast(change); // delivered to onReceive, which must cope with whatever network is up
        // Delivery is queued on the main looper, so onReceive only runs during this idle.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
