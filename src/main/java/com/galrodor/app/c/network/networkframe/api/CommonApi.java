package com.galrodor.app.c.network.networkframe.api;

import com.alibaba.fastjson.JSONObject;
import com.galrodor.app.c.dto.AdDescInfoBean;
import com.galrodor.app.c.dto.CheckUpdateBean;
import com.galrodor.app.c.dto.LoginBackBean;
import com.galrodor.app.c.dto.MicroAppInfoBean;
import com.galrodor.app.c.dto.MicroAppUpdateBean;
import com.galrodor.app.c.dto.SchedlueAccomplishedBean;
import com.galrodor.app.c.dto.SchedlueUnAccomplishedBean;
import com.galrodor.app.c.network.networkframe.bean.BaseResp;
import com.galrodor.app.c.network.networkframe.bean.BaseShoppingGuideResp;
import com.privonia.nativ.gmimchat.chat.dto.CheckAgentBean;
import com.privonia.nativ.gmimchat.chat.dto.CreateGroupBean;
import com.privonia.nativ.gmimchat.chat.dto.GmGroupInfoBean;
import com.privonia.nativ.gmimchat.chat.dto.GmUserInfo;
import com.privonia.nativ.gmimchat.chat.dto.IMTokenInfoBean;
import com.privonia.nativ.gmimchat.chat.dto.ImsessiionidBean;
import com.privonia.nativ.gmimchat.chat.dto.OrderListBean;
import com.privonia.nativ.gmimchat.chat.dto.PushInfoBean;
import com.privonia.nativ.gmimchat.chat.dto.VideoShoppingGuideMoudleListBean;
import com.privonia.nativ.gmshoppingguide.bean.VideoShoppingGuideInfoBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 通用
 */
public interface CommonApi {

    /**
     * 发送短信
     */
    @POST("sendSmsCode")
    Observable<BaseResp> getSmsCode(@Query("phoneNum") String phoneNum);

    /**
     * 登录
     */
    @POST("loginBySmsCode")
    Observable<BaseResp<LoginBackBean>> getLoginApi(@Query("phoneNum") String phoneNum, @Query("smsCode") String smsCode);

    /**
     * Completed schedule list; unlike the call below, the payload here is a list rather than a
     * single bean.
     */
    @GET("finishList")
    Observable<BaseResp<List<SchedlueAccomplishedBean>>> getScheduleAccomplishedInfo();

    /**
     * Unfinished schedule list; the payload is one SchedlueUnAccomplishedBean, not a list, so
     * callers must not treat the two endpoints alike.
     */
    @GET("unFinishList")
    Observable<BaseResp<SchedlueUnAccomplishedBean>> getScheduleUnaccomplishedInfo();

    /**
     * 支付密码设置、修改
     */
    @POST("userPay")
    Observable<BaseResp<JSONObject>> userPay(@Body Map<String, Object> params);

    /**
     * The user's orders, a page at a time (the logistics order picker of the chat).
     */
    @POST("userQueryAllOrder")
    Observable<BaseResp<OrderListBean>> userQueryAllOrder(@Body Map<String, Object> params);

    /**
     * 登录
     *
     * @param params 参数
     * @return 返回结果
     */
    @POST("gome")
    Observable<BaseResp<LoginBackBean>> postLogin(@Body Map<String, Object> params);

    /**
     * 根据id获取推送信息
     *
     * @param msgId 参数
     * @return 返回结果
     */
    @GET("push/{msgId}")
    Observable<BaseResp<PushInfoBean>> getPushInfo(@Path("msgId") String msgId);

    /**
     * 检查app更新
     *
     * @param params 参数
     * @return 返回结果
     */
    @POST("checkUpdate")
    Observable<BaseResp<CheckUpdateBean>> checkUpdate(@Body Map<String, Object> params);

    /**
     * 数字壳更新
     */
    @POST("microapp/c/list")
    Observable<BaseResp<MicroAppUpdateBean>> checkMicroAppUpdate();

