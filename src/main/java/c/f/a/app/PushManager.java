package c.f.a.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.cms.core.push.GcmTokenHelper;
import app.support.init.AwsInitializer;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.UnsubscribeRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registers this device with SNS as an endpoint of the platform application and subscribes it to,
 * or unsubscribes it from, the given topics. Each topic's subscription ARN is kept in
 * sharedPreferences under the topic's key; "" marks a topic the user turned off.
 */
public class PushManager {

    public static final String TAG = "PushManager";

    public final GcmTokenHelper tokenHelper;
    public final AmazonSNSClient sns;
    public final String platformApplicationArn;
    public final Map<String, Topic> topics = new LinkedHashMap<String, Topic>();
    public final String defaultTopicKey;
    public final SharedPreferences sharedPreferences;
    /** When true, refresh() unsubscribes the topics, else it subscribes them. */
    public final boolean unsubscribe;
    public String endpointArn;

    /**
     * requestCode: every caller passes 0, and nothing here depends on it.
     */
    public PushManager(Context context, GcmTokenHelper tokenHelper, AWSCredentialsProvider credentialsProvider,
                       String platformApplicationArn, ClientConfiguration configuration, String[] topicArns,
                       Regions region, int requestCode, boolean unsubscribe) {
        this.tokenHelper = tokenHelper;
        tokenHelper.pushManager = this;
        this.platformApplicationArn = platformApplicationArn;
        this.unsubscribe = unsubscribe;
        sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        sns = new AmazonSNSClient(credentialsProvider, configuration);
        sns.setRegion(Region.getRegion(region));
        AwsInitializer.endpoint(sns);
        for (String arn : topicArns) {
            topics.put(arn, new Topic(arn, arn.substring(arn.lastIndexOf(':') + 1)));
        }
        defaultTopicKey = topicArns[0];
    }

    /** This device's SNS endpoint, created for its token on first use. */
    public String endpointArn() throws Exception {
        if (endpointArn == null) {
            endpointArn = sns.createPlatformEndpoint(new CreatePlatformEndpointRequest()
                    .withPlatformApplicationArn(platformApplicationArn)
                    .withToken(tokenHelper.getToken())).getEndpointArn();
        }
        return endpointArn;
    }

    public void subscribe(Topic topic) {
        try {
            String subscriptionArn = sns.subscribe(new SubscribeRequest(topic.key, "application", endpointArn()))
                    .getSubscriptionArn();
            sharedPreferences.edit().putString(topic.key, subscriptionArn).apply();
        } catch (Exception e) {
            Log.e(TAG, "Push Notifications - subscribing to " + topic.name + " failed", e);
        }
    }

    public void unsubscribe(Topic topic) {
        try {
            String subscriptionArn = sharedPreferences.getString(topic.key, "");
            if (!subscriptionArn.isEmpty()) {
                sns.unsubscribe(new UnsubscribeRequest(subscriptionArn));
            }
            sharedPreferences.edit().putString(topic.key, "").apply();
        } catch (Exception e) {
            Log.e(TAG, "Push Notifications - unsubscribing from " + topic.name + " failed", e);
        }
    }

    /** Applies the caller's choice to every given topic. */
    public void refresh() {
        for (Topic topic : topics.values()) {
            if (unsubscribe) {
                unsubscribe(topic);
            } else {
                subscribe(topic);
            }
        }
    }
}
