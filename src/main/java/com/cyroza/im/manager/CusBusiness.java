/*
 * Fetches customer-service conversations and their offline messages over HTTP, decoding each
 * response as a protobuf UserData whose extra field carries a JSON object with a numeric "code"
 * that decides success. pullCusOffLineData drives the conversation sync:
 * getCusConversationListByPage walks the server's pages recursively, and each page is pushed to
 * Sender.onMessage as soon as it is decoded. The collected list then goes to OffLineHandler, and
 * received sequence ids are acknowledged. Separately, pullCusMsgByGroupId splits a sequence-id
 * range into pages of 50, stores each message through DataBaseDao and reports each page to a
 * callback.
 */
package com.cyroza.im.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyroza.im.cache.PreferenceCache;
import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.data.CusDataType;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.db.dao.DataBaseDao;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.CusConversation;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.inner.XData;
import com.cyroza.im.model.listener.IMCallBack;
import com.cyroza.im.net.http.ApiBaseHttpUtils;
import com.cyroza.im.protobuf.common.ProtoIM;
import com.cyroza.im.protobuf.customer.CusUnPacketFactory;
import com.cyroza.im.utils.im.OffLineHandler;

import java.util.ArrayList;
import java.util.List;

public class CusBusiness {

    private static Context getContext(){
        return IMManager.getManager().getAppContext();
    }

    /**
     * Returns only the first conversation decoded for one customer PID, or null on an empty PID, a
     * null response, a non-zero or absent code, an empty list or any exception.
     */
    public static CusConversation getCusConversationInfo(String customerPID) {
        if(TextUtils.isEmpty(customerPID)){
            return null;
        }
        byte[] result = ApiBaseHttpUtils.getCustomerGroupInfo(customerPID);
        if(result == null){
            return null;
        }
        try{
            ProtoIM.UserData data = ProtoIM.UserData.parseFrom(result);
            if(data == null){
                return null;
            }
            // The JSON in extra holds the status code. The conversation list itself is unpacked
            // from the protobuf data by CusUnPacketFactory below.
            JSONObject jb = JSON.parseObject(data.getExtra());
            if(jb != null){
                Integer code = jb.getInteger("code");
                if(code == null){
                    return null;
                }
                if(code.intValue() == 0){
                    /** 请求客服会话 成功 */
                    RemoteData remoteData = CusUnPacketFactory.getCusConversationList(null, data, PreferenceCache.
                            getInstance().getImUid(), IMManager.getManager().getLoadFileUrl(), getContext());
                    // The unpacked RemoteData carries the conversations as a JSON array string,
                    // turned here into CusConversation objects.
                    List<CusConversation> list = JSON.parseArray(remoteData.getData(),
                            CusConversation.class);
                    if ((list != null) && (list.size() > 0)) {
                        CusConversation conversation = list.get(0);
                        return conversation;
                    }
                    return null;
                }else{
                    // Codes are collapsed to two values: -2 stays -2 and every other non-zero code
                    // becomes -1. Here the result is only logged.
                    int error;
                    if(-1 == code.intValue()){
                        error= -1;
                    }else if(-2 == code.intValue()){
                        error = -2;
                    }else{
                        error = -1;
                    }
                    Logger.e("result code : " + error);
                    return null;
                }
            }
        }catch (Exception e){
            Logger.e(" exception ",e);
        }
        return null;
    }

    /**
     * 拉取所有客服离线消息
     */
    public static void pullCusOffLineData(){

        // The null callback means page errors are only logged. An empty list still flows on to the
        // handler and the acknowledgement.
        List<CusConversation> seccessList = getCusConversationListByPage(null);
        OffLineHandler.getInstance().handleCusConversationPuLLOffLineMsg(seccessList);
        /**
         * 拉取完消息后, 发送stkack
         */
        Sender.getSender().sendReceivedSeqId(seccessList);
    }

    /**
     * Starts paging from an empty group id and returns whatever pages were gathered. An exception
     * yields the list as built so far, possibly empty.
     */
    public static List<CusConversation> getCusConversationListByPage(IMCallBack callBack) {

        List<CusConversation> resultList = new ArrayList<>();
        try{
            Logger.e(" time test start ");
            long start = System.currentTimeMillis();
            resultList = localGetCusConversationListByPage("", callBack);
            Logger.e(" time test   http  end  " + (System.currentTimeMillis() - start));
            XData data = new XData();
            data.setKey("getcusgrptime");
            data.setType("7");
            String time = DataBaseDao.get().getData(data);
            if(time != null){
                TextUtils.isEmpty(time);
            }
        } catch (Exception e) {
            Logger.e(" exception e: ", e);
        }
        return resultList;
    }

