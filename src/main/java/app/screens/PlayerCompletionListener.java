/*
 * When the media player finishes, sends an "ended" player event through the activity; a
 * NameNotFoundException from that call is only printed.
 */
package app.screens;

import android.content.pm.PackageManager;
import android.media.MediaPlayer;

import com.renrania.mil.PlayerActivity;

public class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    public final PlayerActivity activity;

    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            this.activity.sendPlayerEvent("ended");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public PlayerCompletionListener(PlayerActivity aThis) {
        this.activity = aThis;
    }
}
