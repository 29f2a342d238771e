package app.cms.core.push;

import android.content.Context;

import c.f.a.app.PushManager;
import c.f.a.app.RefreshTask;
import c.f.a.app.TopicRegistrationTask;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

/**
 * Gets this device's push token for the sender id from Firebase, and starts the push registration
 * of the PushManager built with this helper: init() at start-up, register() after the user turns
 * topics on or off.
 */
public class GcmTokenHelper {

    public final Context context;
    public final String senderId;
    /** Set by the PushManager this helper is given to. */
    public PushManager pushManager;
    /** The device token, kept once fetched. */
    public String token;

    public GcmTokenHelper(Context context, String senderId) {
        this.context = context;
        this.senderId = senderId;
    }

    /** Blocks on the first call while Firebase issues the token, so it is called off the main thread. */
    public String getToken() throws IOException {
        if (token == null) {
            token = FirebaseInstanceId.getInstance().getToken(senderId, "FCM");
        }
        return token;
    }

    /** Start-up: subscribes the topics as the saved choices say, on a background thread. */
    public void init() {
        new Thread(new TopicRegistrationTask(pushManager)).start();
    }

    /** After a change of choice: subscribes or unsubscribes the given topics, on a background thread. */
    public void register() {
        new Thread(new RefreshTask(pushManager)).start();
    }
}
