/*
 * Keeps IM chat state in StoreUtils key/value storage: the logged-in user's fields, the IM token
 * bean, the chat init parameters for normal and guide chats, two group ids and a mall code.
 * Objects are saved as fastjson strings and parsed back when read, while plain strings are stored
 * directly. A single lazily created instance is shared through getInstance. User fields and the
 * mall code read back as the empty string when absent. The group ids and the JSON-backed objects
 * use a null default instead.
 */
package com.privonia.nativ.gmimchat.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.gmimchat.chat.dto.ChatInitParame;
import com.privonia.nativ.gmimchat.chat.dto.IMTokenInfoBean;
import com.privonia.nativ.gmimchat.chat.utils.ChatUserInfoStorage;
import com.privonia.nativ.store.StoreUtils;

public class ImConfigStorage {
    private static final String TAG = "ImConfigStorage";
    private Context mContext;
    private static ImConfigStorage configStorage;
    /**
     * Each value lives under its own key, so renaming a key string leaves data saved under the old
     * name unreadable.
     */
    private static final String SP_KEY_IM_TOKEN_BEAN = "sp_key_im_token_bean";
    private static final String CHATINITPARAME = "chat_initparame";
    private static final String GUIDE_CHATINITPARAME = "guide_chat_initparame";
    private static final String GUIDE_GROUP_ID = "guide_group_id";
    private static final String NORMAL_CHAT_GROUPID = "normal_chat_groupId";
    private static final String GM_USERID = "gm_userid";
    private static final String GM_USERKEY = "gm_userkey";
    private static final String GM_NICKNAME = "gm_nickName";
    private static final String GM_AVAER = "gm_avaer";
    private static final String GM_USER_TOKEN = "gm_user_token";
    private static final String GM_SSESION_TOKEN = "gm_ssesion_token";
    private static final String GM_MALLCODE = "gm_mallcode";


    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static ImConfigStorage getInstance() {
        if (configStorage == null) {
            configStorage = new ImConfigStorage();
        }
        return configStorage;
    }

    /**
     * Private, so instances come only from getInstance; it holds the application context, not an
     * activity.
     */
    private ImConfigStorage() {
        mContext = XEngineApplication.getApplication();
    }

    /**
     * Writes the six login fields one by one, each under its own key; the getGm getters below read
     * them back individually.
     */
    public void saveGmUserInfo(String userid, String userKey, String nickName, String gmAvaer, String user_token,String ssession_token) {
        StoreUtils.put(GM_USERID, userid);
        StoreUtils.put(GM_USERKEY, userKey);
        StoreUtils.put(GM_NICKNAME, nickName);
        StoreUtils.put(GM_AVAER, gmAvaer);
        StoreUtils.put(GM_USER_TOKEN, user_token);
        StoreUtils.put(GM_SSESION_TOKEN, ssession_token);
    }

    /*****
     *
     *清除登录信息
     */
    public void clearGmUserInfo(){
        StoreUtils.remove(GM_USERID);
        StoreUtils.remove(GM_USERKEY);
        StoreUtils.remove(GM_NICKNAME);
        StoreUtils.remove(GM_AVAER);
        StoreUtils.remove(GM_USER_TOKEN);
        StoreUtils.remove(GM_AVAER);
        StoreUtils.remove(GM_SSESION_TOKEN);
        // Logout also resets ChatUserInfoStorage's IM platform server info; the mall code, IM
        // token bean, init parameters and group ids stay stored.
        ChatUserInfoStorage.getInstance().cleaImPlatformServerInfor();
    }

    /**
     * Serializes the whole object with fastjson, so its fields must survive a JSON round trip for
     * getChatInitParame to rebuild it.
     */
    public void saveChatInitParame(ChatInitParame chatInitParame) {
        StoreUtils.put(CHATINITPARAME, JSON.toJSONString(chatInitParame));
    }

    /**
     * Reads with a null default, and fastjson yields null for null text, so the result is null
     * before any save or after clearChatInitParame.
     */
    public ChatInitParame getChatInitParame() {
        return JSON.parseObject((String) StoreUtils.get(CHATINITPARAME, null), ChatInitParame.class);
    }

    public void clearChatInitParame() {
        StoreUtils.remove(CHATINITPARAME);
    }

    /**
     * Same JSON round trip as the normal chat parameters, under a separate key so guide and normal
     * chats don't overwrite each other.
     */
    public void saveGuideChatInitParame(ChatInitParame chatInitParame) {
        StoreUtils.put(GUIDE_CHATINITPARAME, JSON.toJSONString(chatInitParame));
    }

    public ChatInitParame getGuideChatInitParame() {
        return JSON.parseObject((String) StoreUtils.get(GUIDE_CHATINITPARAME, null), ChatInitParame.class);
    }

    public void clearGuideChatInitParame() {
        StoreUtils.remove(GUIDE_CHATINITPARAME);
    }

    /**
     * User getters default to the empty string rather than null; the cast assumes a String was
     * stored under the key.
     */
    public String getGmUserId() {
        return (String) StoreUtils.get(GM_USERID, "");
    }

    public String getGmUserKey() {
        return (String) StoreUtils.get(GM_USERKEY, "");
    }

    public String getGmNickName() {
        return (String) StoreUtils.get(GM_NICKNAME, "");
    }

    public String getGmAVAER() {
        return (String) StoreUtils.get(GM_AVAER, "");
    }

    public String getGmUserToken() {
        return (String) StoreUtils.get(GM_USER_TOKEN, "");
    }

    public String getGmSsesitonToken() {
        return (String) StoreUtils.get(GM_SSESION_TOKEN, "");
    }


    /**
     * Null until saveIMTokenBean has run, or again after clearIMTokenBean.
     */
    public IMTokenInfoBean getIMTokenBean() {
        return JSON.parseObject((String) StoreUtils.get(SP_KEY_IM_TOKEN_BEAN, null), IMTokenInfoBean.class);
    }

    public void saveIMTokenBean(IMTokenInfoBean IMTokenInfoBean) {
        StoreUtils.put(SP_KEY_IM_TOKEN_BEAN, JSON.toJSONString(IMTokenInfoBean));
    }

    public void clearIMTokenBean() {
        StoreUtils.remove(SP_KEY_IM_TOKEN_BEAN);
    }

    public String getMallCode(){
      return   (String) StoreUtils.get(GM_MALLCODE,"");
    }
    public void saveMallCode(String mallcode){
        StoreUtils.put(GM_MALLCODE, mallcode);
    }
    public void clearMallCode(){
        StoreUtils.remove(GM_MALLCODE);
    }



    public void saveGuideGroupId(String groupId) {
        StoreUtils.put(GUIDE_GROUP_ID, groupId);
    }

    /**
     * Unlike the user getters, both group id getters default to null, so callers must check for
     * null.
     */
    public String getGuideGroupId() {
        return (String) StoreUtils.get(GUIDE_GROUP_ID, null);
    }

    public void clearGuideGroupId() {
        StoreUtils.remove(GUIDE_GROUP_ID);
    }

    /**
     * The normal chat group id is kept apart from the guide group id, and each has its own save,
     * get and clear.
     */
    public void saveNormalChatGroupId(String groupId) {
        StoreUtils.put(NORMAL_CHAT_GROUPID, groupId);
    }

    public String getNormalChatGroupId() {
        return (String) StoreUtils.get(NORMAL_CHAT_GROUPID, null);
    }

    public void clearNormalChatGroupId() {
        StoreUtils.remove(NORMAL_CHAT_GROUPID);
    }
}