    /**
     * 绑定第三方通道id
     *
     * @param params 参数
     * @return 返回结果
     */
    @POST("bindPushThirdCode")
    Observable<BaseResp> bindPush(@Body Map<String, Object> params);

    /**
     * 解绑第三方通道id
     *
     * @param params 参数
     * @return 返回结果
     */
    @POST("removePushThirdCode")
    Observable<BaseResp> unBindPush(@Body Map<String, Object> params);

    /**
     * im  -  获取imtoken
     *
     * @param params 参数
     * @return 返回结果
     */
    @POST("getImToken")
    Observable<BaseResp<IMTokenInfoBean>> getImToken(@Body Map<String, Object> params);

    /**
     * im  -  获取imsessionid
     *
     * @param params 参数
     * @return 返回结果
     */
    @POST("getimsessionid")
    Observable<ImsessiionidBean> getimsessionid(@Body Map<String, Object> params);

    /**
     * im  -  根据imID获取用户信息
     *
     * @param imId ID
     * @return 返回结果
     */
    @POST("getGmUserInfo/{imUserId}")
    Observable<BaseResp<GmUserInfo>> getGmUserInfo(@Path("imUserId") String imId);

    /**
     * im  -  获取 群 用户列表信息
     *
     * @param param 参数
     * @return 返回结果
     */
    @POST("getGroupUserInfo")
    Observable<BaseResp<JSONObject>> getGroupUserInfo(@Body Map<String, Object> param);

    /**
     * im -list  用户 信息 列表信息
     *
     * @param param 参数
     * @return 返回结果
     */
    @POST("listGmUserInfoByGroupId")
    Observable<BaseResp<GmGroupInfoBean>> listGmUserInfoByGroupId(@Body Map<String, Object> param);

    /**
     * im - 创建 群
     *
     * @param params 参数
     * @return 返回结果
     */
    @POST("createGroup")
    Observable<BaseResp<CreateGroupBean>> createGroup(@Body Map<String, Object> params);

    /**
     * 获取校验客服状态
     *
     * @param params 参数
     * @return 返回结果
     */
    @POST("checkagent")
    Observable<CheckAgentBean> checkagent(@Body Map<String, Object> params);

    /**
     * 获取小程序列表。
     *
     * @param id 参数
     * @return 返回结果
     */
    @GET("microapp-service/app/{id}/microapps")
    Observable<BaseResp<MicroAppInfoBean>> getMicroAppListById(@Path("id") String id);

    /**
     * 获取广告请求
     *
     * @param placeId 参数
     * @param mallId  参数
     * @return 返回结果
     */
    @GET("desc/findByPlaceIdAndMallId/{placeId}/{mallId}")
    Observable<BaseResp<AdDescInfoBean>> findByPlaceIdAndMallId(@Path("placeId") String placeId, @Path("mallId") String mallId);

    /**
     * Rating of a shopping guide (path named after the IM delegate's method, getRating).
     */
    @POST("getRating")
    Observable<BaseResp<Object>> ratingPush(@Body Map<String, Object> params, @Header("Authorization") String authorization);

    /**
     * A shopping guide's profile (path named after the IM delegate's method; the names of the three fixed values are not in the code).
     */
    @POST("getShoppingGuidePersonelInfo")
    Observable<BaseShoppingGuideResp<VideoShoppingGuideInfoBean>> getShoppingGuideInfo(@Body Map<String, Object> params, @Query("traceId") String traceId,
                                                                                      @Query("clientType") String clientType, @Query("clientVersion") String clientVersion,
                                                                                      @Query("channel") String channel);

    /**
     * The video shopping-guide modules (path named after the IM delegate's method).
     */
    @POST("getVideoShoppingGuideMoudle")
    Observable<BaseResp<VideoShoppingGuideMoudleListBean>> getShoppingGuideMoudle(@Body Map<String, Object> params);

}
