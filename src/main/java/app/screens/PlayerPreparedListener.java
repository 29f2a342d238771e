/*
 * Starts playback once the media player is prepared: it rewinds the video view, sends a "play"
 * event, launches a new PlaybackTask, starts the video and sends message 1 to the activity's
 * handler. Whenever the video size changes later, it anchors the media controller to the video
 * view again.
 */
package app.screens;

import android.content.pm.PackageManager;
import android.media.MediaPlayer;

import com.renrania.mil.PlayerActivity;

public class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    public final PlayerActivity activity;

    @Override
    public void onPrepared(MediaPlayer mp) {
        this.activity.videoView.seekTo(0);
        try {
            this.activity.sendPlayerEvent("play");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.activity.playbackTask = this.activity.new PlaybackTask();
        this.activity.playbackTask.execute(new Void[0]);
        this.activity.videoView.start();
        this.activity.handler.sendEmptyMessage(1);
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                PlayerPreparedListener.this.activity.mediaController.setAnchorView(PlayerPreparedListener.this.activity.videoView);
            }
        });
    }

    public PlayerPreparedListener(PlayerActivity aThis) {
        this.activity = aThis;
    }
}
