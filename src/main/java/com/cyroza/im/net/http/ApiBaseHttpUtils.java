/*
 * Wraps the IM platform's HTTP endpoints as static calls. Each request method reads the app ID, IM
 * user ID, token and URL prefix from the PreferenceCache singleton, appends a fixed path to the
 * prefix, and fills a string map and a body map. It then hands them to HttpUtil, so login and
 * routing data must be in that cache before any request. When the URL prefix is empty, the methods
 * that use it stop before any network call and return an empty string, null, 0 or false, according
 * to their return type. Most calls return raw text or bytes for the caller to parse; a few reduce
 * the JSON "code" field to a time or a boolean.
 */
package com.cyroza.im.net.http;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyroza.im.cache.PreferenceCache;
import com.cyroza.im.constants.ActionEnum;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.inner.XLog;
import com.cyroza.im.model.inner.http.ResponseGetGroupChatTypeBean;
import com.cyroza.im.model.listener.HttpListener;
import com.cyroza.im.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//http 使用基本接口类
public class ApiBaseHttpUtils {

    /**
     * Resolved from the IMManager singleton on every call rather than kept here, so each request
     * uses whatever context the manager holds at that moment.
     */
    private static Context getContext(){
        return IMManager.getManager().getAppContext();
    }

    /**
     * These getters read PreferenceCache on every call, so a value updated there takes effect on
     * the next request with no reset needed here.
     */
    private static String getAppID(){
        return PreferenceCache.getInstance().getAppID();
    }

    private static long getImUid(){
        return PreferenceCache.getInstance().getImUid();
    }

    private static String getToken(){
        return PreferenceCache.getInstance().getBsToken();
    }

    /**
     * Every endpoint path such as "im-platform/..." is concatenated directly onto this value with
     * no separator added, so the stored prefix must already end where a path can follow.
     */
    private static String getUrlPreFix(){
        return PreferenceCache.getInstance().getUrlPreFix();
    }

    /**
     * Asks the server for the IM connection address with a GET carrying imUserId and token, and
     * returns the raw response text. An empty prefix or any exception yields "", and only the
     * exception path also reports an XLog tagged with the IMGETRESOURCE action ordinal to the
     * server.
     */
    public static String getConnectUrlFromServer(){
        long userId = getImUid();
        String prefix = getUrlPreFix();
        if(TextUtils.isEmpty(prefix)){
            Logger.e("url pre fix is null ");
            return "";
        }
        String url = prefix + "im-platform/address/getIMAddress.json";

        Map<String, String> params = new HashMap<String, String>();
        // The user ID becomes text by string concatenation, e.g. 1024 becomes "1024".
        params.put("imUserId",""+userId);
        params.put("token",getToken());

        try {
            return HttpUtil.get(url, params, getContext());
        } catch (Exception e) {
            Logger.e("getConnectUrlFromServer error: ",e);
            Logger.eToServer(new XLog(-1L, ActionEnum.IMGETRESOURCE.ordinal(),
                    1,-1L));
        }
        return "";
    }

