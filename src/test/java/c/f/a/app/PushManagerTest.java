/*
 * Runs PushManager against the local SNS stub to check that a topic turned off earlier is skipped
 * when startup subscribes the full list. Before each test, the setup starts the stub on a free
 * port, publishes its URL in the "stub.server" system property, installs the token service and
 * initializes AWS. Afterwards the property is cleared and the stub stopped. pushManager wires a
 * fresh IdentityManager, GcmTokenHelper and PushManager and returns the token helper, which the
 * test drives. await polls the given condition while pumping the main looper.
 */
package c.f.a.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import app.cms.core.push.GcmTokenHelper;
import app.cms.data.CmsContract;
import app.support.init.AwsInitializer;

import aws.AwsServer;
import gms.TokenService;

import com.amazonaws.ClientConfiguration;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Topic subscriptions made through PushManager, as the notification settings and setup make them, against the SNS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    private static final String APP_ARN = "arn:aws:sns:us-east-1:000000000000:app/GCM/test";
    private AwsServer server;
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the stub pick any free port, and url() reports the port it got.
        server = AwsServer.start(0);
        System.setProperty("stub.server", server.url());
        TokenService.install(ApplicationProvider.getApplicationContext()); // on the device
        AwsInitializer.initialize(context); // as the app's start does
    }

    @After
    public void stopServer() {
        System.clearProperty("stub.server");
        server.stop();
    }

    /**
     * Building the PushManager is enough to tie it to the token helper; the caller then triggers
     * the work through register() or init().
     */
    private GcmTokenHelper pushManager(String[] topics, boolean unsubscribe) {
        ClientConfiguration configuration = new ClientConfiguration();
        IdentityManager identityManager = new IdentityManager(context, configuration);
        GcmTokenHelper tokenHelper = new GcmTokenHelper(context, "sender");
        new PushManager(context, tokenHelper, identityManager.credentialsProvider, APP_ARN, configuration, topics,
                CmsContract.awsRegion, 0, unsubscribe);
        return tokenHelper;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // The wait is capped at 1500 × 20 ms, about 30 s. The assertTrue after the loop turns a
        // timeout into a failure.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle(); // Firebase hears from the token service on the main thread
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void startupSubscribesEveryTopicButOneTurnedOff() throws Exception {
        String news = CmsContract.newsTopicArns[0];
        String photos = CmsContract.photosTopicArns[0];
        SharedPreferences preferences = context.getSharedPreferences(PushManager.TAG, 0);
        pushManager(new String[]{news}, true).register(); // turned off in the notification settings
        // The first run must finish before startup begins. The wait ends only once the news ARN
        // maps to an empty string in the PushManager.TAG preferences.
        await(() -> "".equals(preferences.getString(news, null)));

        GcmTokenHelper startup = pushManager(new String[]{news, photos}, false);
        startup.init();
        await(() -> server.subscriptions.size() == 1);
        String[] subscription = server.subscriptions.values().iterator().next();
        assertEquals(photos, subscription[0]);
        assertTrue(TokenService.issued.containsValue(startup.token));
        // The stub keys endpoints by application ARN and token joined with "|". The subscription's
        // second field must be the endpoint made for this token.
        assertEquals(server.endpoints.get(APP_ARN + "|" + startup.token), subscription[1]);
        // This sleep and recount catch a second subscription, such as the news topic, arriving
        // after the wait already saw one.
        Thread.sleep(200);
        assertEquals(1, server.subscriptions.size());
    }
}