    /**
     * Fetches one page starting after customerPID, an empty string for the first page, then
     * recurses while hasNextPage is 1. Each level appends the deeper pages after its own, so
     * results stay in server page order.
     */
    private static List<CusConversation> localGetCusConversationListByPage(final String customerPID, IMCallBack callBack) {
        List<CusConversation> resultList = new ArrayList<>();
        try {
            Logger.d(" start lastGroupId：" + customerPID);
            // A null response, an unparsable body or a missing JSON extra ends this branch with
            // the conversations collected so far at this level.
            byte[] result = ApiBaseHttpUtils.pullCusConversationListByPage(customerPID);
            Logger.d(" end ");
            if(result == null){
                return resultList;
            }

            ProtoIM.UserData data = ProtoIM.UserData.parseFrom(result);
            if(data == null){
                return resultList;
            }

            JSONObject jb = JSON.parseObject(data.getExtra());
            if(jb != null){

                int code = jb.getInteger("code");

                if(code == 0){
                    /** 请求客服会话 成功 */
                    RemoteData remoteData = CusUnPacketFactory.getCusConversationList(null, data, PreferenceCache.
                            getInstance().getImUid(), IMManager.getManager().getLoadFileUrl(), getContext());

                    /**
                     * 拉取完进行推送、
                     */
                    Sender.getSender().onMessage(remoteData);

                    // Sender.onMessage has already been given this page before it is parsed here,
                    // so listeners see pages one by one while the full list is still being built.
                    List<CusConversation> list = JSON.parseArray(remoteData.getData(),
                            CusConversation.class);
                    if ((list != null) && (list.size() >= 0)) {
                        resultList.addAll(list);
                    }

                    // Only the value 1 means another page. An absent or other value stops the
                    // recursion.
                    final int hasNextPage = jb.getIntValue("hasNextPage");
                    Logger.d(" has next page : " + hasNextPage + " result conversation size : " + resultList.size());
                    boolean hasNext;
                    if (hasNextPage == 1) {
                        hasNext = true;
                    } else {
                        hasNext = false;
                    }
                    if (hasNext) {
                        // The cursor for the next request is the lastGroupId the server returned.
                        // A missing value restarts with an empty cursor.
                        String lastMsgGroupId = jb.getString("lastGroupId");
                        if (TextUtils.isEmpty(lastMsgGroupId)) {
                            lastMsgGroupId = "";
                        }
                        Logger.d(" next response lastMsgGroupId：" + lastMsgGroupId);

                        List<CusConversation> tempList = localGetCusConversationListByPage(lastMsgGroupId,callBack);
                        if (tempList != null) {
                            resultList.addAll(tempList);
                        }

                    }

                    return resultList;
                }else{
                    /**
                     * 拉取客服会话异常
                     */
                    Logger.d("sub error code:" + code);
                    // Same code mapping as getCusConversationInfo. The callback gets Error(-1 or
                    // -2, 0), and the pages gathered so far are still returned.
                    int error;
                    if(-1 == code){
                        error= -1;
                    }else if(-2 == code){
                        error = -2;
                    }else{
                        error = -1;
                    }

                    if(callBack != null){
                        callBack.Error(error, 0);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(" exception e: ", e);
        }
        return resultList;
    }


    /**
     * 根据对应会话群组id分页获取客服离线消息
     */
    public static void pullOfflineCusMsgByGroupId(final String groupId, final String userId, final long lastMsgSeqId,
                                                  final long maxMsgSeqId, final long minMsgSeqId, final int status, final int subtractCount){

        // Adapts the paged pull to Sender. Each successful page is wrapped as a
        // CUS_OFFINE_MSG_LIST RemoteData, and failed pages are ignored.
        pullCusMsgByGroupId(groupId, userId, lastMsgSeqId, maxMsgSeqId, minMsgSeqId, status, subtractCount,
                new IMCallBack<List<XMessage>>() {
                    @Override
                    public void Complete(int code, List<XMessage> entity) {
                        if (entity == null) {
                            return;
                        }

                        RemoteData data = new RemoteData(CusDataType.ReceiveType.CUS_OFFINE_MSG_LIST);
                        data.setData(entity);
                        Sender.getSender().onMessage(data);
                    }

                    @Override
                    public void Error(int code, Object error) {

                    }
                });
    }

    /**
     * Pulls the messages with sequence ids between minMsgSeqId and maxMsgSeqId - subtractCount,
     * newest page first. The callback is invoked once per page, synchronously, with either
     * Complete or Error(-1, "").
     */
    public static void pullCusMsgByGroupId(String groupId, String userId, long lastMsgSeqId, long maxMsgSeqId, long minMsgSeqId,
                                           int status, int subtractCount, IMCallBack<List<XMessage>> callBack){
        if (groupId == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        /**
         * 根据对应会话群组id计算需要拉取总消息数
         */
        int count = (int) (maxMsgSeqId - minMsgSeqId - subtractCount);
        Logger.d("pullConversationList pull msg by group id : " + groupId + " count :" + count);
        // Nothing is requested when subtractCount leaves no gap, for example max 100, min 95,
        // subtract 5 gives count 0.
        if (count <= 0) {
            return;
        }
        /**
         * 根据对应会话群组id及拉取总消息数计算拉取次数及每次拉取条数
         */
        int pageSize = 50;
        // Example: max 230, min 100, subtract 10 gives count 120, so two full pages of 50 and a
        // final page of 20.
        int pullPageCount = count / pageSize;
        int lastCount = count % pageSize;
        // The paging cursor starts at the top of the range and moves down. In the example it is
        // 220, then 170, and 120 for the remainder.
        long minSeq = (maxMsgSeqId - subtractCount);
        boolean success;

        for (int i = 0; i < pullPageCount; i++) {
            // A failed page does not stop the loop, and the cursor still moves down, so later
            // pages are still attempted.
            List<XMessage> resutList = pullCusMsgOfflineMsg(groupId, userId, lastMsgSeqId, minSeq, status, pageSize);
            if(resutList != null){
                success = true;
            } else {
                success = false;
            }
            if (callBack != null) {
                if (success) {
                    callBack.Complete(0, resutList);
                } else {
                    callBack.Error(-1, "");
                }
            }
            minSeq -= pageSize;
        }


        // The remainder page uses the cursor left by the loop, or the starting cursor when count
        // is under 50.
        if (lastCount > 0) {
            List<XMessage> resutList = pullCusMsgOfflineMsg(groupId, userId, lastMsgSeqId, minSeq, status, lastCount);
            if(resutList != null){
                success = true;
            } else {
                success = false;
            }
            if (callBack != null) {
                if (success) {
                    callBack.Complete(0, resutList);
                } else {
                    callBack.Error(-1, "");
                }
            }

        }

    }



    /**
     * Returns null on any failure. Otherwise it returns only the messages for which
     * saveOrUpdateMessage returned 0, which can be an empty list.
     */
    private static List<XMessage> pullCusMsgOfflineMsg(String groupId, String userId, long lastMsgSeqId, long minMsgSeqId,
                                                       long status, int pageSize){

        byte[] result = null;
        try{
            // The minMsgSeqId argument here is the caller's moving cursor, not the lower bound of
            // the range.
            result = ApiBaseHttpUtils.pullCustomerMsg(groupId, userId, minMsgSeqId, status, pageSize);
            if(result == null){
                return null;
            }

            ProtoIM.UserData data = ProtoIM.UserData.parseFrom(result);
            if(data == null){
                return null;
            }

            List<XMessage> msgList = CusUnPacketFactory.getPageOffLineMessage(data, PreferenceCache.getInstance().getImUid(),IMManager.getManager().getLoadFileUrl(),
                    IMManager.getManager().getAppContext());
            if(msgList == null){
                return null;
            }

            List<XMessage> saveList = new ArrayList<>();

            for(XMessage msg : msgList) {
                // Unread messages at or below lastMsgSeqId are stored as read, before saving, so
                // the stored status reflects what the user has already seen.
                if(msg.getStatus() == IMConstants.Message.Status.STATUS_UNREAD && msg.getMsgSeqId() <= lastMsgSeqId) {
                    msg.setStatus(IMConstants.Message.Status.STATUS_HASREAD);
                }
                long id = DataBaseDao.get().saveOrUpdateMessage(msg);
                if(id == 0){
                    saveList.add(msg);
                }
            }

            Logger.d("CusBusiness 获取离线消息成功:groupId  :" + groupId + " beginSeqId:" + minMsgSeqId + ": msgSize:" + msgList.size() + " resultList : " + saveList.size());

            return saveList;
        }catch(Exception e){
            Logger.e(" CusBusiness pullMessageOfflineMsg exception e: ", e);
            // On failure the raw response bytes are logged as text to show what the server sent.
            if(result != null){
                Logger.e(" CusBusiness pullMessageOfflineMsg error code:" + new String(result));
            }
        }
        return null;
    }




}
