/*
 * Runs the app's IM session. init stores the context and initializes the status manager and IM
 * client. registerIM routes connection events and message traffic to IMStatusManager. getImTokent
 * then fetches a token through the network delegate, saves it and logs in. A login that the client
 * accepts connects, sets up the video shopping guide with the saved token, refreshes the chat list
 * and reports the push token. The same delegate also serves group creation. The static mContext
 * set by init is read by registerIM, the token callback and guide setup, so init must run before
 * them.
 */
package com.privonia.nativ.gmimchat.chat.ChatInfoManager;

import com.cyroza.ecmall.frame.app.GFrameApp;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.cyroza.im.IMClientExtra;
import com.cyroza.im.constants.ConnectState;
import com.cyroza.im.constants.Platform;
import com.cyroza.im.data.ReceiveType;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.listener.IMCallBack;
import com.cyroza.im.model.listener.IMMessageListener;
import com.cyroza.im.model.listener.OnMessageListener;
import com.cyroza.rtc.model.GMVideoUserInfo;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.core.utils.AppUtils;
import com.privonia.nativ.core.utils.DebugAlert;
import com.privonia.nativ.gmauth.Nativegmauth;
import com.privonia.nativ.gmimchat.ImApplication;
import com.privonia.nativ.gmimchat.NavVideoShoppingGuideManager;
import com.privonia.nativ.gmimchat.chat.activity.ChatActivity;
import com.privonia.nativ.gmimchat.chat.dto.ChatInitParame;
import com.privonia.nativ.gmimchat.chat.dto.CreateGroupBean;
import com.privonia.nativ.gmimchat.chat.dto.IMTokenInfoBean;
import com.privonia.nativ.gmimchat.chat.utils.ImUtils;
import com.privonia.nativ.gmimchat.iminterface.ImNetDelegate;
import com.privonia.nativ.gmimchat.iminterface.ImServeCallback;
import com.privonia.nativ.gmimchat.iminterface.ImUIRefreshDelegate;
import com.privonia.nativ.gmimchat.manager.ImConfigStorage;
import com.privonia.nativ.gmshoppingguide.bean.VideoShoppingGuideInfoBean;
import com.privonia.nativ.gmshoppingguide.manager.VideoShoppingGuideSdkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

public class IMSdkManager {
    public static final String IM_PLATFORM_SERVIER_CHALLEL = "666666";
    public static final String IM_VEDIO_SHOPPING_GUIDE_CHALLEL = "10000000000";
    public static final int TYPE_SYSTEM_CARD = 101;
    public static final int TYPE_301_CARD = 301;
    public static final int TYPE_GREET_CARD = 322;
    public static final long SYSTEM_ID = 1690522641l;
    private static final String IM_PUSH_VERSION = "1.0.0";
    private static final String TAG = "IMManager";
    public static final String GMIM_PLATFORM_HOST = "https://im-platform.example/";
    public static final String GMIM_PLATFORM_HOST_PRE = "http://api-imrh.pre.example/";
    /**
     * Set only by init and null until then. registerIM, the version lookup in getImTokent and
     * initVideoShoppingGuide all depend on it.
     */
    public static Context mContext;
    private static volatile IMSdkManager mInstance = null;
    /**
     * Starts as the CONNECT_NOT ordinal and changes only through setCurrentConnectState. Being
     * volatile, a write on one thread is visible to readers on others.
     */
    private volatile int currentConnectState = ConnectState.CONNECT_NOT.ordinal();
    private ImNetDelegate imNetListeren;
    /**
     * Receives the event kinds registered in registerIM and passes each one to IMStatusManager
     * before logging it.
     */
    OnMessageListener onMessageListener = new OnMessageListener() {
        @Override
        public void onMessage(int type, Object data) {
            IMStatusManager.getmInstance().upDateStatus(type, data);
            Log.d(TAG, "收到消息 type=" + type + " msg=" + data.toString());
        }
    };
    /**
     * Hands both incoming and sent messages to IMStatusManager with their type.
     */
    IMMessageListener<XMessage> imMessageListener = new IMMessageListener<XMessage>() {
        @Override
        public void newMessageComing(int type, XMessage xMessage) {
            IMStatusManager.getmInstance().newMessageComing(type, xMessage);
        }

        @Override
        public void sendOutMessage(int type, XMessage xMessage) {
            IMStatusManager.getmInstance().sendOutMessage(type, xMessage);
        }
    };
    private ImUIRefreshDelegate imUIRefreshDelegate;

