/*
 * Reports clicks on the buttons inside the large card, passing the card URL, a type code and the
 * card's CardInfo.
 */
package com.cyroza.rtc.ui.callback;

import android.content.Context;

import com.cyroza.rtc.model.CardInfo;

public interface CardCallback {

    /**
     * 大卡内各个按钮的返回事件
     */
    void CardClickEvent(Context context, String cardUrl, int type, CardInfo info);

}
