package com.privonia.nativ.gmimchat.chat.ChatInfoManager;

import com.privonia.nativ.gmimchat.chat.dto.GmUserInfo;
import com.privonia.nativ.gmimchat.chat.utils.ChatUserInfoStorage;
import com.privonia.nativ.gmimchat.iminterface.ImServeCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide cache of chat users keyed by IM user id, persisted through ChatUserInfoStorage on
 * every update; a miss asks the server (getGmUserInfo) and caches the answer.
 */
public class IMUserInfoManager {
    private static volatile IMUserInfoManager mInstance = null;

    private Map<String, GmUserInfo> imUserMap;

    public IMUserInfoManager() {
        imUserMap = ChatUserInfoStorage.getInstance().getIMUserBean();
        if (imUserMap == null) {
            imUserMap = new HashMap<>();
        }
    }

    public static IMUserInfoManager getmInstance() {
        if (mInstance == null) {
            synchronized (IMUserInfoManager.class) {
                if (mInstance == null) {
                    mInstance = new IMUserInfoManager();
                }
            }
        }
        return mInstance;
    }

    public void updateUserInfo(String imUserId, GmUserInfo userInfo) {
        imUserMap.put(imUserId, userInfo);
        ChatUserInfoStorage.getInstance().saveImUserInfo(imUserMap);
    }

    /**
     * Calls back from the cache, or after the server answered; with no network delegate, or when
     * the request fails, the callback is not called.
     */
    public void getUserInfoSendId(String senderId, UserInfoCallBack callBack) {
        GmUserInfo userInfo = imUserMap.get(senderId);
        if (userInfo != null) {
            callBack.onUserInfo(userInfo);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("imUserId", senderId);
        if (IMSdkManager.getInstance().getImNetListeren() != null) {
            IMSdkManager.getInstance().getImNetListeren().getGmUserInfo(map, new ImServeCallback<GmUserInfo>() {
                @Override
                public void onSuccess(GmUserInfo info) {
                    if (info != null) {
                        updateUserInfo(senderId, info);
                        callBack.onUserInfo(info);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                }
            });
        }
    }

    public interface UserInfoCallBack {
        void onUserInfo(GmUserInfo info);
    }
}