    public static IMSdkManager getInstance() {
        if (mInstance == null) {
            synchronized (IMSdkManager.class) {
                if (mInstance == null) {
                    mInstance = new IMSdkManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns this so a following call can be chained.
     */
    public IMSdkManager init(Context context) {
        mContext = context;
        IMStatusManager.getmInstance().init(XEngineApplication.getCurrentActivity());
        IMManager.getManager().doInit(ImApplication.getApplication(), true);
        return this;
    }

    /**
     * Opens a guide session with one participant, the agent. Its id and logo come from the bean,
     * its display name from the chat's group name, and its work type is blank. Both group ids are
     * also taken from the bean.
     */
    public void openVideoShoppingGuide(VideoShoppingGuideInfoBean bean, ChatInitParame parame) {
        List<GMVideoUserInfo> gmVideoUserInfos = new ArrayList<>();
        GMVideoUserInfo info = GMVideoUserInfo.buildUser().setUid(bean.getAgentImId())
                .setUserName(parame.getGroupName())
                .setAvatarUrl(bean.getAgentLogo())
                .setWorkType("");

        gmVideoUserInfos.add(info);
        VideoShoppingGuideSdkManager
                .getInstance()
                .openVideoShoppingGuide(gmVideoUserInfos, bean.getGroupId(), bean.getsGroupId());
    }


    public void registerIM() {
        // Database libraries are loaded before the process check, so every process loads them.
        // Listeners are attached only in the main app process.
        SQLiteDatabase.loadLibs(mContext);
        boolean appProcess = AppUtils.isAppProcess(mContext);
        if (!appProcess) {
            return;
        }
        // Only these receive types reach onMessageListener: command messages, end of the offline
        // pull, kick, connect and token error.
        IMManager.getManager().setIMListener(onMessageListener,
                ReceiveType.MESSAGE_CMDMESSAGE
                , ReceiveType.PULL_OFFLINE_MESSAGE_OVER,
                ReceiveType.KICK_USER,
                ReceiveType.CONNECT,
                ReceiveType.TOKEN_ERROR
        );
        IMManager.getManager().setIMMessageListener(imMessageListener);
    }

    public void unRegisterIM() {
        IMManager.getManager().removeIMListener(onMessageListener);
        IMManager.getManager().removeIMMessageListener(imMessageListener);
    }


    public void getImTokent() {
        // Without a stored user key there is no user to fetch a token for, so it returns without a
        // request.
        if (TextUtils.isEmpty(ImConfigStorage.getInstance().getGmUserKey())) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("osType", "11");
        map.put("tokenType", "GM-C-User");
        map.put("userKey", ImConfigStorage.getInstance().getGmUserKey());
        if (IMSdkManager.getInstance().getImNetListeren() != null) {
            IMSdkManager.getInstance().getImNetListeren().getImToken(map, new ImServeCallback<IMTokenInfoBean>() {
                @Override
                public void onSuccess(IMTokenInfoBean bean) {
                    // The token is saved before login so that initVideoShoppingGuide and
                    // NavVideoShoppingGuideManager.init can read it back from storage.
                    ImConfigStorage.getInstance().saveIMTokenBean(bean);
                    if (bean == null) {
                        return;
                    }
                    int[] chatTypes = new int[]{};
                    String ctx = "";
                    try {
                        // The app's version name is sent as the ctx extra; if the package cannot
                        // be found, it stays an empty string.
                        ctx = IMSdkManager.mContext.getPackageManager().getPackageInfo(IMSdkManager.mContext.getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    IMClientExtra extra = new IMClientExtra();
                    // Client options are an empty chat type list, pages of 15 messages and the
                    // stored user token.
                    extra.setUserType(3);
                    extra.setSendType(0);
                    extra.setGroupChatTypes(chatTypes);
                    extra.setPageSize(15);//分页数
                    extra.setUserToken(ImConfigStorage.getInstance().getGmUserToken());
                    extra.setCtx(ctx);
                    // Login uses the user id, app id, token and expiry from the bean, and the
                    // server address is derived from GMIM_PLATFORM_HOST through GFrameApp.backend.
                    IMSdkManager.getInstance().loginIM(bean.getImUserId(),
                            bean.getAppId(),
                            GFrameApp.backend(GMIM_PLATFORM_HOST),
                            bean.getImToken(),
                            bean.getTokenExpires(),
                            Platform.MOBILE,
                            extra);

                }

                @Override
                public void onError(String errorMsg) {
                    Log.e(TAG, "getImToken error: " + errorMsg);
                }
            });
        }
    }

    /**
     * 初始化 IM链接
     *
     * @param clientId     客户端的ID信息
     * @param appId        appId信息
     * @param serveAddress 服务器地址
     * @param tokenExpires 过期时间
     */
    public boolean loginIM(long clientId,
                           String appId,
                           String serveAddress,
                           String token,
                           long tokenExpires,
                           Platform platform,
                           IMClientExtra extra) {
        Log.d(TAG, "loginIM start");
        // doParam must accept the parameters first. When it refuses, no connection, guide setup or
        // push report happens and the method returns false.
        if (IMManager.getManager().doParam(clientId,
                appId,
                serveAddress,
                token,
                tokenExpires,
                platform,
                extra)) {
            IMManager.getManager().connect();
            // Guide setup runs as soon as connect() returns, using the token saved in the
            // getImTokent callback.
            initVideoShoppingGuide();
            IMStatusManager.getmInstance().refreshChatList();
            if (IMSdkManager.getInstance().getImNetListeren()!=null){
                // The push token is reported only when a network delegate is set. Its result is
                // only logged, and loginIM returns true without waiting for it.
                IMManager.getManager().reportPushToken(IMSdkManager.getInstance().getImNetListeren().getPushToken(), ImUtils.FetchMobilePhoneInfo(), IM_PUSH_VERSION, new IMCallBack<String>() {
                    @Override
                    public void Complete(int type, String resp) {
                        Log.d("reportPushToken complete", type + "   " + resp);
                    }

                    @Override
                    public void Error(int type, Object resp) {
                        Log.d("reportPushToken error", type + "   " + resp.toString());
                    }
                });
            }
            Log.d(TAG, "loginIM success");
            return true;
        }
        return false;
    }

    /**
     * 初始化视频导购
     */
    private void initVideoShoppingGuide() {
        // The local guide user has the saved token's IM user id, the stored nickname, and a blank
        // avatar, job title and work type. The debug and VIP flags passed to init are both false.
        GMVideoUserInfo gmVideoUserInfo = GMVideoUserInfo.buildUser().setUid(ImConfigStorage.getInstance().getIMTokenBean().getImUserId())
                .setUserName(ImConfigStorage.getInstance().getGmNickName())
                .setAvatarUrl("")
                .setJobTitle("")
                .setWorkType("");
        NavVideoShoppingGuideManager.getInstance().init(false, mContext, gmVideoUserInfo, false);
    }

    /**
     * 退出登录
     */
    public void logoutIM() {
        // Ends the IM login first, then runs the client's close step.
        IMManager.getManager().loginOut();
        IMManager.getManager().doCloseAppByMX();
    }

    public int getCurrentConnectState() {
        return currentConnectState;
    }

    public void startChatActivity(ChatInitParame parame) {
        // Starts from the current activity. The parameters travel under the key "ChatInitParame",
        // so the chat screen must read that same key.
        Intent intent = new Intent(XEngineApplication.getCurrentActivity(), ChatActivity.class);
        intent.putExtra("ChatInitParame", parame);
        XEngineApplication.getCurrentActivity().startActivity(intent);
    }


    public void setCurrentConnectState(int currentConnectState) {
        this.currentConnectState = currentConnectState;
    }


    public void setCurrentUserInfo(String userKey, String userName,
                                   String userIcon, String phoneNumber, String gmUserId, String userToken) {
        ImConfigStorage.getInstance().saveGmUserInfo(userKey, userName, userIcon, phoneNumber, gmUserId, userToken);
    }

    public void createVideoShoppingGuideChat(ImServeCallback<CreateGroupBean> imServeCallback) {
        // No user key means no signed-in user. Login is started and the callback is not called.
        if (TextUtils.isEmpty(ImConfigStorage.getInstance().getGmUserKey())) {
            //没有登录成功，进行登录
            Nativegmauth.login();
            return;
        }
        final Map<String, Object> map = new HashMap<>();
        IMTokenInfoBean tokenBean = ImConfigStorage.getInstance().getIMTokenBean();
        // A missing token is reported to the callback as an error instead of sending a request.
        if (tokenBean == null) {
            imServeCallback.onError("imToken 为空");
            return;
        }
        map.put("imToken", tokenBean.getImToken());
        // The IM client's numeric user id is sent as a string.
        map.put("imUserId", IMManager.getManager().getIMUid() + "");
        map.put("nickname", ImConfigStorage.getInstance().getGmNickName());

        List<String> userKeyList = new ArrayList<>();
        // The list holds the current user's key, added twice.
        userKeyList.add(ImConfigStorage.getInstance().getGmUserKey());
        userKeyList.add(ImConfigStorage.getInstance().getGmUserKey());
        map.put("userKeyList", userKeyList);
        if (IMSdkManager.getInstance().getImNetListeren() != null) {
            // Success and error results from the delegate are passed to the caller unchanged.
            IMSdkManager.getInstance().getImNetListeren().createGroup(map, new ImServeCallback<CreateGroupBean>() {
                @Override
                public void onSuccess(CreateGroupBean bean) {
                    imServeCallback.onSuccess(bean);
                }

                @Override
                public void onError(String errorMsg) {
                    imServeCallback.onError(errorMsg);
                }
            });
        }
    }

    /**
     * 设置网络网络接口监听
     */
    public void setImNetListeren(ImNetDelegate imNetListeren) {
        this.imNetListeren = imNetListeren;
    }

    public ImNetDelegate getImNetListeren() {
        // Passes the delegate and an empty-delegate message to DebugAlert, then returns the
        // delegate as is. It may be null, so callers check before use.
        DebugAlert.alert(imNetListeren, "imNetListeren 为空");
        return imNetListeren;
    }

    public void setImUIRefresh(ImUIRefreshDelegate imUIRefreshDelegate) {
        this.imUIRefreshDelegate = imUIRefreshDelegate;
    }

    public ImUIRefreshDelegate getImUIRefreshDelegate() {
        return imUIRefreshDelegate;
    }
}
