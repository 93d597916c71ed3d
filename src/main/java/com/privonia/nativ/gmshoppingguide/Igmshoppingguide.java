/*
 * Declares the operations of the video shopping guide module: set a network delegate, register
 * with debug flag, context, user, server string and a hide flag, unregister, set user info, and
 * start a call.
 */
package com.privonia.nativ.gmshoppingguide;

import android.content.Context;

import com.cyroza.rtc.model.GMVideoUserInfo;
import com.privonia.nativ.gmshoppingguide.guideinterface.VideoShoppingGuideNetDelegate;

public interface Igmshoppingguide {

    /***
     * 设置视频导购请求服务器代理
     */

    void setVideoShopiingGuideNetWorkDelegate(VideoShoppingGuideNetDelegate videoShoppingGuideNetDelegate);


    /***
     * 使用SDK中初始化信息
     * @param isDebug
     * @param context
     * @param user
     */

    void registerShoppingGuide(boolean isDebug, Context context, GMVideoUserInfo user,String serverString,boolean isHideBeauAndInvite);


    /**
     * In the implementation this releases the meeting SDK with the context that was stored during
     * registration.
     */
    void unRegisterShoppingGuide();


    /****
     * 设定当前使用者信息
     */
    void setCurrentUserInfo(String userInfo);


    /****
     * 启动视频通话
     */

    void startShoppingGuide();


}
