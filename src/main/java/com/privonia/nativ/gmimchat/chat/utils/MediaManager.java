/*
 * Plays one audio file at a time through a single static MediaPlayer shared by all callers.
 * playSound creates the player on first use and resets it on later calls. pause and resume track a
 * paused flag, and release frees the player so the next playSound builds a new one.
 */
package com.privonia.nativ.gmimchat.chat.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class MediaManager {

    private static MediaPlayer mMediaPlayer;

    private static boolean isPause;

    public static void playSound(String filePath,
                                 MediaPlayer.OnCompletionListener onCompletionListener) {

        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false makes MediaPlayer also call the completion listener after
                    // this reset.
                    mMediaPlayer.reset();
                    return false;
                }
            });
        } else {
            // Reset returns the player to the idle state, which setDataSource requires.
            mMediaPlayer.reset();
        }

        // Any failure here, such as a bad path or unreadable file, resets the player, nothing
        // plays, and the completion listener is called.
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            mMediaPlayer.reset();
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mMediaPlayer);
            }
        }
    }

    public static void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    public static void resume() {
        // Resumes only after a pause made through pause(), since that is where isPause is set.
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public static void reset() {
        // A paused player is not playing, so it is left as it is and isPause stays set.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.reset();
        }
    }
}
