/*
 * Subscribes each PushManager topic according to the string stored in shared preferences under the
 * topic's key.
 */
package c.f.a.app;

import android.util.Log;

public class TopicRegistrationTask implements Runnable {

    public final PushManager service;

    public TopicRegistrationTask(PushManager parent) {
        service = parent;
    }

    @Override
    public void run() {
        Topic downloadedTopic = service.topics.get(service.defaultTopicKey);
        for(Topic topic: service.topics.values()) {
            // A missing value subscribes the topic as a default. A stored non-empty ARN also
            // subscribes it. A stored empty string skips the topic.
            String topicArn = service.sharedPreferences.getString(topic.key, null);
            // null is returned if there is no such value.
            if (topicArn == null) {
                service.subscribe(topic);
                Log.d(PushManager.TAG,
                        "Push Notifications - Registered for default topic: " + topic.name);
            } else if (!topicArn.equals("")) {
                service.subscribe(topic);
                Log.d(PushManager.TAG,
                        "Push Notifications - Registered for topic: " + topic.name);
            }
        }
    }

}
