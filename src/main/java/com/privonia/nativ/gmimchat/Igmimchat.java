package com.privonia.nativ.gmimchat;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.privonia.nativ.gmimchat.chat.dto.ChatInitParame;
import com.privonia.nativ.gmimchat.iminterface.ImNetDelegate;
import com.privonia.nativ.gmimchat.iminterface.ImUIRefreshDelegate;
import com.privonia.nativ.gmimchat.iminterface.OpenChatCallback;

/**
 * Contract of the IM chat module. The open* methods take a JSON string and report through the
 * OpenChatCallback passed with them.
 */
public interface Igmimchat {

    /**
     * 注册IM
     * @param context
     */
    public void registerIM(Context context);

    /**
     * 取消注册IM消息监听
     */
    public void unRegisterIM();

    /**
     * 获取IMToken
     */
    public void getImTokent();

    /**
     * 登出IM
     */
    public void logoutIM();

    /**
     * 设置个人信息
     * 得到userKey后调用
     * @param userId
     * @param userKey
     * @param nickname
     * @param avatar
     * @param userToken
     * @param sessionToken
     */
    public void setCurrentUserInfo(String userId, String userKey, String nickname, String avatar, String userToken, String sessionToken);


    /**
     * Delegate that performs every network request for the module. While it is unset, agent
     * checks, session lookups, token fetches and group creation send nothing and call no callback.
     */
    public void setImNetWorkDelegate(ImNetDelegate delegate);

    /**
     * 回调UI刷新提示
     * @param delegate
     */
    public void setImUIRefreshDelegate(ImUIRefreshDelegate delegate);


    /**
     * 获取消息列表Fragment
     */
    public Fragment getConversationListFragment();


    /**
     * 开启会话
     */
    public void startChatActivity(ChatInitParame parame);

    /**
     * 打开商铺开启会话
     * @param parame
     */
    public void openShop(String parame, OpenChatCallback callback);

    /**
     * 打开商品开启会话
     * @param parame
     */
    public void openProduct(String parame, OpenChatCallback callback);


    /**
     * 打开订单开启会话
     * @param parame
     */
    public void openOrderShopService(String parame, OpenChatCallback callback);


    /**
     * 打开订单开启会话
     * @param parame
     */
    public void openOrderServicePerson(String parame, OpenChatCallback callback);

    /**
     * 打开群聊开启会话
     * @param parame
     */
    public void openGroupChat(String parame, OpenChatCallback callback);
}
