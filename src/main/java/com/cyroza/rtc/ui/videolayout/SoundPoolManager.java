/*
 * Plays one looping sound resource through a shared SoundPool, with optional repeating vibration,
 * and reports when a pass of the sound has run its length. initSoundPool must be called first: it
 * releases any previous pool, stores the context and resource, and creates the pool and vibrator.
 * play and playSound load the sound on first use and start it once loading completes, while pause,
 * stop and destroy unwind that state. A Handler timer, set to the sound's measured duration minus
 * time already played, clears isPlaying and calls the completion listener.
 */
package com.cyroza.rtc.ui.videolayout;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;

import com.cyroza.rtc.GMeetingManager;

public class SoundPoolManager {
    private static SoundPoolManager instance;
    private SoundPool soundPool;

    static Context context;

    int streamId;
    int soundId;
    boolean isPlaying = false;
    boolean loaded = false;
    long duration;
    long startTime,endTime;
    Handler handler;
    Vibrator vibrator;

    static int resId;
    /**
     * Set while a load is in flight and cleared by stop, so a load that finishes after stop does
     * not start playback.
     */
    private boolean pendingPlay = false;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying) {
                isPlaying = false;
                Log.d("debug", "ending..");
                if (listener != null)
                    listener.onCompletion(null);
            }
        }
    };

    android.media.MediaPlayer.OnCompletionListener listener;


    public static SoundPoolManager getInstance() {
        if (instance == null) {
            synchronized (SoundPoolManager.class) {
                if (instance == null) {
                    instance = new SoundPoolManager();
                }
            }
        }
        return instance;
    }

    public void initSoundPool(Context context, int resId) {
        // Stops and releases the previous pool and clears loaded, so the new resource is loaded
        // afresh on the next play.
        SoundPoolManager.getInstance().destroy();
        SoundPoolManager.context = context;
        SoundPoolManager.resId = resId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            // Allows up to 16 streams on API 21 and later; the older constructor allows 1.
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(16)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        vibrator =  (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void play() {
        playSound();
        // Status 0 or 2 turns on vibration here, while playSound plays for 0 or 1. So 0 gives
        // both, 1 gives sound only, 2 gives vibration only, and any other value gives neither.
        if (GMeetingManager.getInstance().getSoundAndShakeStatus() == 0 ||
                GMeetingManager.getInstance().getSoundAndShakeStatus() == 2 ) {
            // Repeat index 0 loops the whole pattern until stop cancels it: wait 0 ms, vibrate
            // 1000 ms, pause 1000 ms.
            long[] pattern = {0, 1000, 1000}; // 停止 开启 停止 开启
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                vibrator.vibrate(pattern ,0, new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build());
            } else {
                vibrator.vibrate(pattern, 0);
            }
        }
    }

    public void playSound() {
        // 是否设置声音
        if (GMeetingManager.getInstance().getSoundAndShakeStatus() == 0 ||
                GMeetingManager.getInstance().getSoundAndShakeStatus() == 1) {
            if (!loaded) {
                loadAndPlay();
            } else {
                playIt();
            }
        }
    }

    long timeSinceStart = 0;
    public void stop() {

        // TODO 有可能 streamId 已经失效
        pendingPlay = false;
        // SoundPool.play returns 0 when no stream starts, so with streamId 0 only the vibration is
        // cancelled.
        if (this.streamId > 0) {
            timeSinceStart = 0;
            if (soundPool != null) {
                soundPool.stop(this.streamId);
            }
            if (handler != null)
                handler.removeCallbacks(runnable);
            isPlaying = false;
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    public void destroy() {
        stop();
        loaded = false;

        // 有可能 soundPool 变为null
        if (soundPool != null) {
            soundPool.release();
        }
    }

    public void pause(){
        if(this.streamId>0){
            endTime = System.currentTimeMillis();
            // Adds the elapsed time to timeSinceStart so that playIt resumes rather than restarts.
            // For a 3000 ms sound paused after 1200 ms, the next timer is posted for 1800 ms.
            timeSinceStart += (endTime - startTime);
            soundPool.pause(streamId);
            if(handler!=null)
                handler.removeCallbacks(runnable);
            isPlaying = false;
        }

    }

    private void loadAndPlay() {
        duration = getSoundDuration(resId);
        pendingPlay = true;
        soundId = soundPool.load(context, resId, 1);
        // The measured duration feeds the timer in playIt. The load status is not checked, so any
        // completed load marks the sound loaded.
        soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> onSoundLoaded(soundPool, sampleId, status));
    }

    private void onSoundLoaded(SoundPool soundPool, int sampleId, int status) {
        loaded = true;
        if (pendingPlay) {
            pendingPlay = false;
            playIt();
        }
    }

    private void playIt() {
        if (!loaded || isPlaying) {
            return;
        }
        Log.d("debug", "start playing..");
        // Loop -1 repeats the sound until it is stopped; the timer below only marks one pass as
        // finished and notifies the listener.
        if (timeSinceStart == 0) {
            if (this.streamId > 0) {
                soundPool.stop(this.streamId);
            }
            this.streamId = soundPool.play(
                    this.soundId,
                    1,
                    1,
                    1,
                    -1,
                    1f
            );
        }else{
            soundPool.resume(this.streamId);
        }

        startTime = System.currentTimeMillis();
        // The no-argument Handler posts to the calling thread's Looper, so playback must start on
        // a thread that has one.
        handler = new Handler();
        handler.postDelayed(runnable, duration - timeSinceStart);
        isPlaying = true;

    }

    private long getSoundDuration(int resId) {
        int duration = 0;
        MediaPlayer mediaPlayer = MediaPlayer.create(context, resId);
        duration = mediaPlayer.getDuration();
        mediaPlayer.release();
        return duration;
    }
}
