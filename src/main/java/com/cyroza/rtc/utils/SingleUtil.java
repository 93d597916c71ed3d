/*
 * Enum singleton of call helpers. It formats a count of seconds as a clock string, starts and
 * stops the ring tone through the shared SoundPoolManager, and picks the other user's id out of a
 * two-part id string.
 */
package com.cyroza.rtc.utils;

import android.content.Context;

import com.cyroza.rtc.GMeetingManager;
import com.cyroza.rtc.R;
import com.cyroza.rtc.ui.videolayout.SoundPoolManager;

public enum SingleUtil {

    INSTANCE;

    /**
     * worldTime is read as seconds; 3725 gives 1 h 2 min 5 s and formats as 01:02:05, while 125
     * has no hours and formats as 02:05.
     */
    public String getClockTime(long worldTime){
        int mSec = (int) (worldTime % 60);
        int mMin = (int) ((worldTime / 60) % 60);
        int mHour = (int) ((worldTime / 60 / 60) % 60);

        String time  = "";
        if (mHour>0){
            time = String.format("%02d:%02d:%02d", mHour, mMin, mSec);
        }else {
            time =String.format("%02d:%02d", mMin, mSec);
        }
        return time;
    }

    public void playAudio(Context context, boolean playInCall) {
        // Releasing any previous pool first keeps a new ring from stacking on one still playing.
        SoundPoolManager.getInstance().destroy();
        int singleRingName = R.raw.call_ring;
        // The skin config's ring replaces the default only when the config is present and its
        // value is non-zero.
        if (GMeetingManager.getInstance().getMeetingSkinConfig() != null)
        {
            if(GMeetingManager.getInstance().getMeetingSkinConfig().getSingleRingName()!= 0)
            {
                singleRingName = GMeetingManager.getInstance().getMeetingSkinConfig().getSingleRingName();
            }

        }

        if (playInCall) {
            SoundPoolManager.getInstance().initSoundPool(context.getApplicationContext(), singleRingName);
            SoundPoolManager.getInstance().playSound();
        } else {
            SoundPoolManager.getInstance().initSoundPool(context.getApplicationContext(), singleRingName);
            SoundPoolManager.getInstance().play();
        }
    }

    public void stopAudio() {
        SoundPoolManager.getInstance().destroy();
    }

    /**
     * forUserId must hold two ids joined by an underscore; with "12_34", myId 12 returns 34 and
     * any other myId returns 12.
     */
    public long thatId(String forUserId,long myId){
        String[] split = forUserId.split("_");

        return Long.parseLong(String.valueOf(myId).equals(split[0]) == true ? split[1] : split[0]);
    }
    
}
