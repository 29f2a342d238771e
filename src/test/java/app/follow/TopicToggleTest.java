/*
 * Hosts NotificationPrefsFragment alone in a bare FragmentActivity and turns each topic toggle on
 * in turn, checking the push manager of the fragment's snsClient after each one. After every
 * change the manager's topics map must hold exactly the ARNs of the toggle just changed, in order.
 * Its unsubscribe flag must match the direction of the change. AwsServer is started and set as
 * stub.server before each test, then cleared and stopped after it.
 */
package app.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import app.cms.data.CmsContract;
import aws.AwsServer;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each notification toggle registers its own topics: subscribe when turned on, unsubscribe when turned off. */
@RunWith(RobolectricTestRunner.class)
public class TopicToggleTest {
    private AwsServer aws;

    @Before
    public void start() throws Exception {
        aws = AwsServer.start(0);
        // Points stub.server at AwsServer so the subscription calls made by the toggles reach it.
        System.setProperty("stub.server", aws.url());
    }

    @After
    public void stop() {
        System.clearProperty("stub.server");
        aws.stop();
    }

    @Test
    public void everyToggleRegistersItsTopics() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        NotificationPrefsFragment prefs = new NotificationPrefsFragment();
        // commitNow attaches the fragment synchronously, so its views exist for the clicks below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, prefs).commitNow();
        prefs.doubleTapLayout.performClick();
        prefs.doubleTapLayout.performClick(); // a double tap shows the hidden test topic
        assertEquals(View.VISIBLE, prefs.hiddenTestLayout.getVisibility());
        // LinkedHashMap keeps insertion order, so the toggles are switched in exactly this
        // sequence.
        Map<ToggleButton, String[]> topics = new LinkedHashMap<>();
        topics.put(prefs.tbNews, CmsContract.newsTopicArns);
        topics.put(prefs.tbPhotos, CmsContract.photosTopicArns);
        topics.put(prefs.tbVideo, CmsContract.videoTopicArns);
        topics.put(prefs.tbPresRelease, CmsContract.pressReleaseTopicArns);
        topics.put(prefs.tbMessages, CmsContract.messagesTopicArns);
        topics.put(prefs.tbOrdDirective, CmsContract.ordersTopicArns);
        topics.put(prefs.tbSocialPlus, CmsContract.socialPulseTopicArns);
        topics.put(prefs.tbPftCft, CmsContract.genericTopicArns);
        topics.put(prefs.tbAudio, CmsContract.minuteAudioTopicArns);
        topics.put(prefs.tbHidden, CmsContract.devTopicArns);
        topics.put(prefs.tbFollowMarine, CmsContract.followMarineTopicArns);
        for (Map.Entry<ToggleButton, String[]> t : topics.entrySet()) {
            t.getKey().setChecked(true);
            // The map's keys are compared as an ordered list. It must hold only the last toggle's
            // ARNs, with none left from earlier toggles, in the order the contract array gives.
            assertEquals(Arrays.asList(t.getValue()), Arrays.asList(prefs.snsClient.pushManager.topics.keySet().toArray()));
            assertFalse(prefs.snsClient.pushManager.unsubscribe);
        }
        // Turning a toggle off sends the same ARN set with unsubscribe set, not an empty or
        // different list.
        prefs.tbFollowMarine.setChecked(false);
        assertEquals(Arrays.asList(CmsContract.followMarineTopicArns), Arrays.asList(prefs.snsClient.pushManager.topics.keySet().toArray()));
        assertTrue(prefs.snsClient.pushManager.unsubscribe);
    }
}
