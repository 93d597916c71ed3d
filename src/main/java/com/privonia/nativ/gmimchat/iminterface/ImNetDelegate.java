package com.privonia.nativ.gmimchat.iminterface;

import com.privonia.nativ.gmimchat.chat.dto.CheckAgentBean;
import com.privonia.nativ.gmimchat.chat.dto.CreateGroupBean;
import com.privonia.nativ.gmimchat.chat.dto.GmGroupInfoBean;
import com.privonia.nativ.gmimchat.chat.dto.GmUserInfo;
import com.privonia.nativ.gmimchat.chat.dto.IMTokenInfoBean;
import com.privonia.nativ.gmimchat.chat.dto.ImsessiionidBean;
import com.privonia.nativ.gmimchat.chat.dto.OrderListBean;
import com.privonia.nativ.gmimchat.chat.dto.VideoShoppingGuideMoudleListBean;
import com.privonia.nativ.gmshoppingguide.bean.VideoShoppingGuideInfoBean;

import java.util.Map;

/**
 * 相关后台接口网络请求方法
 */
public interface ImNetDelegate {
    //聊天初始化接口
    void getImToken(Map<String, Object> params, ImServeCallback<IMTokenInfoBean> callback);

    //app端登陆后获取key,userid
    void getGmUserInfo(Map<String, Object> params, ImServeCallback<GmUserInfo> callback);

    //获取人员信息
    void listGmUserInfoByGroupId(Map<String, Object> params, ImServeCallback<GmGroupInfoBean> callback);

    //创建群组
    void createGroup(Map<String, Object> params, ImServeCallback<CreateGroupBean> callback);

    //检测商家是否下线
    void checkagent(Map<String, Object> params, ImServeCallback<CheckAgentBean> callback);

    //评价
    void getRating(Map<String, Object> params, ImServeCallback<Object> callback);

    //获取直播导购推送信息
    void getShoppingGuidePersonelInfo(Map<String, Object> params, ImServeCallback<VideoShoppingGuideInfoBean> callback);


    //获取直播导购moudle
    void getVideoShoppingGuideMoudle(Map<String, Object> params, ImServeCallback<VideoShoppingGuideMoudleListBean> callback);

    //获取Im的session
    void getimsessionid(Map<String, Object> params, ImServeCallback<ImsessiionidBean> callback);

    //查询用户的订单（物流订单选择）
    void userQueryAllOrder(Map<String, Object> params, ImServeCallback<OrderListBean> callback);
    /**
     * 获取当前保存的推送token如果没有返回null
     */
    String getPushToken();
}
