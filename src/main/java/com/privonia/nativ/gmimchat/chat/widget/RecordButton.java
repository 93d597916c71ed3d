/*
 * Touch events drive one recording at a time: ACTION_DOWN creates the MediaRecorder and output
 * file, ACTION_UP or ACTION_CANCEL stops and releases it, and recorder, audioPath and startTime
 * carry the state between them. The button's label is swapped on the same events. Only a recording
 * that stopped cleanly, lasted at least one whole second and has a listener is handed on; every
 * other file is deleted.
 */
package com.privonia.nativ.gmimchat.chat.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import java.io.File;

/**
 * The hold-to-talk button: recording runs while the button is held (into the app's cache), and on
 * release the file and its length in seconds go to the OnFinishedRecordListener. A touch that
 * ends outside the button cancels the recording. Needs RECORD_AUDIO.
 */
public class RecordButton extends AppCompatButton {

    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath, int voiceLength);
    }

    private OnFinishedRecordListener finishedRecordListener;
    private MediaRecorder recorder;
    private String audioPath;
    private long startTime;

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        finishedRecordListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setText("松开 结束");
                startRecording();
                return true;
            case MotionEvent.ACTION_UP:
                setText("按住 说话");
                // Coordinates are relative to the button, so a release at x=-5 or below its height
                // counts as outside and discards the recording.
                boolean inside = event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight();
                finishRecording(inside);
                return true;
            case MotionEvent.ACTION_CANCEL:
                setText("按住 说话");
                // A cancel, such as a parent taking the gesture, never sends.
                finishRecording(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRecording() {
        audioPath = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
        // Taken before the recorder is built, so the length includes setup time.
        startTime = SystemClock.elapsedRealtime();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(audioPath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e("RecordButton", "recording failed", e);
            // On failure the recorder is released and set to null, so finishRecording later
            // returns at once and the listener is not called.
            releaseRecorder();
        }
    }

    private void finishRecording(boolean send) {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // MediaRecorder.stop throws when no valid audio was captured, as after a very short
            // press; the file is then dropped.
            send = false;
        }
        releaseRecorder();
        // Whole seconds, rounded down: 1900 ms gives 1 and is sent, 900 ms gives 0 and is deleted.
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (send && seconds > 0 && finishedRecordListener != null) {
            finishedRecordListener.onFinishedRecord(audioPath, seconds);
        } else {
            new File(audioPath).delete();
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
