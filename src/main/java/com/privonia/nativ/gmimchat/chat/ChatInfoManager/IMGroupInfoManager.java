/*
 * Caches group display info, meaning each group's member avatars and nicknames joined by commas.
 * The cache is a map shared by all instances, seeded from ChatUserInfoStorage and written back to
 * it on every update. getGroupInfo answers from the map when it can; otherwise it asks the network
 * delegate held by IMSdkManager for the member list. saveInfo then records each member through
 * IMUserInfoManager, builds the joined strings, hands them to the caller and stores them for later
 * lookups.
 */
package com.privonia.nativ.gmimchat.chat.ChatInfoManager;

import android.text.TextUtils;

import com.privonia.nativ.gmimchat.chat.dto.GmGroupInfo;
import com.privonia.nativ.gmimchat.chat.dto.GmGroupInfoBean;
import com.privonia.nativ.gmimchat.chat.dto.GmUserInfo;
import com.privonia.nativ.gmimchat.chat.utils.ChatUserInfoStorage;
import com.privonia.nativ.gmimchat.iminterface.ImServeCallback;
import com.privonia.nativ.gmimchat.manager.ImConfigStorage;

import java.util.HashMap;
import java.util.Map;

public class IMGroupInfoManager {

    private static volatile IMGroupInfoManager mInstance = null;

    /**
     * Lazy double-checked singleton. The constructor is also public, but every instance shares the
     * same static map.
     */
    public static IMGroupInfoManager getmInstance() {
        if (mInstance == null) {
            synchronized (IMStatusManager.class) {
                if (mInstance == null) {
                    mInstance = new IMGroupInfoManager();
                }
            }
        }
        return mInstance;
    }

    private static Map<String, GmGroupInfo> imGroupMap = new HashMap<>();

    /**
     * Loads saved groups only while the shared map is empty, so constructing again does not
     * replace entries already added in memory.
     */
    public IMGroupInfoManager() {
        if (imGroupMap.size() == 0) {
            imGroupMap = ChatUserInfoStorage.getInstance().getIMGroupBean();
        }
    }


    /**
     * Each call persists the whole map, not just the changed group.
     */
    public void updateUserInfo(String groupId, GmGroupInfo gmGroupInfo) {
        imGroupMap.put(groupId, gmGroupInfo);
        ChatUserInfoStorage.getInstance().saveImGroupInfo(imGroupMap);
    }


    /**
     * A cache hit calls back synchronously. A miss, or any exception including one thrown by the
     * callback itself, goes to the network fetch, so in that case the callback can run a second
     * time.
     */
    public void getGroupInfo(String groupId, GroupInfoCallBack groupInfoCallBack) {
        try {
            GmGroupInfo gmGroupInfo = imGroupMap.get(groupId);
            if (gmGroupInfo != null) {
                groupInfoCallBack.onGroupInfo(gmGroupInfo);
            } else {
                listGmUserInfoByGroupId(groupId, groupInfoCallBack);
            }
        } catch (Exception e) {
            listGmUserInfoByGroupId(groupId, groupInfoCallBack);
        }
    }

    /**
     * The request carries the group id plus the IM token and user id from ImConfigStorage, and it
     * is sent only when a network delegate is set.
     */
    public void listGmUserInfoByGroupId(String groupId, GroupInfoCallBack groupInfoCallBack) {
        final Map<String, Object> map = new HashMap<>();
        map.put("equipType", "android");
        map.put("groupId", groupId);
        map.put("imToken", ImConfigStorage.getInstance().getIMTokenBean().getImToken());
        map.put("imUserId", ImConfigStorage.getInstance().getIMTokenBean().getImUserId());
        if (IMSdkManager.getInstance().getImNetListeren() != null) {
            IMSdkManager.getInstance().getImNetListeren().listGmUserInfoByGroupId(map, new ImServeCallback<GmGroupInfoBean>() {
                @Override
                public void onSuccess(GmGroupInfoBean bean) {
                    saveInfo(groupId, bean, groupInfoCallBack);
                }

                @Override
                public void onError(String errorMsg) {
                    // On failure the caller gets a placeholder whose avatars and nicknames are
                    // both a fixed label. The placeholder is not cached, so the next lookup tries
                    // the network again.
                    GmGroupInfo gmGroupInfo = new GmGroupInfo();
                    gmGroupInfo.setAvatars("群组");
                    gmGroupInfo.setNicknames("群组");
                    groupInfoCallBack.onGroupInfo(gmGroupInfo);
                }
            });
        }
    }

    /**
     * Members with avatars a1, a2 and nicknames n1, n2 give "a1,a2" and "n1,n2". An empty member
     * list gives two empty strings.
     */
    private void saveInfo(String groupId, GmGroupInfoBean bean, GroupInfoCallBack groupInfoCallBack) {
        GmGroupInfo gmGroupInfo = new GmGroupInfo();
        StringBuffer avatars = new StringBuffer();
        StringBuffer nicknames = new StringBuffer();
        boolean first = true;
        for (GmUserInfo gmUserInfo : bean.getGroupMemberList()) {
            IMUserInfoManager.getmInstance().updateUserInfo(gmUserInfo.getImUserId(), gmUserInfo);

            if (first) {
                first = false;
                avatars.append(gmUserInfo.getAvatar());
                nicknames.append(gmUserInfo.getNickname());
            } else {
                avatars.append("," + gmUserInfo.getAvatar());
                nicknames.append("," + gmUserInfo.getNickname());
            }
        }
        gmGroupInfo.setAvatars(avatars.toString());
        gmGroupInfo.setNicknames(nicknames.toString());
        // The caller is notified before the result is cached and persisted.
        groupInfoCallBack.onGroupInfo(gmGroupInfo);
        updateUserInfo(groupId, gmGroupInfo);
    }

    public interface GroupInfoCallBack {
        void onGroupInfo(GmGroupInfo gmGroupInfo);
    }
}
