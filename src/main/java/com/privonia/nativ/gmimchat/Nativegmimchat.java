/*
 * Exposes IM chat features as a native module, passing registration, token, logout, user setup and
 * delegate wiring straight to the IMSdkManager singleton. The open methods parse a JSON string
 * into a DTO and start an asynchronous chain through the app-supplied network delegate: checkagent
 * asks the server about the shop, getimsessionid fetches session data, and the chat screen is then
 * started. Group chats skip that chain and go through createGroup instead. Each open call first
 * stores its callback in the static chatCallBack, which every later step reports to, with code 0
 * on success and 200 on failure. When no user key is stored, the chain stops and login is started
 * instead.
 */
package com.privonia.nativ.gmimchat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.cyroza.im.manager.IMManager;
import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.core.utils.DebugAlert;
import com.privonia.nativ.gmauth.Nativegmauth;
import com.privonia.nativ.gmimchat.chat.ChatInfoManager.IMSdkManager;
import com.privonia.nativ.gmimchat.chat.ChatInfoManager.IMServiceInfoManager;
import com.privonia.nativ.gmimchat.chat.dto.ChatInitParame;
import com.privonia.nativ.gmimchat.chat.dto.CheckAgentBean;
import com.privonia.nativ.gmimchat.chat.dto.CreateGroupBean;
import com.privonia.nativ.gmimchat.chat.dto.GmServiceInfo;
import com.privonia.nativ.gmimchat.chat.dto.ImsessiionidBean;
import com.privonia.nativ.gmimchat.chat.dto.Native_gmimchat_dto;
import com.privonia.nativ.gmimchat.chat.dto.OrderDetailsDTO;
import com.privonia.nativ.gmimchat.chat.dto.ProductDetailsDTO;
import com.privonia.nativ.gmimchat.chat.dto.ShopChatDto;
import com.privonia.nativ.gmimchat.chat.fragment.ChatListFragment;
import com.privonia.nativ.gmimchat.chat.utils.GsonUtil;
import com.privonia.nativ.gmimchat.iminterface.ImNetDelegate;
import com.privonia.nativ.gmimchat.iminterface.ImServeCallback;
import com.privonia.nativ.gmimchat.iminterface.ImUIRefreshDelegate;
import com.privonia.nativ.gmimchat.iminterface.OpenChatCallback;
import com.privonia.nativ.gmimchat.manager.ImConfigStorage;

import java.util.HashMap;
import java.util.Map;

public class Nativegmimchat extends NativeModule implements Igmimchat {

    /**
     * 过滤IMSDK日志
     */
    private static final String TAG = "IMManager";

    /**
     * Shared by all open chains; each open call overwrites it, so a reply to an earlier request
     * that is still pending is delivered to the most recent caller's callback.
     */
    public static OpenChatCallback chatCallBack;

    @Override
    public void afterAllNativeModuleInited() {
    }

    @Override
    public String moduleId() {
        return "com.privonia.native.gmimchat";
    }

    /**
     * 注册IM
     * @param context
     */
    @Override
    public void registerIM(Context context) {
        DebugAlert.alert(context, "content 为空");
        // The manager gets the context through init before registerIM is called, in this order.
        IMSdkManager.getInstance().init(context);
        IMSdkManager.getInstance().registerIM();
    }

    /**
     * 取消注册IM消息监听
     */
    @Override
    public void unRegisterIM() {
        IMSdkManager.getInstance().unRegisterIM();
    }



    /**
     * 获取IMToken
     */
    @Override
    public void getImTokent() {
        IMSdkManager.getInstance().getImTokent();
    }

    /**
     * 登出IM并清除用户信息
     */
    @Override
    public void logoutIM() {
        IMSdkManager.getInstance().logoutIM();
        // With the stored user info cleared, the next open call finds no user key and triggers
        // login instead of contacting the server.
        ImConfigStorage.getInstance().clearGmUserInfo();
    }

