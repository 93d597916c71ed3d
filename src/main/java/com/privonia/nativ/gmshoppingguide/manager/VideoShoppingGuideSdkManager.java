/*
 * Wraps the GMeetingManager singleton behind a lazily created singleton and keeps the Android
 * context in a static field. init must be called first, because release, group calls, the online
 * meeting list, user login and IM entry all pass that stored context. Registration sets the debug
 * flag and, when hiding is requested, applies a skin config that hides the beauty and invite
 * buttons. It then initialises the meeting SDK with fixed app IDs and a backend built from the
 * server URL, and finally logs the user in.
 */
package com.privonia.nativ.gmshoppingguide.manager;

import com.cyroza.ecmall.frame.app.GFrameApp;
import android.content.Context;

import com.cyroza.rtc.GMeetingManager;
import com.cyroza.rtc.MeetingSkinConfig;
import com.cyroza.rtc.model.GMVideoUserInfo;
import com.privonia.nativ.core.XEngineApplication;

import java.util.List;

/**
 * 视频导购管理类
 */
public class VideoShoppingGuideSdkManager {


    public static Context mContext;

    public static final String VIDEO_SHOPPING_GUIDE_SERVERURL = "https://meeting-control.example/meeting-control/";

    private static final String TAG = "VideoShoppingGuideSdkManager";

    /***
     * 服务端的APPID,需要和服务器KEY对应上
     */
    public static final int VIDEO_SHOPPING_GUIDE_APPID = 0;


    public static final int VIDEO_SHOPPING_GUIDE_ASERVERAPPID = 3;

    /*单例*/
    private static volatile VideoShoppingGuideSdkManager mInstance;


    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads from both creating one. The volatile field makes other threads
     * see the finished instance.
     */
    public static VideoShoppingGuideSdkManager getInstance() {
        if (mInstance == null) {
            synchronized (VideoShoppingGuideSdkManager.class) {
                if (mInstance == null) {
                    mInstance = new VideoShoppingGuideSdkManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * Overwrites the shared static context on every call and returns this so calls can be chained.
     */
    public VideoShoppingGuideSdkManager init(Context context) {
        mContext = context;
        return this;
    }


    /****
     * 初始化视频会议SDK
     */

    public void registerVideoShoppingGuide(boolean isDebug, GMVideoUserInfo user, String serverString, boolean isHideBeauAndInvte) {

        //是否是Debug模式，User 视频用户信息，serverString IM 登入TOKEN，isHideBeauAndInvte 是否隐藏美颜和邀请按钮
        GMeetingManager.getInstance().setDebug(isDebug);

        //设定美颜按钮和邀请按钮是否隐藏
        if (isHideBeauAndInvte) {

            // A skin config is built only when hiding is requested; otherwise this method sets
            // none.
            MeetingSkinConfig meetingSkinConfig = new MeetingSkinConfig();

            meetingSkinConfig.setHideBeautyBtnInManger(true);
            meetingSkinConfig.setHideInviteBtnInManager(true);

            GMeetingManager.getInstance().setMeetingSkinConfig(meetingSkinConfig);
        }
        // Passes the application object rather than the stored context, the two app ID constants,
        // and a backend built from the URL constant; the last argument is the inverse of isDebug.
        GMeetingManager.getInstance().init(XEngineApplication.getApplication(),
                VIDEO_SHOPPING_GUIDE_APPID, VIDEO_SHOPPING_GUIDE_ASERVERAPPID, GFrameApp.backend(VIDEO_SHOPPING_GUIDE_SERVERURL), isHideBeauAndInvte, !isDebug);
        // serverString is passed on as the login token.
        setSelfUserInfo(serverString, user);
    }


    /*****
     * 取消注册
     */

    public void unRegisterVideoShoppingGuide() {
        GMeetingManager.getInstance().release(mContext);
    }


    /*****
     * 启动视频对话
     * userDestList 发起者列表
     * meetingSubject 视频会议主题
     * 扩展字段
     */
    public void openVideoShoppingGuide(List<GMVideoUserInfo> userDestList, String meetingSubject, String extrMap) {

        GMeetingManager.getInstance().startGroupCalling(mContext, userDestList, meetingSubject, 1, extrMap, VIDEO_SHOPPING_GUIDE_ASERVERAPPID);

    }


    /***
     * 判断当前用户是否在占线中。当用户A对B发起单聊邀请时，使用该方法判断用户B是否在忙
     */
    public boolean isBusyLine() {
        return GMeetingManager.getInstance().isBusyLine();
    }


    /***
     * 主动结束视频通话（结束当前视频通话会议）
     */
    public void handUpVideo() {
        GMeetingManager.getInstance().hangUp();

    }


    /***
     * 视频会议过程中，进入在线会议列表
     * @param isHandsFreeMode 是否免提模式
     */
    public void onLineCheckMeeting(boolean isHandsFreeMode) {
        GMeetingManager.getInstance().onLineCheckMeeting(mContext, isHandsFreeMode);
    }

    /***
     * 设置IM当前用户信息(用户登入)
     * @param token IM 登入TOKEN地址
     * @param user  IMUSER ID。动态会议Id （默认初始化的时候充上了）
     */
    public void setSelfUserInfo(String token, GMVideoUserInfo user) {
        GMeetingManager.getInstance().setSelfUserInfo(mContext, token, user);
    }


    /***
     * 进入IM界面
     * @param extraParam 关联宝贝扩展字段
     * @param change 是否切换当前用户
     */
    public void extraIM(String extraParam, boolean change) {
        GMeetingManager.getInstance().extraOpt(mContext, extraParam, change);
    }


}
