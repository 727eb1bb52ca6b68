package com.midato.client.core.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.SeekBar;

/**
 * Streams one url at a time through MediaPlayer and moves the seek bar once a second while
 * playing. stop() returns to the start; playUrl can be called again after it.
 */
public class MusicPlayer implements MediaPlayer.OnPreparedListener {

    public MediaPlayer mediaPlayer;
    private SeekBar seekBar;
    private boolean prepared = false;
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            if (prepared && mediaPlayer.isPlaying()) {
                int duration = mediaPlayer.getDuration();
                if (duration > 0) {
                    seekBar.setProgress((int) ((long) seekBar.getMax() * mediaPlayer.getCurrentPosition() / duration));
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    public MusicPlayer(SeekBar seekBar) {
        this.seekBar = seekBar;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
    }

    /**
     * Starts playing url from the beginning as soon as it is prepared.
     */
    public void playUrl(String url) {
        stop();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e("MusicPlayer", "playUrl " + url, e);
            mediaPlayer.reset();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        play();
    }

    /**
     * Resumes after pause.
     */
    public void play() {
        if (prepared) {
            mediaPlayer.start();
            handler.removeCallbacks(updateProgress);
            handler.post(updateProgress);
        }
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        handler.removeCallbacks(updateProgress);
    }

    public void stop() {
        handler.removeCallbacks(updateProgress);
        seekBar.setProgress(0);
        prepared = false;
        mediaPlayer.reset();
    }
}
