/*
 * Persists chat-related server, user, group and service info as JSON strings under five fixed keys
 * in the key-value store reached through StoreUtils. Two server-info entries share one bean type
 * and one read helper. The three map entries each have a save, a get and a remove method. Maps are
 * written with fastjson and read back through the static Gson converters at the end, which restore
 * typed values. Reading an absent or empty entry gives null for server info and an empty HashMap
 * for maps.
 */
package com.privonia.nativ.gmimchat.chat.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privonia.nativ.gmimchat.chat.dto.GmGroupInfo;
import com.privonia.nativ.gmimchat.chat.dto.GmServiceInfo;
import com.privonia.nativ.gmimchat.chat.dto.GmUserInfo;
import com.privonia.nativ.gmimchat.chat.dto.ImsessiionidBean;
import com.privonia.nativ.store.StoreUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 *  聊天相关配置项类
 */
public class ChatUserInfoStorage {


    //服务提供的ip对象
    private static final String SP_KEY_IM_PLATFORM_SERVER_INFO = "sp_key_im_platform_server_info";

    //视频导购服务的对象
    private static final String SP_KEY_VIDEO_SHOPPING_GUIDE_SERVER_INFO = "sp_key_video_shopping_guide_server_info";

    //服务提供用户的个人信息对象
    private static final String SP_KEY_IM_USER_INFO = "sp_key_im_user_info";

    //服务提供群组的详细信息对象
    private static final String SP_KEY_IM_GROUP_INFO = "sp_key_im_group_info";

    //服务提供机构类信息对象
    private static final String SP_KEY_IM_SERVICE_INFO = "sp_key_im_service_info";


    /**
     * Set on the first getInstance call and kept afterwards; the class holds no other state, so
     * every read goes to the store.
     */
    private static ChatUserInfoStorage configStorage;

    /**
     * 获取全局配置对象的静态方法
     *
     * @return
     */
    public static ChatUserInfoStorage getInstance() {
        // Builds the instance lazily on the first call; later calls return the same object.
        if (configStorage == null) {
            configStorage = new ChatUserInfoStorage();
        }
        return configStorage;
    }

    /**
     * Overwrites any earlier value under this key; getImPlatformServerInfo reads it back through
     * getServerInfo.
     */
    public void saveImPlatformServerInfo(ImsessiionidBean.DataBean data) {
        StoreUtils.put(SP_KEY_IM_PLATFORM_SERVER_INFO, GsonUtil.toJson(data));
    }

    public ImsessiionidBean.DataBean getImPlatformServerInfo() {
        return getServerInfo(SP_KEY_IM_PLATFORM_SERVER_INFO);
    }

    public void saveVideoShoppingGuideServerInfo(ImsessiionidBean.DataBean data) {
        StoreUtils.put(SP_KEY_VIDEO_SHOPPING_GUIDE_SERVER_INFO, GsonUtil.toJson(data));
    }

    public ImsessiionidBean.DataBean getVideoShoppingGuideServerInfo() {
        return getServerInfo(SP_KEY_VIDEO_SHOPPING_GUIDE_SERVER_INFO);
    }

    /**
     * Shared by both server-info getters: the empty default for a missing key falls into the empty
     * check and yields null.
     */
    private ImsessiionidBean.DataBean getServerInfo(String key) {
        // The cast relies on this key only ever holding the string written by its save method.
        String string = (String) StoreUtils.get(key, "");
        if (!TextUtils.isEmpty(string)) {
            return GsonUtil.fromJson(string, ImsessiionidBean.DataBean.class);
        }
        return null;
    }
    /**
     * Removes only the IM platform entry; the video shopping guide entry stays in the store.
     */
    public void cleaImPlatformServerInfor() {
        StoreUtils.remove(SP_KEY_IM_PLATFORM_SERVER_INFO);
    }


    /**
     * Replaces the whole stored map rather than merging, so callers must pass the full set each
     * time; getIMUserBean reads it back with Gson.
     */
    public void saveImUserInfo(Map<String, GmUserInfo> IMUserBeanList) {
        String jsonStringList = JSON.toJSONString(IMUserBeanList);
        StoreUtils.put(SP_KEY_IM_USER_INFO, jsonStringList);
    }