    @Override
    public void setCurrentUserInfo(String userId, String userKey, String nickname, String avatar, String userToken, String sessionToken) {
        IMSdkManager.getInstance().setCurrentUserInfo(userId, userKey, nickname, avatar, userToken, sessionToken);
    }


    @Override
    public void setImNetWorkDelegate(ImNetDelegate delegate) {
        IMSdkManager.getInstance().setImNetListeren(delegate);
    }

    @Override
    public void setImUIRefreshDelegate(ImUIRefreshDelegate delegate) {
        IMSdkManager.getInstance().setImUIRefresh(delegate);
    }

    /**
     * 获取消息列表Fragment
     */
    @Override
    public Fragment getConversationListFragment() {
        return ChatListFragment.getInstance();
    }

    /**
     * 开启会话
     */
    @Override
    public void startChatActivity(ChatInitParame parame) {
        IMSdkManager.getInstance().startChatActivity(parame);
    }


    /**
     * shopChat
     * @param dataStr
     * @param callback
     */
    @Override
    public void openShop(String dataStr, OpenChatCallback callback) {
        chatCallBack = callback;
        // The raw JSON is kept and passed along so the chat screen can receive the original
        // payload; only the shop id is read here, sent with entry type "composite".
        ShopChatDto data = GsonUtil.fromJson(dataStr, ShopChatDto.class);
        checkagent(data.getShopId(), "composite", dataStr);
    }


    /**
     * ProductChat
     * @param dataStr
     * @param callback
     */
    @Override
    public void openProduct(String dataStr, OpenChatCallback callback) {
        chatCallBack = callback;
        ProductDetailsDTO data = GsonUtil.fromJson(dataStr, ProductDetailsDTO.class);
        // Same flow as openShop, but with entry type "product".
        checkagent(data.getShopId(), "product", dataStr);
    }

    /**
     * shopOrder
     * @param dataStr
     * @param callback
     */
    @Override
    public void openOrderShopService(String dataStr, OpenChatCallback callback) {
        chatCallBack = callback;
        OrderDetailsDTO data = GsonUtil.fromJson(dataStr, OrderDetailsDTO.class);
        checkagent(data.getShopId(), "order", dataStr);
    }

    /**
     * personOrder
     * @param dataStr
     * @param callback
     */
    @Override
    public void openOrderServicePerson(String dataStr, OpenChatCallback callback) {
        chatCallBack = callback;
        OrderDetailsDTO data = GsonUtil.fromJson(dataStr, OrderDetailsDTO.class);
        // Sends exactly the same request as openOrderShopService, entry type "order" included.
        checkagent(data.getShopId(), "order", dataStr);
    }

    /**
     * GroupChat
     * @param dataStr
     * @param callback
     */
    @Override
    public void openGroupChat(String dataStr, OpenChatCallback callback) {
        chatCallBack = callback;
        Native_gmimchat_dto data = GsonUtil.fromJson(dataStr, Native_gmimchat_dto.class);
        // Group chats need no shop agent check, so the DTO goes straight to group creation.
        createGroup(data);
    }


