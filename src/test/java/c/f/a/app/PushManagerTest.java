package c.f.a.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;

import app.cms.core.push.GcmTokenHelper;
import app.cms.data.CmsContract;

import aws.AwsServer;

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
        server = AwsServer.start(0);
        System.setProperty("stub.server", server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty("stub.server");
        server.stop();
    }

    private GcmTokenHelper pushManager(String[] topics, boolean unsubscribe) {
        ClientConfiguration configuration = new ClientConfiguration();
        IdentityManager identityManager = new IdentityManager(context, configuration);
        GcmTokenHelper tokenHelper = new GcmTokenHelper(context, "sender");
        tokenHelper.token = "device-token";
        new PushManager(context, tokenHelper, identityManager.credentialsProvider, APP_ARN, configuration, topics,
                CmsContract.awsRegion, 0, unsubscribe);
        return tokenHelper;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) Thread.sleep(20);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void topicTurnedOnThenOffReachesSnsAndStartupKeepsItOff() throws Exception {
        String news = CmsContract.newsTopicArns[0];
        String photos = CmsContract.photosTopicArns[0];

        SharedPreferences preferences = context.getSharedPreferences(PushManager.TAG, 0);
        pushManager(new String[]{news}, false).register();
        await(() -> server.subscriptions.containsKey(preferences.getString(news, "")));
        String[] subscription = server.subscriptions.values().iterator().next();
        assertEquals(news, subscription[0]);
        assertEquals(server.endpoints.get(APP_ARN + "|device-token"), subscription[1]);

        pushManager(new String[]{news}, true).register();
        await(() -> server.subscriptions.isEmpty() && "".equals(preferences.getString(news, null)));

        // Start-up registration subscribes every topic but the one turned off.
        pushManager(new String[]{news, photos}, false).init();
        await(() -> server.subscriptions.size() == 1);
        assertEquals(photos, server.subscriptions.values().iterator().next()[0]);
        Thread.sleep(200);
        assertEquals(1, server.subscriptions.size());
    }
}
