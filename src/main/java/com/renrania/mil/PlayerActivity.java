/*
 * Plays a video from a URL and shows timed captions under it. onCreate reads the extras and wires
 * the VideoView to its MediaController and its prepared and completion listeners. PlaybackTask
 * downloads and parses the SRT on a worker thread. On the main thread it then stores the result in
 * subtitles and sends message 1. The handler then re-checks the playback position every 200 ms
 * while the video plays and picks the caption through showCaption. onDestroy drops pending caption
 * messages and cancels any running playbackTask.
 */
package com.renrania.mil;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import app.screens.PlayerCompletionListener;
import app.screens.PlayerPreparedListener;
import c.f.a.subtitle.Caption;
import c.f.a.subtitle.SrtParser;
import c.f.a.subtitle.SubtitleFile;

/**
 * Plays the video at extra "videoUrlFile" and shows the captions of the SRT file at extra
 * "srtFile" (may be empty) under it. Extras "video_id" and "unitname" go with each player event.
 */
public class PlayerActivity extends AppCompatActivity {
    public static final String TAG = PlayerActivity.class.getSimpleName();

    public VideoView videoView;
    public MediaController mediaController;
    public TextView captionView;
    public String videoUrl;
    public String srtUrl;
    public String videoId;
    public String unitName;
    /**
     * Volatile because onPostExecute writes it and showCaption reads it; while it is null every
     * lookup hides the caption line.
     */
    public volatile SubtitleFile subtitles;
    public PlaybackTask playbackTask;

    /** Message 1 shows the caption for the current position and repeats while the video plays. */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is handled; the loop ends by itself once the video is paused or
            // finished and resumes only when another message 1 is sent.
            if (msg.what == 1 && videoView != null) {
                showCaption(videoView.getCurrentPosition());
                if (videoView.isPlaying()) {
                    // With a 200 ms period a caption can appear or vanish up to about 200 ms after
                    // its time.
                    sendEmptyMessageDelayed(1, 200);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each extra defaults to "", so an absent URL leaves the video unset and an absent SRT
            // makes PlaybackTask return without a request; with no extras at all, all four fields
            // stay null.
            videoUrl = extras.getString("videoUrlFile", "");
            srtUrl = extras.getString("srtFile", "");
            videoId = extras.getString("video_id", "");
            unitName = extras.getString("unitname", "");
        }
        videoView = findViewById(R.id.videoView);
        captionView = findViewById(R.id.tvCaption);
        mediaController = new MediaController(this);
        // Anchoring places the controller's play and seek bar over the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new PlayerPreparedListener(this));
        videoView.setOnCompletionListener(new PlayerCompletionListener(this));
        if (videoUrl != null && !videoUrl.isEmpty()) {
            videoView.setVideoURI(Uri.parse(videoUrl));
        }
    }

    /** Logs a player event ("play", "ended") with the video, its unit and the app version. */
    public void sendPlayerEvent(String event) throws PackageManager.NameNotFoundException {
        // Reads the app's own package info for versionName; the checked exception goes to the
        // caller.
        PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
        Log.i(TAG, "player event=" + event + " video_id=" + videoId + " unit=" + unitName + " version=" + info.versionName);
    }

    /** Shows the caption whose time span holds positionMs, or hides the caption line. */
    public void showCaption(int positionMs) {
        SubtitleFile file = subtitles;
        Caption current = null;
        if (file != null) {
            // floorEntry takes the caption with the greatest key at or before the position, and
            // the end check below rejects it if that caption is already over. With captions keyed
            // 1000 (ending 2500) and 4000, at 3000 ms the first caption is found but 3000 > 2500,
            // so nothing shows. At exactly 2500 it still shows, since the end is inclusive.
            Map.Entry<Integer, Caption> entry = file.captions.floorEntry(positionMs);
            if (entry != null && positionMs <= entry.getValue().end.millis) {
                current = entry.getValue();
            }
        }
        if (current == null) {
            // INVISIBLE rather than GONE keeps the line's space, so the layout does not shift as
            // captions come and go.
            captionView.setVisibility(View.INVISIBLE);
        } else {
            // Caption text is rendered as HTML, so markup in the SRT such as italics shows as
            // styling.
            captionView.setText(Html.fromHtml(current.text));
            captionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing pending message 1 stops the loop from touching the views after destruction.
        handler.removeMessages(1);
        if (playbackTask != null) {
            // cancel(true) may interrupt the download; a cancelled AsyncTask calls onCancelled
            // instead of onPostExecute, so no caption loop is started.
            playbackTask.cancel(true);
        }
        super.onDestroy();
    }

    /** Fetches and parses the SRT captions off the main thread; playback goes on without them on failure. */
    public class PlaybackTask extends AsyncTask<Void, Void, SubtitleFile> {
        @Override
        protected SubtitleFile doInBackground(Void... params) {
            // Without an SRT URL, null is returned and onPostExecute still sends message 1, which
            // just hides the caption line.
            if (srtUrl == null || srtUrl.isEmpty()) {
                return null;
            }
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(srtUrl).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    // The parsed file is returned while the stream is open; try-with-resources
                    // closes the stream, then finally disconnects.
                    return new SrtParser().parse(srtUrl, in);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                Log.e(TAG, "captions not loaded: " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(SubtitleFile result) {
            subtitles = result;
            // Starts the caption loop; if the video is not playing at this moment, only one check
            // runs and the loop stops.
            handler.sendEmptyMessage(1);
        }
    }
}