    /**
     * 商铺服务判断
     *
     * @param shopId
     * @param type
     */
    private static void checkagent(String shopId, String type, String dataStr) {
        // Without a stored user key, login is started and no callback result is sent for this
        // request.
        String gmUserKey = ImConfigStorage.getInstance().getGmUserKey();
        if (TextUtils.isEmpty(gmUserKey)) {
            Nativegmauth.login();
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("shopid", shopId);
        map.put("entry", type);

        // If no network delegate has been set, no request is made and chatCallBack is never
        // called.
        if (IMSdkManager.getInstance().getImNetListeren() != null) {
            IMSdkManager.getInstance().getImNetListeren().checkagent(map, new ImServeCallback<CheckAgentBean>() {
                @Override
                public void onSuccess(CheckAgentBean data) {
                    // Success is the string "200" in the body status; any other status, for
                    // example "500", is reported as onResult(msg, 200).
                    if (data.getStatus().equals("200")) {
                        Log.d("OpenChatManager", data.getData().getOrgi() + "  " + data.getData().getShow() + "  " + data.getData().getOnline());
                        // The orgi returned by the agent check selects the service for the session
                        // request, and the original entry type and JSON are carried along.
                        getimsessionid(type, data.getData().getOrgi(), dataStr);
                    } else {
                        chatCallBack.onResult(data.getMsg(), 200);
                    }
                }

                @Override
                public void onError(String error) {
                    chatCallBack.onResult(error, 200);
                }
            });
        }


    }

    /**
     * 获取服务编号
     *
     * @param type
     * @param orgi
     */
    private static void getimsessionid(String type, String orgi, String dataStr) {
        Map<String, Object> map = new HashMap<>();
        // The user id sent here is the IM user id from the stored token bean, not the app user id
        // passed to setCurrentUserInfo.
        map.put("userid", ImConfigStorage.getInstance().getIMTokenBean().getImUserId());
        map.put("entry", type);
        map.put("orgi", orgi);

        if (IMSdkManager.getInstance().getImNetListeren() != null) {
            IMSdkManager.getInstance().getImNetListeren().getimsessionid(map, new ImServeCallback<ImsessiionidBean>() {
                @Override
                public void onSuccess(ImsessiionidBean data) {
                    if (data.getStatus().equals("200")) {
                        GmServiceInfo info = new GmServiceInfo(data.getData());
                        // The service info is cached under its IM user id before the chat activity
                        // is started.
                        IMServiceInfoManager.getmInstance().updateServiceInfo(info.getImUserId(), info);
                        ChatInitParame initParame = new ChatInitParame(data.getData());
                        initParame.setEntryType(type);
                        // An empty or null payload leaves ChatInitParame's own data string as it
                        // was.
                        if(!TextUtils.isEmpty(dataStr)) {
                            initParame.setDataStr(dataStr);
                        }
                        IMSdkManager.getInstance().startChatActivity(initParame);
                        // Code 0 is the only success code sent to the caller; every failure path
                        // uses 200.
                        chatCallBack.onResult("打开聊天成功", 0);
                    } else {
                        chatCallBack.onResult("" + data.getMsg(), 200);
                    }
                }

                @Override
                public void onError(String error) {
                    chatCallBack.onResult(error, 200);
                }
            });
        }
    }

    /**
     * 创建群聊
     * @param dto
     */
    private static void createGroup(Native_gmimchat_dto dto){
        String gmUserKey = ImConfigStorage.getInstance().getGmUserKey();
        // Same login gate as checkagent: with no user key, nothing is sent and the callback is not
        // called.
        if (TextUtils.isEmpty(gmUserKey)) {
            Nativegmauth.login();
            return;
        }

        Map map = new HashMap();
        map.put("imToken", ImConfigStorage.getInstance().getIMTokenBean().getImToken());
        // The IM uid is turned into a string by concatenating it with an empty string.
        map.put("imUserId", "" + IMManager.getManager().getIMUid());
        map.put("nickname", ImConfigStorage.getInstance().getGmNickName());
        // The user keys come straight from the parsed DTO.
        map.put("userKeyList", dto.getUserKeys());
        if (IMSdkManager.getInstance().getImNetListeren() != null) {
            IMSdkManager.getInstance().getImNetListeren().createGroup(
                    map, new ImServeCallback<CreateGroupBean>() {
                        @Override
                        public void onSuccess(CreateGroupBean data) {
                            ChatInitParame parame = new ChatInitParame();
                            // Chat type 2 is set together with a group id and a fixed group name
                            // of 群聊 instead of the server-supplied session data used for shop
                            // chats.
                            parame.setChatType(2);
                            parame.setGroupId(data.getGroupId());
                            parame.setGroupName("群聊");
                            IMSdkManager.getInstance().startChatActivity(parame);
                            chatCallBack.onResult("打开聊天成功", 0);
                        }

                        @Override
                        public void onError(String error) {
                            // Unlike checkagent, onSuccess checks no status field, so every
                            // successful response opens the chat.
                            chatCallBack.onResult(error, 200);
                        }
                    }
            );
        }
    }

}