    /**
     * Returns a fresh empty map when nothing is stored, so callers can add entries to it and pass
     * it to saveImUserInfo.
     */
    public Map<String, GmUserInfo> getIMUserBean() {
        String string = (String) StoreUtils.get(SP_KEY_IM_USER_INFO, "");
        if (TextUtils.isEmpty(string)) {
            return new HashMap<>();
        }
        return jsonToMaps(string);
    }
    public void removeImUserInfo() {
        StoreUtils.remove(SP_KEY_IM_USER_INFO);
    }


    /**
     * Same whole-map overwrite as saveImUserInfo, for group entries.
     */
    public void saveImGroupInfo(Map<String, GmGroupInfo> IMGroupBeanList) {
        String jsonStringList = JSON.toJSONString(IMGroupBeanList);
        StoreUtils.put(SP_KEY_IM_GROUP_INFO, jsonStringList);
    }

    public Map<String, GmGroupInfo> getIMGroupBean() {
        String string = (String) StoreUtils.get(SP_KEY_IM_GROUP_INFO, "");
        if (TextUtils.isEmpty(string)) {
            return new HashMap<>();
        }
        return jsonGroupToMaps(string);
    }
    public void removeImGroupInfo() {
        StoreUtils.remove(SP_KEY_IM_GROUP_INFO);
    }
    
    
    /**
     * Same whole-map overwrite for service entries; getIMServiceBean reads them back through
     * jsonServiceToMaps.
     */
    public void saveImServiceInfo(Map<String, GmServiceInfo> IMServiceBeanList) {
        String jsonStringList = JSON.toJSONString(IMServiceBeanList);
        StoreUtils.put(SP_KEY_IM_SERVICE_INFO, jsonStringList);
    }

    public Map<String, GmServiceInfo> getIMServiceBean() {
        String string = (String) StoreUtils.get(SP_KEY_IM_SERVICE_INFO, "");
        if (TextUtils.isEmpty(string)) {
            return new HashMap<String, GmServiceInfo>();
        }
        return jsonServiceToMaps(string);
    }
   
    public void removeImServiceInfo() {
        StoreUtils.remove(SP_KEY_IM_SERVICE_INFO);
    }


    /**
     * =======================================================================================================================
     * <p>
     * 下面是转换类型
     * <p>
     * ========================================================================================================================
     */
    /**
     * 将Json字符串转换成Map集合(值为对象类时)
     */
    public static Map<String, GmUserInfo> jsonToMaps(String jsonListString) {
        Map<String, GmUserInfo> myMap = new HashMap<>();
        // Repeats the empty check so that a direct call with an empty string also returns an empty
        // map.
        if (TextUtils.isEmpty(jsonListString)) {
            return myMap;
        }
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic Map type at runtime, so Gson builds
        // GmUserInfo values instead of untyped maps.
        Type type = new TypeToken<Map<String, GmUserInfo>>() {
        }.getType();
        myMap = gson.fromJson(jsonListString, type);
        return myMap;
    }
  /**
   * Same steps as jsonToMaps, with GmGroupInfo values.
   */
  public static Map<String, GmGroupInfo> jsonGroupToMaps(String jsonListString) {
        Map<String, GmGroupInfo> myMap = new HashMap<>();
        if (TextUtils.isEmpty(jsonListString)) {
            return myMap;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<Map<String, GmGroupInfo>>() {
        }.getType();
        myMap = gson.fromJson(jsonListString, type);
        return myMap;
    }
  
   /**
    * Same steps as jsonToMaps, with GmServiceInfo values; malformed JSON makes Gson throw instead
    * of returning an empty map.
    */
   public static Map<String, GmServiceInfo> jsonServiceToMaps(String jsonListString) {
        Map<String, GmServiceInfo> myMap = new HashMap<>();
        if (TextUtils.isEmpty(jsonListString)) {
            return myMap;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<Map<String, GmServiceInfo>>() {
        }.getType();
        myMap = gson.fromJson(jsonListString, type);
        return myMap;
    }
}