    /**
     * Returns the server clock taken from data.time when the response code is 0. An empty prefix,
     * empty body, non-zero code, missing time, or any exception all leave the result at 0, so a
     * caller cannot tell a failure from a zero time.
     */
    public static long getServerCurrentTime(){
        long currentTime =0l;
        String prefix = getUrlPreFix();
        if(TextUtils.isEmpty(prefix)){
            Logger.e("url pre fix is null ");
            return currentTime;
        }
        String url = prefix + "im-platform/system/serverTime.json";

        String result = "";
        try {
            // No parameter map is sent to this endpoint.
            result = HttpUtil.get(url, null,getContext());
            if(!TextUtils.isEmpty(result)){
                JSONObject rspJson = JSON.parseObject(result);
                // fastjson's getIntValue gives 0 when "code" is absent, so a body without a code
                // takes this branch too; if "data" is then missing, the dereference throws and the
                // catch returns 0.
                if(rspJson.getIntValue("code") == 0){
                    JSONObject dataObject = rspJson.getJSONObject("data");
                    Long current = dataObject.getLong("time");
                    // getLong returns a boxed Long that is null when "time" is absent; checking it
                    // before assignment avoids an unboxing exception.
                    if(current == null){
                        currentTime = 0l;
                    }else {
                        currentTime = current;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("getServerCurrentTime : ",e);
        }
        return currentTime;
    }

    /**
     * Fetches stickie state for the given groups by posting appId, token, imUserId and the whole
     * bean list under "chatType2GroupIds". A null or empty list, or an empty prefix, returns ""
     * without a request, while an exception returns null, so callers can see either empty result.
     */
    public static String newGetGroupTopListByGrpList(List<ResponseGetGroupChatTypeBean> groupList){
        if (groupList == null || groupList.size() <= 0) {
            return "";
        }
        String result = null;
        try {
            String token = getToken();
            long userId = getImUid();
            String prefix = getUrlPreFix();
            if(TextUtils.isEmpty(prefix)){
                Logger.e("url pre fix is null ");
                return "";
            }
            String url = prefix + "im-platform/stickie/getIsStickieByGroupIds2.json";
            Map<String, Object> paramsBody = new HashMap<String, Object>();
            paramsBody.put("appId",getAppID());
            paramsBody.put("token",getToken());
            paramsBody.put("imUserId", getImUid());
            paramsBody.put("chatType2GroupIds",groupList);
            // No string parameter map is passed, so the credentials travel only inside the body
            // map.
            result = HttpUtil.post(url, null, paramsBody,getContext());
        } catch (Exception e) {
            Logger.d("getGroupTopList error:" + e.toString());
        }
        return result;
    }

    /**
     * 获取消息屏蔽列表 在最近会话列表获取后调用
     * @param groupIds 需要屏蔽的消息集
     * @return String 屏蔽消息集上屏的json字符串
     */
    public static String getMsgBlockedList(List<String> groupIds){
        // Unlike the stickie calls, imUserId and token go in the string parameter map and only
        // groupIds goes in the body. The raw response string is returned, or null on an empty
        // prefix or an exception.
        String result = null;
        String token = getToken();
        long userId = getImUid();
        String prefix = getUrlPreFix();
        if(TextUtils.isEmpty(prefix)){
            Logger.e("url pre fix is null ");
            return result;
        }
        String url = prefix + "im-platform/blocked/getMsgBlockedByGroupIds.json";

        Map<String, String> params = new HashMap<String, String>();
        params.put("imUserId",""+userId);
        params.put("token",token);
        Map<String, Object> paramsBody = new HashMap<String, Object>();
        paramsBody.put("groupIds",groupIds);
            try {
            result = HttpUtil.post(url, params,paramsBody,getContext());
        } catch (Exception e) {
            Logger.d("getMsgBlockedList result error:",e);
        }

        return result;
    }

    /**
     * 设置置顶新接口
     */
    public static boolean newSetConversationListTop(String groupId,int groupChatType,boolean stickie) {
        // The result stays false unless the server answers with code 0. An empty prefix, an empty
        // response and any exception all return false.
        boolean result = false;
        String token = getToken();
        long userId = getImUid();
        String prefix = getUrlPreFix();
        if(TextUtils.isEmpty(prefix)){
            Logger.e("url pre fix is null ");
            return false;
        }
        String url = prefix + "im-platform/stickie/stickieGroup2.json";
        Map<String, Object> paramsBody = new HashMap<String, Object>();
        paramsBody.put("appId",getAppID());
        paramsBody.put("token",getToken());
        paramsBody.put("imUserId", getImUid());
        paramsBody.put("groupId",groupId);
        // The boolean flag is sent as an int, with true giving 1 and false giving 0.
        paramsBody.put("stickie",(stickie ? 1:0));
        paramsBody.put("groupChatType",groupChatType);

        try {
            String resultStr = HttpUtil.post(url, null, paramsBody,getContext());
            Logger.d("setConversationListTop result:"+resultStr);
            if(!TextUtils.isEmpty(resultStr)){
                JSONObject rspJson = JSON.parseObject(resultStr);
                int retCode = rspJson.getIntValue("code");
                if(retCode == 0){
                    result = true;
                }
            }
        } catch (Exception e) {
            Logger.e("setConversationListTop error:",e);
        }
        return result;
    }

    /**
     * Sends imUserId, time and token only as string parameters through byteGet and returns the raw
     * bytes for the caller to decode, or null when the prefix is empty. There is no try block, so
     * any exception from HttpUtil reaches the caller.
     */
    public static byte[] pullConversationList(long timestamp){
        HashMap<String,String> urlParams = new HashMap<>();
        urlParams.put("imUserId", String.valueOf(getImUid()));
        urlParams.put("time", String.valueOf(timestamp));
        urlParams.put("token", getToken());
        String preFix = getUrlPreFix();
        if(TextUtils.isEmpty(preFix)){
            Logger.e("url pre fix is null ");
            return null;
        }
        String url = preFix+"im-platform/msg/listGroup.json";
        return HttpUtil.byteGet(url, urlParams,getContext());
    }

    /**
     * POST variant of the list pull: only imUserId is in the string map, while time, kept as a
     * long, and token go in the body of a different endpoint.
     */
    public static byte[] pullConversationListByPost(long startTime){
        HashMap<String,String> headParams = new HashMap<>();
        headParams.put("imUserId", String.valueOf(getImUid()));

        HashMap<String,Object> bodyParams = new HashMap<>();
        bodyParams.put("time", startTime);
        bodyParams.put("token", getToken());

        String preFix = getUrlPreFix();
        if(TextUtils.isEmpty(preFix)){
            Logger.e("url pre fix is null ");
            return null;
        }
        String url = preFix+"im-platform/msg/betterListGroup.json";
        return HttpUtil.bytePost(url, headParams, bodyParams,getContext());
    }

    /**
     * Adds lastMsgGroupId and nextQuitGroupTime to the same body the POST variant sends. Neither
     * is checked here, so a null lastMsgGroupId goes into the map as it is.
     */
    public static byte[] pullConversationListByPage(long startTime,String lastMsgGroupId,long nextQuitGroupTime){
        HashMap<String,String> headParams = new HashMap<>();
        headParams.put("imUserId", String.valueOf(getImUid()));

        HashMap<String,Object> bodyParams = new HashMap<>();
        bodyParams.put("time", startTime);
        bodyParams.put("token", getToken());
        bodyParams.put("lastMsgGroupId",lastMsgGroupId);
        bodyParams.put("nextQuitGroupTime",nextQuitGroupTime);

        String preFix = getUrlPreFix();
        if(TextUtils.isEmpty(preFix)){
            Logger.e("url pre fix is null ");
            return null;
        }
        String url = preFix+"im-platform/msg/listGroupByPage.json";
        return HttpUtil.bytePost(url, headParams, bodyParams,getContext());
    }

    /**
     * Requests chosen messages of one group by ID list, placing the list in the body unchanged.
     * Null is returned only for an empty prefix; exceptions from HttpUtil are not caught.
     */
    public static byte[] pullMessageListByIds(String groupId,List<String> msgIds){

        HashMap<String,String> headParams = new HashMap<>();
        headParams.put("imUserId", String.valueOf(getImUid()));

        HashMap<String,Object> requestParams = new HashMap<>();
        requestParams.put("groupId", groupId);
        requestParams.put("msgIds", msgIds);
        requestParams.put("token", getToken());

        String preFix = getUrlPreFix();
        if(TextUtils.isEmpty(preFix)){
            Logger.e("url pre fix is null ");
            return null;
        }
        String url = preFix + "im-platform/msg/listMsgsByMsgIds.json";
        return HttpUtil.bytePost(url, headParams, requestParams,getContext());
    }

    /**
     * Same request shape as the message-ID pull but returns text through HttpUtil.post, and
     * returns "" rather than null when the prefix is empty.
     */
    public static String getGroupChatTypes(List<String> groupIds){
        HashMap<String,String> headParams = new HashMap<>();
        headParams.put("imUserId", String.valueOf(getImUid()));

        HashMap<String,Object> requestParams = new HashMap<>();
        requestParams.put("groupIds", groupIds);
        requestParams.put("token", getToken());

        String preFix = getUrlPreFix();
        if(TextUtils.isEmpty(preFix)){
            Logger.e("url pre fix is null ");
            return "";
        }
        String url = preFix + "im-platform/group/getGroupChatTypes.json";
        return HttpUtil.post(url, headParams, requestParams,getContext());
    }

    /**
     * Posts a single groupId with the token in the body and imUserId in the string map, and
     * returns raw bytes, or null on an empty prefix.
     */
    public static byte[] getGroupInfo(String groupId){

        HashMap<String,String> headParams = new HashMap<>();
        headParams.put("imUserId", String.valueOf(getImUid()));

        HashMap<String,Object> requestParams = new HashMap<>();
        requestParams.put("groupId", groupId);
        requestParams.put("token", getToken());

        String preFix = getUrlPreFix();
        if(TextUtils.isEmpty(preFix)){
            Logger.e("url pre fix is null ");
            return null;
        }

        String url = preFix + "im-platform/group/getGroupInfo.json";
        return HttpUtil.bytePost(url, headParams, requestParams,getContext());
    }

    /**
     * Pulls a group's offline messages in pages, with groupId and token joining imUserId in the
     * string map while msgSeqId and pageSize form the body. An exception is logged and turned into
     * null, the same result as an empty prefix.
     */
    public static byte[] pullMessageOfflineMsg(String groupId,long msgSeqId,int pageSize){
        HashMap<String,String> headParams = new HashMap<>();
        headParams.put("imUserId", String.valueOf(getImUid()));
        headParams.put("groupId",groupId);
        headParams.put("token",getToken());

        // Despite its name, this map is passed as the body argument of bytePost.
        Map<String,Object> urlParams = new HashMap<>();
        urlParams.put("msgSeqId",msgSeqId);
        urlParams.put("pageSize",pageSize);

        String preFix = getUrlPreFix();
        if(TextUtils.isEmpty(preFix)){
            Logger.e("url pre fix is null ");
            return null;
        }

        String url = preFix + "im-platform/msg/pullMsg.json";
        try {
            return HttpUtil.bytePost(url,headParams,urlParams,getContext());
        } catch (Exception e) {
            Logger.e("pullMessageOfflineMsg exception e: ",e);
            return null;
        }
    }

    /**
     * 消息屏蔽设置
     * @param groupId 需要屏蔽的groupId
     */
    public static boolean settingMsgBlocked(String groupId,int type,int isBlocked){
        // Returns true only when the response code is 0. The type and isBlocked ints are sent
        // unchanged with no range check. On an exception the stack trace is printed, only the
        // message text goes to the server log, and false is returned.
        boolean result = false;
        String token = getToken();
        long userId = getImUid();
        String prefix = getUrlPreFix();
        if(TextUtils.isEmpty(prefix)){
            Logger.e("url pre fix is null ");
            return result;
        }
        String url = prefix + "im-platform/blocked/msgBlocked.json";

        Map<String, String> params = new HashMap<String, String>();
        params.put("imUserId",""+userId);
        params.put("token",token);
        Map<String, Object> paramsBody = new HashMap<String, Object>();
        paramsBody.put("groupId",groupId);
        paramsBody.put("isMsgBlocked",isBlocked);
        paramsBody.put("type",type);
        try {
            String strResult = HttpUtil.post(url, params,paramsBody,getContext());
            Logger.d("IMBinder settingMsgBlocked result:"+strResult);
            if(!TextUtils.isEmpty(strResult)){
                JSONObject rspJson = JSON.parseObject(strResult);
                if(rspJson.getIntValue("code") == 0){
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.eToServer("settingMsgBlocked error:"+e.getMessage());
        }

        return result;
    }

    /**
     * Each validation failure is reported through listener.transferFailed with code -1 and returns
     * before any request; a null listener just skips the report. The checks run in this order:
     * context, message, an attachUrl that names an existing file, and a configured file server
     * URL.
     */
    public static void toUpLoadFile(Context context, XMessage message, HttpListener listener){
        if(context == null){
            Logger.e(" upload attach file param error  context is null");
            if (listener != null) {
                listener.transferFailed(-1,"context is null");
            }
            return ;
        }
        if(message == null){
            Logger.e(" upload attach file param error  message is null");
            if (listener != null) {
                listener.transferFailed(-1,"message is null");
            }
            return ;
        }
        String attachUrl = message.getAttachUrl();
        if(TextUtils.isEmpty(attachUrl) || !new File(attachUrl).exists()){
            Logger.e(" upload attach file param error  attachUrl is null or file is not exist");
            if (listener != null) {
                listener.transferFailed(-1,"attach file is not exist");
            }
            return ;
        }

        String StringUrl ;
        // Uses the common file server URL from PreferenceCache rather than the IM URL prefix used
        // by the other calls.
        String urlPrefix = PreferenceCache.getInstance().getCommonFileServerUrl();
        if(TextUtils.isEmpty(urlPrefix)){
            Logger.e(" upload attach file param error  uploadHostUrl is null");
            if (listener != null) {
                listener.transferFailed(-1,"server url is null");
            }
            return;
        }
        String uploadHostUrl =  urlPrefix + "/im-upload";

        // upload servlet chosen by message type
        switch (message.getMsgType()){
            case 2:
                StringUrl = "/VoiceUploadServlet.do";
                break;
            case 3:
            case 5:
                StringUrl = "/ImageUploadServlet.do";
                break;
            case 4:
                StringUrl = "/VedioUploadServlet.do";

                break;
            case 70:
                StringUrl = "/ErrorMsgUploadServlet.do";
                break;
            default:
                StringUrl =  null;
                break;

        }

        Map<String,Object> params = new HashMap<>();
        // One timestamp feeds both the currentTime parameter and the key, so the two values always
        // match within a request.
        long currentTime = System.currentTimeMillis();
        params.put("uid", getImUid());
        params.put("currentTime",currentTime);
        params.put("appId", getAppID());
        // The key is the MD5 of appId, uid and currentTime joined as strings in that order; e.g.
        // appId "a", uid 7 and time 1000 give the input "a71000".
        String key = Utils.md5(getAppID()+getImUid()+currentTime);
        params.put("key", key);
        params.put("traceId",Utils.getPBTraceId());
        // The file is sent under the form field "file". This method returns nothing, so the caller
        // learns the outcome only through the listener handed to HttpUtil.
        HttpUtil.upload(uploadHostUrl+StringUrl,params,"file", listener,new File(attachUrl),context);
    }

    /**
     * Posts lastPullTime and pageSize as the body, with imUserId and token in the string map. The
     * prefix check sits inside the try, so an empty prefix and any exception both yield null.
     */
    public static byte[] getOfflineNoticeMsg(long lastPullTime,final int pageSize){

        Map<String,Object> urlParams = new HashMap<>();
        urlParams.put("time", lastPullTime);
        urlParams.put("pageSize", pageSize);

        HashMap<String,String> headParams = new HashMap<>();
        headParams.put("imUserId", String.valueOf(getImUid()));
        headParams.put("token", getToken());
        try {
            String preFix = getUrlPreFix();
            if(TextUtils.isEmpty(preFix)){
                Logger.e("url pre fix is null ");
                return null;
            }
            String url = preFix + "im-platform/msg/pullOfflineNoticeMsg.json";
            return HttpUtil.bytePost(url,headParams,urlParams,getContext());
        } catch (Exception e) {
            Logger.e("getOfflineNoticeMsg exception e: ",e);
            return null;
        }
    }

    /**
     * Thin pass-through to HttpUtil.download that reads no cached login data. An IOException is
     * logged and mapped to false; other exceptions are not caught here.
     */
    public static boolean download(String url,File saveFile,HttpListener listener,Context context){
        try {
            return HttpUtil.download(url, saveFile, listener,context);
        } catch (IOException e) {
            Logger.e("download error : ",e);
        }
        return false;
    }

    /**
     * Every field, including the token under the key "scn", goes in the body with no string map.
     * lastMeihaoId is sent as given, null included.
     */
    public static byte[] pullSubConversationListByPage(String lastMeihaoId){

        HashMap<String,Object> bodyParams = new HashMap<>();
        bodyParams.put("appId", getAppID());
        bodyParams.put("scn", getToken());
        bodyParams.put("imUserId", getImUid());
        bodyParams.put("lastMeihaoId",lastMeihaoId);

        String preFix = getUrlPreFix();
        if(TextUtils.isEmpty(preFix)){
            Logger.e("url pre fix is null ");
            return null;
        }
        String url = preFix + "im-platform/meihaoMsg/listMeihaoMsgPage.json";
        return HttpUtil.bytePost(url, null, bodyParams,getContext());
    }

    /**
     * The meihao argument is sent as "groupId", alongside msgSeqId, pageSize and sourceType, all
     * in the body. There is no try block, so exceptions reach the caller.
     */
    public static byte[] pullMeiHaoMsg(String meihao,long msgSeqId,int sourceType,int pageSize){
        HashMap<String,Object> urlParams = new HashMap<>();
        urlParams.put("appId",getAppID());
        urlParams.put("scn",getToken());
        urlParams.put("imUserId", getImUid());
        urlParams.put("groupId",meihao);
        urlParams.put("msgSeqId",msgSeqId);
        urlParams.put("pageSize",pageSize);
        urlParams.put("sourceType",sourceType);

        String preFix = getUrlPreFix();
        if(TextUtils.isEmpty(preFix)){
            Logger.e("url pre fix is null ");
            return null;
        }

        String url = preFix + "im-platform/meihaoMsg/pullMeihaoMsg.json";
        return HttpUtil.bytePost(url, null, urlParams,getContext());
    }

    /**
     * Sends the same appId, scn and imUserId body as the meihao pulls, with meihao as "groupId",
     * and returns raw bytes or null on an empty prefix.
     */
    public static byte[] getMeiHaoInfo(String meihao){
        HashMap<String,Object> urlParams = new HashMap<>();
        urlParams.put("appId",getAppID());
        urlParams.put("scn",getToken());
        urlParams.put("imUserId", getImUid());
        urlParams.put("groupId",meihao);

        String preFix = getUrlPreFix();
        if(TextUtils.isEmpty(preFix)){
            Logger.e("url pre fix is null ");
            return null;
        }

        String url = preFix + "im-platform/meihaoMsg/getMeihaoInfo.json";
        return HttpUtil.bytePost(url, null, urlParams,getContext());
    }

    /**
     * Unlike the neighbouring calls, sends no token or "scn", only appId, imUserId and groupId in
     * the body.
     */
    public static byte[] getCustomerGroupInfo(String customerGroup){

        HashMap<String,Object> urlParams = new HashMap<>();
        urlParams.put("appId",getAppID());
        urlParams.put("imUserId", getImUid());
        urlParams.put("groupId",customerGroup);

        String preFix = getUrlPreFix();
        if(TextUtils.isEmpty(preFix)){
            Logger.e("url pre fix is null ");
            return null;
        }

        String url = preFix + "im-platform/customerMsg/getCustomInfo.json";
        return HttpUtil.bytePost(url, null, urlParams,getContext());
    }
    /**
     * Builds the same body as the meihao page pull, but the caller's cursor value goes under
     * "lastGroupId" to a customer endpoint.
     */
    public static byte[] pullCusConversationListByPage(String lastCustomerGroupId){

        HashMap<String,Object> bodyParams = new HashMap<>();
        bodyParams.put("appId", getAppID());
        bodyParams.put("scn", getToken());
        bodyParams.put("imUserId", getImUid());
        bodyParams.put("lastGroupId",lastCustomerGroupId);

        String preFix = getUrlPreFix();
        if(TextUtils.isEmpty(preFix)){
            Logger.e("url pre fix is null ");
            return null;
        }
        String url = preFix + "im-platform/customerMsg/listCustomerGroupPage.json";
        return HttpUtil.bytePost(url, null, bodyParams,getContext());
    }

    /**
     * tag is sent as "channelId" and msgSeqId as "seqId", and both the time and the sequence ID
     * are included with pageSize. Null is returned only for an empty prefix.
     */
    public static byte[] pullCustomerMsg(String customerGroup,String tag,long msgSeqId,long time,int pageSize){
        HashMap<String,Object> urlParams = new HashMap<>();
        urlParams.put("appId",getAppID());
        urlParams.put("scn",getToken());
        urlParams.put("imUserId", getImUid());
        urlParams.put("groupId",customerGroup);
        urlParams.put("channelId",tag);
        urlParams.put("seqId",msgSeqId);
        urlParams.put("time",time);
        urlParams.put("pageSize",pageSize);

        String preFix = getUrlPreFix();
        if(TextUtils.isEmpty(preFix)){
            Logger.e("url pre fix is null ");
            return null;
        }

        String url = preFix + "im-platform/customerMsg/pullCustomerMsg.json";
        return HttpUtil.bytePost(url, null, urlParams,getContext());
    }


    /**
     * The token parameter here is the push token, sent in the body as "pushToken". It is separate
     * from the session token that getToken places in the string map. deviceType is sent as
     * "manufacture". Returns the raw response, or null on an empty prefix or an exception.
     */
    public static String postPushToken(String token,int deviceType,String osVersion){
        String prefix = getUrlPreFix();
        if(TextUtils.isEmpty(prefix)){
            Logger.e("url pre fix is null ");
            return null;
        }
        String url = prefix + "im-platform/token/pushAndroidToken.json";

        Map<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("appId",getAppID());
        urlParams.put("imUserId",String.valueOf(getImUid()));
        urlParams.put("token",getToken());
        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("pushToken",token);
        parmas.put("manufacture",deviceType);
        parmas.put("osVersion",osVersion);
        try {
            return HttpUtil.post(url, urlParams,parmas,getContext());
        } catch (Exception e) {
            Logger.e("postPushToken result error:",e);
            return null;
        }
    }
}
