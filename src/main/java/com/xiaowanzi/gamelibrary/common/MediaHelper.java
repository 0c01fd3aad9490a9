/*
 * Wraps one MediaPlayer made together with the helper; the constructor only links completion to
 * the listener as playComplete, with code 0 and an empty message. pause and resume work as a pair
 * through the paused flag, so resume never starts a player that something else stopped.
 */
package com.xiaowanzi.gamelibrary.common;

import android.media.MediaPlayer;

/**
 * One MediaPlayer for the background music; its owner sets the data source and starts it.
 */
public class MediaHelper {
    public enum MediaStatus {
        playComplete
    }

    public interface StatusListener {
        void onStatusChanged(MediaStatus status, int code, String message);
    }

    private final MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * True only between a pause that actually stopped playback and the next resume.
     */
    private boolean paused;

    public MediaHelper(final StatusListener listener) {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onStatusChanged(MediaStatus.playComplete, 0, "");
            }
        });
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    /** Starts again only what pause stopped. */
    public void resume() {
        if (paused) {
            paused = false;
            mediaPlayer.start();
        }
    }

    public void release() {
        mediaPlayer.release();
    }
}
