/*
 * Receives Firebase Cloud Messaging pushes and shows each one that carries a MenuPosition as a
 * notification on the "push" channel, using its "message" field as text. New registration tokens
 * are only logged.
 */
package com.renrania.mil.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renrania.mil.PushLoadingActivity;
import com.renrania.mil.R;

import java.util.Map;

public class FirebaseInstanceService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        // A push names its feed ("MenuPosition") and item ("_id"); tapping its notification opens
        // PushLoadingActivity, which fetches that feed and opens the item.
        Map<String, String> data = message.getData();
        // Pushes without MenuPosition produce no notification; a non-numeric value makes parseInt
        // throw NumberFormatException.
        if (data.get("MenuPosition") == null) return;
        Intent intent = new Intent(this, PushLoadingActivity.class);
        intent.putExtra("MenuPosition", Integer.parseInt(data.get("MenuPosition")));
        intent.putExtra("_id", data.get("_id"));
        intent.putExtra("isFromPush", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // data.hashCode() is both the request code and the notification id, so two pushes with
        // equal data share one notification and one PendingIntent. FLAG_UPDATE_CURRENT puts the
        // newer extras in place.
        PendingIntent tap = PendingIntent.getActivity(this, data.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels are required from Android 8.0 on, and creating one that already exists with the
        // same id is allowed, so it is done for each message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) manager.createNotificationChannel(new NotificationChannel("push", "News", NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(data.hashCode(), new NotificationCompat.Builder(this, "push").setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name)).setContentText(data.get("message")).setContentIntent(tap).setAutoCancel(true).build());
    }

    @Override
    public void onNewToken(String s) {
        Log.e("NEW_TOKEN",s);
    }
}
