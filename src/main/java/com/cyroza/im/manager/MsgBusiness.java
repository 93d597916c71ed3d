/*
 * Keeps the IM client in step with the server over HTTP: it pulls the conversation list page by
 * page, fetches offline group messages and system notices, syncs the top and blocked state of
 * conversations, fetches the server addresses and uploads pending top and shield changes.
 * pullConversationList is the main path. On a background thread it asks for conversations changed
 * since the stored "getgrptime" value and hands each page to Sender. It then refreshes top and
 * blocked state for cached conversations the server did not return, pulls offline data, refreshes
 * MemoryCacheManager, stores the new fetch time and acknowledges the received sequence ids.
 * Replies come either as protobuf UserData whose extra field holds a JSON object, or as a plain
 * JSON string; in both a "code" of 0 means success. Shared state lives in DataBaseDao,
 * PreferenceCache and MemoryCacheManager, not in this object.
 */
package com.cyroza.im.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyroza.im.IMServiceProxy;
import com.cyroza.im.cache.PreferenceCache;
import com.cyroza.im.constants.ActionEnum;
import com.cyroza.im.constants.ConnectState;
import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.data.ReceiveType;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.db.dao.DataBaseDao;
import com.cyroza.im.manager.cache.MemoryCacheManager;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.CommonConversation;
import com.cyroza.im.model.entity.Conversation;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.inner.XData;
import com.cyroza.im.model.inner.XLog;
import com.cyroza.im.model.inner.XResult;
import com.cyroza.im.model.inner.http.ResponseGetGroupChatTypeBean;
import com.cyroza.im.model.inner.http.ResponseUpdateTopResult;
import com.cyroza.im.model.listener.HttpListener;
import com.cyroza.im.model.listener.IMCallBack;
import com.cyroza.im.net.http.ApiBaseHttpUtils;
import com.cyroza.im.protobuf.common.ProtoIM;
import com.cyroza.im.protobuf.common.UnpackFactory;
import com.cyroza.im.thread.XExecutorFactory;
import com.cyroza.im.utils.im.OffLineHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MsgBusiness {

    public final static String TAG = MsgBusiness.class.getSimpleName();

    /**
     * Always 0. It is the starting nextQuitGroupTime for the first conversation page and the
     * starting lastMsgTime for the first page of system notices.
     */
    private final int defaultSize = 0;

    /**
     * Application context taken from IMManager when the instance is built. It is handed to
     * UnpackFactory when replies are unpacked.
     */
    private Context context;

    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile MsgBusiness mInstance;

    /**
     * IMManager's app context is read only here, so a later change there is not seen by an
     * existing instance.
     */
    public MsgBusiness() {
        context = IMManager.getManager().getAppContext();
    }

    /**
     * The unlocked null check keeps later calls cheap. The second check inside the class lock
     * stops two threads that both saw null from building two instances.
     */
    public static MsgBusiness getInstance() {
        if (mInstance == null)
            synchronized (MsgBusiness.class) {
                if (mInstance == null) {
                    mInstance = new MsgBusiness();
                }
            }
        return mInstance;
    }

    /**
     * 后台拉取会话列表，更新置顶和屏蔽状态，并补偿拉取离线消息，结果通过回调返回
     */

    public void pullConversationList(IMCallBack callBack) {
        // Everything below runs on the cached background executor, so the callback and all
        // listener events fire on that thread, not the caller's.
        XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first CONNECT event carries CONNECT_FETCH to signal that fetching is
                    // under way; the finally block always replaces it with a success or failure
                    // state.
                    XResult remoteResult = new XResult(ConnectState.CONNECT_FETCH.ordinal(),0);
                    int pageSize = 0;
                    // A one-time batch update of group chat types is gated by a stored row looked
                    // up with the marker name and version 6 as a string. If the row is missing,
                    // updateGroupValue stays "" and the batch runs.
                    int updateGroupChatTypeVersion = 6;
                    XData updateGroupVersionData = DataBaseDao.get().getData(
                            "batch_update_group_chat_type", updateGroupChatTypeVersion + "");
                    String updateGroupValue = "";
                    if (updateGroupVersionData != null) {
                        updateGroupValue = updateGroupVersionData.getValue();
                    }

                    if (!TextUtils.equals(updateGroupValue, "batch_update_group_chat_type")) {
                        IMCommonUtils.batchUpdateGroupChatTypes();
                    }

                    // 补全更新缓存中所有的型群信息
                    Map<String, Conversation> commonConversationMap = new HashMap<String, Conversation>();
                    // Every cached classified conversation is indexed by group id. A duplicate
                    // group id keeps the last conversation seen.
                    for (Conversation conversation : MemoryCacheManager.getInstance()
                            .getAllClassifyConversationList()) {
                        commonConversationMap.put(conversation.getGroupId(), conversation);
                    }
                    // 获取到消息对象
                    List<CommonConversation> earchlistMsg = MsgBusiness.this.getConversationListByPage(null);
                    List<CommonConversation> list = earchlistMsg;
                    if (null == list) {
                        list = new ArrayList<CommonConversation>();
                    }

                    // pageSize is the number of conversations returned across all pages, not a
                    // page count, and it is what the callback receives on success.
                    pageSize = list.size();
                    Logger.e(" pullConversationList listGroup size is " + pageSize);
                    for (CommonConversation commonConversation : list) {
                        Logger.e("pullConversationList : groupId " + commonConversation.getGroupId() + "max seqId " + commonConversation.getMaxSeq() + " readSeqId : " + commonConversation.getReadSeq());
                        // Removing every id the server returned leaves only cached conversations
                        // the server did not send back. Example: cache holds A, B and C and the
                        // server returns B, so A and C get their top and blocked state refreshed
                        // in the next step.
                        commonConversationMap.remove(commonConversation.getGroupId());
                    }

                    // 更新本地置顶和屏蔽状态
                    if (!commonConversationMap.isEmpty()) {
                        ArrayList<Conversation> commonConversations = new ArrayList<>();
                        commonConversations.addAll(commonConversationMap.values());
                        updateGroupTopAndBlocked(commonConversations);
                    }

                    // 刷新数据库缓存数据, 触发界面改变
                    if (!list.isEmpty()) {
                        // CONNECT is re-fired with the fetch state only when the server returned
                        // something, which lets listeners reload from the database.
                        Sender.getSender().fireOnMessageListener(ReceiveType.CONNECT,
                                JSON.toJSONString(remoteResult));
                    }

                    // 补偿拉取离线消息
                    long time1 = System.currentTimeMillis();
                    // Offline messages are fetched only for the conversations the server returned
                    // in this pull.
                    OffLineHandler.getInstance().handleCommonConversationPuLLOffLineMsg(list);
                    Logger.e("pullConversationList time test pull off line msg time  " + (System.currentTimeMillis() - time1));

                    // 拉取 SubBusiness 和客服离线数据
                    SubBusiness.pullSubOffLineData();
                    CusBusiness.pullCusOffLineData();

                    // 拉取离线系统消息
                    getOfflineNoticeMsg(defaultSize);

                    Logger.d("pullConversationList fireConversationListChangeListener begin");
                    // Read counts are recomputed before the change event, so listeners see totals
                    // that include the offline messages just stored.
                    MemoryCacheManager.getInstance().refreshAllReadNum();
                    MemoryCacheManager.getInstance().fireAllConversationChange();
                    Logger.d("pullConversationList fireConversationListChangeListener end");

                    // The server time is stored as "getgrptime" only when something came back. The
                    // next pull then asks only for changes since now, while an empty pull leaves
                    // the old cursor in place.
                    if (list.size() > 0) {
                        long mLastFetchTime = PreferenceCache.getInstance()
                                .getIMServerCurrentTime();
                        XData serverData = new XData();
                        serverData.setKey("getgrptime");
                        serverData.setValue(String.valueOf(mLastFetchTime));
                        serverData.setType("0");
                        Logger.d("save lastFetchTime GetGrpTime:" + mLastFetchTime);
                        DataBaseDao.get().saveOrUpdateData(serverData);
                    }

                    // 通知服务器会话列表已经接收完毕
                    Sender.getSender().sendReceivedSeqId(list);

                    if (callBack != null) {
                        callBack.Complete(0, pageSize);
                    }

                    // PULL_OFFLINE_MESSAGE_OVER fires only on the success path, after the
                    // callback. An exception skips it and reaches only the error callback.
                    remoteResult = new XResult(0,0);
                    Sender.getSender().fireOnMessageListener(
                            ReceiveType.PULL_OFFLINE_MESSAGE_OVER,
                            JSON.toJSONString(remoteResult));

                } catch (Exception e) {
                    // Any exception thrown above lands here and is reported as code -1 with the
                    // exception message.
                    Logger.e("pullConversationList", e);
                    if (callBack != null) {
                        callBack.Error(-1, e.getMessage());
                    }
                } finally {
                    // The finally block always sends a last CONNECT event with CONNECT_SUCCESS or
                    // CONNECT_FAILED, chosen by the live connection state rather than by whether
                    // the pull succeeded.
                    int connectionState;
                    if (IMManager.getManager().isConnected()) {
                        connectionState = ConnectState.CONNECT_SUCCESS.ordinal();
                    } else {
                        connectionState = ConnectState.CONNECT_FAILED.ordinal();
                    }
                    Logger.d("pullConversationList end ConnectState:" + connectionState);
                    XResult remoteResult = new XResult(connectionState,0);
                    Sender.getSender().fireOnMessageListener(ReceiveType.CONNECT,
                            JSON.toJSONString(remoteResult));
                }
            }
        });
    }

    /**
     * 通过登陆拉取会话列表
     *
     * @param callBack
     */
    @SuppressWarnings("unused")
    private List<CommonConversation> getConversationListByPost(IMCallBack callBack) {
        // Fetches the whole changed conversation list in one POST, then unpacks it and passes it
        // to Sender. It returns an empty list on a null reply, a non-zero code or an exception.
        List<CommonConversation> list = new ArrayList<CommonConversation>();

        String lastFetchTime;
        {
            XData xData = new XData();
            xData.setKey("getgrptime");
            xData.setType("0");
            // The stored "getgrptime" is the incremental cursor; no stored value means a first,
            // full pull with time 0.
            lastFetchTime = DataBaseDao.get().getData(xData);
            Logger.d("lastFetchTime---" + lastFetchTime + "TextUtils.isEmpty(lastFetchTime)"
                    + TextUtils.isEmpty(lastFetchTime));
        }

        long last_fetch_time = 0;
        if (!TextUtils.isEmpty(lastFetchTime)) {
            // The value is parsed outside the try block, so a stored value that is not a number
            // throws to the caller instead of being logged.
            last_fetch_time = Long.parseLong(lastFetchTime);
        }

        try {
            Logger.e("pullConversationList time test start ");
            long time1 = System.currentTimeMillis();
            byte[] groupRequest = ApiBaseHttpUtils.pullConversationListByPost(last_fetch_time);
            Logger.e("pullConversationList time test   http  end  " + (System.currentTimeMillis() - time1));

            long time2 = System.currentTimeMillis();
            if (groupRequest != null) {
                ProtoIM.UserData pbResponse = ProtoIM.UserData.parseFrom(groupRequest);
                if (pbResponse != null) {
                    JSONObject resultObj = JSON.parseObject(pbResponse.getExtra());
                    // 过滤错误异常
                    if (resultObj != null) {
                        // getInteger returns an Integer. A missing "code" fails on unboxing and
                        // lands in the catch block, which returns the empty list.
                        int errorCode = resultObj.getInteger("code");
                        if (errorCode != 0) {
                            Logger.d("pullConversationList" + " error code:" + errorCode);
                            int returnCode = -1;
                            // Only -2 is passed through to the callback; every other non-zero
                            // server code becomes -1.
                            if (-2 == errorCode) {
                                returnCode = -2;
                            }
                            if (callBack != null) {
                                callBack.Error(returnCode, 0);
                            }
                            return list;
                        }
                    }
                    RemoteData remoteData = UnpackFactory.getGroupConversationList(null, pbResponse,
                            PreferenceCache.getInstance().getImUid(),
                            IMManager.getManager().getLoadFileUrl(), context);
                    Logger.e("pullConversationList time test  conversation up pack hand  end  " + (System.currentTimeMillis() - time2));

                    long time3 = System.currentTimeMillis();
                    // Sender gets the unpacked data before the list is parsed, so listeners see
                    // the conversations even if parsing the JSON array later fails.
                    Sender.getSender().onMessage(remoteData);
                    Logger.e("pullConversationList time test conversation  on message hand  end  " + (System.currentTimeMillis() - time3));

                    list = JSON.parseArray(remoteData.getData(), CommonConversation.class);
                }
            }

            // On a first pull (no stored fetch time) the initial sequence numbers of all returned
            // conversations are sent to the server.
            if (lastFetchTime == null || TextUtils.isEmpty(lastFetchTime)) {
                Sender.getSender().sendInitSeq(list);
            }
        } catch (Exception e) {
            Logger.e("pullConversationList exception e: " , e);
        }
        return list;
    }

    /**
     * 通过接口参数分页拉取组会话列表
     *
     * @param callBack
     */
    @SuppressWarnings("unused")
    private List<CommonConversation> getConversationListByPage(IMCallBack callBack) {
        // Builds the changed conversation list from the paged endpoint, starting from the stored
        // fetch time. Errors are logged and whatever list was gathered is returned.
        List<CommonConversation> list = new ArrayList<CommonConversation>();

        String lastFetchTime;
        {
            XData xData = new XData();
            xData.setKey("getgrptime");
            xData.setType("0");
            lastFetchTime = DataBaseDao.get().getData(xData);
            Logger.d("lastFetchTime---" + lastFetchTime + "TextUtils.isEmpty(lastFetchTime)"
                    + TextUtils.isEmpty(lastFetchTime));
        }

        long last_fetch_time = 0;
        if (!TextUtils.isEmpty(lastFetchTime)) {
            last_fetch_time = Long.parseLong(lastFetchTime);
        }

        try {
            Logger.e("pullConversationList time test start ");
            long time1 = System.currentTimeMillis();

            // The first page starts with an empty lastMsgGroupId and a nextQuitGroupTime of 0;
            // later pages use the cursors the server returns.
            list = localGetConversationListByPage(last_fetch_time, "", defaultSize, callBack);

            Logger.e("pullConversationList time test   http  end  " + (System.currentTimeMillis() - time1));

            // On a first pull each conversation's initSeq is set to its readSeq before the list is
            // sent, so the server starts counting from what has already been read.
            if (lastFetchTime == null || TextUtils.isEmpty(lastFetchTime)) {
                for(CommonConversation conversation : list)
                    conversation.setInitSeq(conversation.getReadSeq());
                Sender.getSender().sendInitSeq(list);
            }
        } catch (Exception e) {
            Logger.e("pullConversationList exception e: " , e);
        }
        return list;
    }

    /**
     * 拉取分页会话列表，递归拉
     */
    private List<CommonConversation> localGetConversationListByPage(long lastFetchTime, String lastMsgGroupId,
                                                                    long nextQuitGroupTime, IMCallBack callBack) {
        // Fetches one page and calls itself for the next page, so the recursion goes as deep as
        // there are pages. Each page is passed to Sender before the next page is asked for, and
        // the returned list is this page followed by all later pages.
        List<CommonConversation> result = new ArrayList<>();
        try {
            Logger.d("localGetConversationListByPage start lastMsgGroupId：" + lastMsgGroupId + " nextQuitGroupTime: " + nextQuitGroupTime);
            byte[] pbResponse = ApiBaseHttpUtils.pullConversationListByPage(lastFetchTime,lastMsgGroupId,nextQuitGroupTime);
            Logger.d("localGetConversationListByPage end ");
            if (pbResponse != null) {
                ProtoIM.UserData pbResponseData = ProtoIM.UserData.parseFrom(pbResponse);
                // A null reply, a null parsed message or a missing JSON extra all return an empty
                // list without calling the callback.
                if (pbResponseData == null) {
                    return result;
                }

                JSONObject resultObj = JSON.parseObject(pbResponseData.getExtra());
                // 过滤错误异常
                if (resultObj != null) {
                    // A missing "code" throws on unboxing; the catch block then returns whatever
                    // this call had already gathered.
                    int errorCode = resultObj.getInteger("code");

                    if (errorCode == 0) {
                        RemoteData remoteData = UnpackFactory.getGroupConversationList(null, pbResponseData,
                                PreferenceCache.getInstance().getImUid(),
                                IMManager.getManager().getLoadFileUrl(), context);
                        Sender.getSender().onMessage(remoteData);
                        List<CommonConversation> list = JSON.parseArray(remoteData.getData(), CommonConversation.class);
                        // The size test always holds, so only a null parse result is skipped.
                        if (null != list && list.size() >= 0) {
                            result.addAll(list);
                        }
                        // getIntValue reads a missing flag as 0, so paging stops unless the server
                        // sends exactly 1.
                        int hasNextPage = resultObj.getIntValue("hasNextPage");
                        Logger.d("localGetConversationListByPage has next page : " + hasNextPage + " result conversation size : " + result.size());

                        if (hasNextPage != 1)
                            return result;

                        String nextLastMsgGroupId = resultObj.getString("lastMsgGroupId");
                        long newNextQuitGroupTime = resultObj.getLongValue("nextQuitGroupTime");

                        // Cursors are normalised before the next request: a null or empty group id
                        // becomes "" and a negative quit time becomes 0. Example: a page with
                        // hasNextPage 1, lastMsgGroupId "g9" and nextQuitGroupTime -5 leads to a
                        // request for ("g9", 0).
                        nextLastMsgGroupId = TextUtils.isEmpty(nextLastMsgGroupId) ? "" : nextLastMsgGroupId;
                        newNextQuitGroupTime = newNextQuitGroupTime >= 0 ? newNextQuitGroupTime : 0;
                        Logger.d("localGetConversationListByPage next response lastMsgGroupId：" + nextLastMsgGroupId + " newNextQuitGroupTime: " + newNextQuitGroupTime);

                        // If a later page fails, it returns an empty list, so the pages already
                        // gathered are kept and the error reaches the callback from the failing
                        // level.
                        list = localGetConversationListByPage(lastFetchTime, nextLastMsgGroupId, newNextQuitGroupTime, callBack);
                        if (null != list && list.size() >= 0) {
                            result.addAll(list);
                        }

                    } else {
                        Logger.d("pullConversationList" + " error code:" + errorCode);
                        int returnCode = -1;
                        // Same mapping as the POST variant: -2 is kept and any other non-zero code
                        // is reported as -1.
                        if (-2 == errorCode) {
                            returnCode = -2;
                        }
                        if (callBack != null) {
                            callBack.Error(returnCode, 0);
                        }
                        return result;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("localGetConversationListByPage exception e: " , e);
        }
        return result;
    }

    /**
     * 通过Id列表 获取消息对象集合
     *
     */
    public List<XMessage> getMessagesByIds(String groupId,List<String> msgIdList) {
        // Fetches the listed messages of one group synchronously on the caller's thread. The
        // result is null for an empty group id, an empty or null id list, a null reply, a non-zero
        // or missing code, or an exception.
        if(TextUtils.isEmpty(groupId))
            return null;

        List<XMessage> result = null;
        if(msgIdList != null && !msgIdList.isEmpty()){
            try {
                byte[] response = ApiBaseHttpUtils.pullMessageListByIds(groupId, msgIdList);
                if(response == null)
                    return null;
                else {
                    ProtoIM.UserData pbResponseData = ProtoIM.UserData.parseFrom(response);
                    if (pbResponseData == null) {
                        return null;
                    }

                    JSONObject resultObj = JSON.parseObject(pbResponseData.getExtra());
                    // 过滤错误异常
                    if (resultObj != null) {
                        int errorCode = resultObj.getInteger("code");
                        Logger.d("listMessagesByIds" + " error code:" + errorCode);
                        // With code 0 and no messages in the reply the method returns an empty
                        // list, which tells a successful empty answer apart from the null failure
                        // cases.
                        if(errorCode == 0){
                            result = new ArrayList<>();
                            if(pbResponseData.getMsgList() != null && !pbResponseData.getMsgList().isEmpty()){
                                // Messages are unpacked with IMManager's uid, unlike the
                                // conversation paths, which take the uid from PreferenceCache.
                                return UnpackFactory.getPageOffLineMessage(pbResponseData, IMManager.getManager().getIMUid(), IMManager.getManager().getLoadFileUrl(), context);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e( "pullMessageListByIds exception e: " , e);
            }
        }
        return result;
    }

    /**
     * 更新消息列表，置顶和屏蔽状态
     * @param list
     */
    private void updateGroupTopAndBlocked(List<Conversation> list){
        // Refreshes top and blocked state for the given conversations from the server, then fires
        // a single change event. The caller's list is cleared and refilled, so it is changed in
        // place.
        if(list != null && list.size() > 0){

            // The map is indexed by group id so that entries returned by the top and blocked
            // lookups replace the matching input entries instead of being added twice.
            HashMap<String, Conversation> conversationHashMap = new HashMap<>();
            for(Conversation conversation : list){
                conversationHashMap.put(conversation.getGroupId(), conversation);
            }

            // 拉取获取会话列表置顶状态
            List<Conversation> changeTopGroupList = getGroupTopListByGrpList(list);
            if(changeTopGroupList != null)
                for(Conversation conversation : changeTopGroupList){
                    conversationHashMap.put(conversation.getGroupId(), conversation);
                }

            // 拉取会话列表屏蔽状态
            list.clear();
            list.addAll(conversationHashMap.values());
            List<Conversation> blockedGroupList = getMsgBlockedList(list);
            if(blockedGroupList != null)
                for(Conversation conversation : blockedGroupList){
                    conversationHashMap.put(conversation.getGroupId(), conversation);
                }

            // 收到拉取群信息回复，强制更新置顶和屏蔽状态
            Collection<Conversation> refreshConversationList = conversationHashMap.values();
            // The change event carries every conversation in the map, not only those whose state
            // changed.
            if(refreshConversationList.size() > 0){
                ArrayList<Conversation> conversations = new ArrayList<>();
                conversations.addAll(refreshConversationList);
                MemoryCacheManager.getInstance().fireConversationListChangeListener(
                        conversations);
            }
        }
    }

    /**
     * 调用网络方式，拉取会话列表，不推荐使用
     *
     * @param callBack
     */
    private List<CommonConversation> getConversationListByNet(IMCallBack callBack) {
        // Single-request variant that does not check the JSON "code". On an exception it reads the
        // raw reply body as the error code.
        List<CommonConversation> list = new ArrayList<CommonConversation>();
        String lastFetchTime;
        {
            XData xData = new XData();
            xData.setKey("getgrptime");
            xData.setType("0");
            lastFetchTime = DataBaseDao.get().getData(xData);
            Logger.d("lastFetchTime---" + lastFetchTime + "TextUtils.isEmpty(lastFetchTime)"
                    + TextUtils.isEmpty(lastFetchTime));
        }

        // 如果没取到最后拉取时间，可能是第一次拉取消息
        long last_fetch_time = 0;
        if (!TextUtils.isEmpty(lastFetchTime)) {
            last_fetch_time = Long.parseLong(lastFetchTime);
        }
        byte[] pbResponse = null;
        try {
            pbResponse = ApiBaseHttpUtils.pullConversationList(last_fetch_time);
            if (pbResponse != null) {
                ProtoIM.UserData pbResponseData = ProtoIM.UserData.parseFrom(pbResponse);
                if (pbResponseData != null) {
                    RemoteData remoteData = UnpackFactory.getGroupConversationList(null,
                            pbResponseData, PreferenceCache.getInstance().getImUid(),
                            IMManager.getManager().getLoadFileUrl(), context);
                    Sender.getSender().onMessage(remoteData);
                    list = JSON.parseArray(remoteData.getData(), CommonConversation.class);
                }
            }

            // As in the other variants, a first pull sends the initial sequence numbers.
            if (lastFetchTime == null || TextUtils.isEmpty(lastFetchTime)) {
                Sender.getSender().sendInitSeq(list);
            }

        } catch (Exception e) {
            e.printStackTrace();

            Logger.e("pullConversationList exception e: " , e);
            if (pbResponse != null) {
                // The raw reply bytes are read as text. "-2" is reported as -2, and "-1" or any
                // other body as -1. With no reply at all the callback is not called.
                String error = new String(pbResponse);
                Logger.d("pullConversationList" + " error code:" + error);
                int errorCode = -1;
                if ("-1".equals(error)) {
                    errorCode = -1;
                } else if ("-2".equals(error)) {
                    errorCode = -2;
                }
                if (callBack != null) {
                    callBack.Error(errorCode, 0);
                }
            }
        }
        return list;
    }

    /**
     * 通过群号和序号， 拉取历史消息
     *
     * @param groupId    群号
     * @param beginSeqId 开始序号
     */
    @SuppressWarnings("rawtypes")
    public void pullOffLineMsgByGroupId(final String groupId, final long beginSeqId, final long maxSeqId, final long remoteSeqId, final int localSeq) {
        // Runs synchronously on the caller's thread. Arguments map by position: beginSeqId becomes
        // the read threshold, maxSeqId the total count and remoteSeqId the remote sequence. Each
        // non-null page is wrapped as a LOGIN_PULL_OFFLINE_MESSAGE event for Sender; failed pages
        // are ignored.
        getInstance().pullMsgByGroupId(groupId, beginSeqId, maxSeqId, remoteSeqId, localSeq, new IMCallBack<List<XMessage>>() {
            @Override
            public void Complete(int code, List<XMessage> result) {
                if (result == null) {
                    return;
                } else {
                    RemoteData remoteData = new RemoteData(ReceiveType.LOGIN_PULL_OFFLINE_MESSAGE);
                    remoteData.setData(result);
                    Sender.getSender().onMessage(remoteData);
                }
            }

            @Override
            public void Error(int code, Object result) {


            }
        });
    }

    /**
     * 通过序号和群号，分页拉取群组的离线消息，并保存到本地数据库。每页数量为50条
     *
     * @param groupId    群号
     * @param localSeq
     * @param callBack
     */
    public void pullMsgByGroupId(final String groupId, long threshold, long sendTotalCount, long remoteSeq, int localSeq,
                                 IMCallBack<List<XMessage>> callBack) {
        // Works out how many messages are missing and fetches them in pages of 50, counting down
        // from the newest missing sequence number. The callback fires once for each page, in
        // order, and a failed page does not stop the loop.
        if (groupId == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        // Missing count is total minus remote minus local; the cast to int truncates very large
        // gaps. A count of zero or less fetches nothing and never calls the callback.
        int count = (int) (sendTotalCount - remoteSeq - localSeq);
        Logger.d("pullConversationList pull msg by group id : " + groupId + " count :" + count);
        if (count > 0) {
            int rows = 50;// 拉取的消息数目
            int total = count / rows;// 拉取的总次数
            int mod = count % rows;// 对于不足拉取总次数的消息数目
            // saveFlag is the starting sequence of each page and drops by 50 after each full page.
            // Example: total 230, remote 100, local 10 gives count 120, two full pages starting at
            // 220 and 170, then a remainder page of 20 starting at 120.
            long saveFlag = sendTotalCount - localSeq;
            for (int i = 0; i < total; i++) {
                List<XMessage> messages = pullMessageOfflineMsg(groupId, threshold, saveFlag, rows);
                if (messages != null) {
                    if (callBack != null) {
                        callBack.Complete(0, messages);
                    }
                } else {
                    if (callBack != null) {
                        callBack.Error(-1, "");
                    }
                }
                saveFlag -= rows;
            }
            // The remainder page starts where the full pages stopped; when count is a multiple of
            // 50, mod is 0 and no extra request is made.
            if (mod > 0) {
                List<XMessage> messages = pullMessageOfflineMsg(groupId, threshold, saveFlag, mod);
                if (messages != null) {
                    if (callBack != null) {
                        callBack.Complete(0, messages);
                    }
                } else {
                    if (callBack != null) {
                        callBack.Error(-1, "");
                    }
                }
            }
        }
    }

    /**
     * 按序号拉取一页离线消息并保存到本地数据库
     *
     * @param groupId
     * @param threshold
     * @param beginSeqId
     * @param fetchSeqRows
     */
    private List<XMessage> pullMessageOfflineMsg(String groupId, long threshold, long beginSeqId, int fetchSeqRows) {
        // Fetches one page of a group's messages, marks some as read, and saves each to the
        // database. It returns null on a null reply, a failed unpack or an exception; otherwise it
        // returns the saved messages, possibly as an empty list.
        byte[] groupRequest = null;
        try {
            groupRequest = ApiBaseHttpUtils.pullMessageOfflineMsg(groupId, beginSeqId, fetchSeqRows);
            if (groupRequest == null) {
                return null;
            }
            ProtoIM.UserData pbResponse = ProtoIM.UserData.parseFrom(groupRequest);
            if (pbResponse == null) {
                return null;
            }

            List<XMessage> messages = UnpackFactory.getPageOffLineMessage(pbResponse,
                    PreferenceCache.getInstance().getImUid(),
                    IMManager.getManager().getLoadFileUrl(),
                    IMManager.getManager().getAppContext());
            if (messages == null) {
                return null;
            }
            List<XMessage> resultList = new ArrayList<>();
            for (XMessage xMessage : messages) {
                //状态为-3 并且messageDeliverSeqId 小于当前的会话序号，则变为 -4, 处理查询已读未读问题
                if(xMessage.getStatus() == IMConstants.Message.Status.STATUS_UNREAD && xMessage.getMsgSeqId() <= threshold){
                    xMessage.setStatus(IMConstants.Message.Status.STATUS_HASREAD);
                }

                // Only messages for which the DAO returns 0 are put in the result, so callers and
                // Sender see only those; the log line shows both counts.
                if(DataBaseDao.get().saveOrUpdateMessage(xMessage) == 0){
                    resultList.add(xMessage);
                }
            }

            Logger.d("MsgBusiness 获取离线消息成功:groupId  :" + groupId + " beginSeqId:"
                    + beginSeqId + ": msgSize:" + messages.size() + " resultList : " + resultList.size());
            return resultList;
        } catch (Exception e) {
            Logger.e("pullMessageOfflineMsg exception e: ", e);
            if (groupRequest != null) {
                // On failure the raw reply bytes are logged as text, since the server may send an
                // error code instead of a protobuf body.
                Logger.e("pullMessageOfflineMsg error code:" + new String(groupRequest));
            }
        }
        return null;
    }

    /**
     * 拉取系统离线通知消息。递归拉取
     *
     * @param lastMsgTime ：0
     */
    private int getOfflineNoticeMsg(long lastMsgTime) {
        // Fetches system notices 50 at a time, handing each page to Sender, and calls itself while
        // the server reports more pages. The return value is 0 once the first page has been
        // delivered, -1 for a null reply, or the code parsed from the body after an exception.
        byte[] pbResponse = null;
        try {
            int pageSize = 50;
            pbResponse = ApiBaseHttpUtils.getOfflineNoticeMsg(lastMsgTime, pageSize);
            if (pbResponse == null) {
                Logger.d("getOfflineNoticeMsg  response is null ");
                return -1;
            } else {
                ProtoIM.UserData userData = ProtoIM.UserData.parseFrom(pbResponse);
                if (userData != null) {
                    RemoteData remoteData = UnpackFactory.getPageOffLineNoticeMessage(null, userData);
                    Sender.getSender().onMessage(remoteData);
                } else {
                    return -1;
                }

                String time = userData.getExtra();
                if (!TextUtils.isEmpty(time)) {
                    JSONObject result = JSON.parseObject(time);
                    if (result != null) {
                        // getInteger and getLong return boxed values, so a missing hasNextPage or
                        // lastMsgTime fails on unboxing and goes to the catch block even though
                        // the page was already delivered.
                        int hasNextPage = result.getInteger("hasNextPage");
                        long lastMsgTIme = result.getLong("lastMsgTime");
                        // The next page starts at the returned lastMsgTime, and a value of 0 or
                        // less stops paging. The return value of the recursive call is ignored, so
                        // a later page failing does not change this call's result.
                        if (hasNextPage == 1 && lastMsgTIme > 0) {
                            // 递归拉取离线消息
                            getOfflineNoticeMsg(lastMsgTIme);
                        }
                    }
                }
                return 0;
            }
        } catch (Exception e) {
            Logger.e("getOfflineNoticeMsg exception e: ", e);
            if (pbResponse != null) {
                String res = new String(pbResponse);
                Logger.e("pullConversationList" + " error code:" + res);
                // On failure the raw response body is read as a numeric code. A body that is not a
                // number returns -1.
                try {
                    return Integer.parseInt(res);
                } catch (NumberFormatException nfe) {
                    return -1;
                }
            }
            return -1;
        }
    }

    /**
     * 获取组会话的类型
     *
     * @param groupIds
     * @param callBack
     */
    public void getGroupChatTypes(List<String> groupIds, IMCallBack<List<ResponseGetGroupChatTypeBean>> callBack) {
        // Runs synchronously on the caller's thread and always reports through the callback, never
        // through a return value. A null or empty id list fails at once with "param is null".
        if (groupIds == null || groupIds.size() <= 0) {
            if (callBack != null) {
                callBack.Error(-1, "param is null");
            }
            return;
        }
        String result = ApiBaseHttpUtils.getGroupChatTypes(groupIds);
        // An empty HTTP reply is reported as -1 with an empty message.
        if (TextUtils.isEmpty(result)) {
            if (callBack != null) {
                callBack.Error(-1, "");
            }
            return;
        }

        try {
            JSONObject resultObj = JSON.parseObject(result);
            // getIntValue reads a missing "code" as 0, so such a reply is treated as success and
            // its data is parsed.
            int code = resultObj.getIntValue("code");
            if (code == 0) {
                String data = resultObj.getString("data");
                if (!TextUtils.isEmpty(data)) {
                    List<ResponseGetGroupChatTypeBean> list = JSON.parseArray(data, ResponseGetGroupChatTypeBean.class);
                    if (list != null && list.size() > 0) {
                        if (callBack != null) {
                            callBack.Complete(0, list);
                        }
                        return;
                    }
                }
            }
            // Every case that gets past the success return lands here with the server code.
            // Example: code 0 with an empty "data" array reports Error(0, "response error").
            if (callBack != null) {
                callBack.Error(code, "response error");
            }
            return;
        } catch (Exception e) {
            if (callBack != null) {
                callBack.Error(-1, e.getMessage());
            }
            return;
        }
    }

    /**
     * 通过接口获取单个组会话的详情 及 组会话类型
     *
     * @param groupId
     */
    public CommonConversation getGroupInfo(String groupId) {
        // Fetches one group's details synchronously and returns null in every case except code 0
        // with non-empty unpacked data.
        if (TextUtils.isEmpty(groupId)) return null;

        byte[] groupRequest = ApiBaseHttpUtils.getGroupInfo(groupId);
        if (groupRequest != null && groupRequest.length > 0) {
            try {
                ProtoIM.UserData pbResponseData = ProtoIM.UserData.parseFrom(groupRequest);
                if (pbResponseData == null) {
                    return null;
                }

                JSONObject resultObj = JSON.parseObject(pbResponseData.getExtra());

                if (resultObj == null)
                    return null;

                // code is read as an Integer so that a missing code can be told apart and returns
                // null instead of throwing.
                Integer errorCode = resultObj.getInteger("code");

                if (errorCode == null) {
                    return null;
                } else if (errorCode == 0) {
                    RemoteData remoteData = UnpackFactory.getGroupConversationListByGrpID(null, pbResponseData);

                    if (remoteData == null)
                        return null;

                    String res = remoteData.getData();
                    if (!TextUtils.isEmpty(res)) {
                        CommonConversation conversation = JSON.parseObject(res, CommonConversation.class);
                        return conversation;
                    }
                } else if (-1 == errorCode) {
                    errorCode = -1;
                } else if (-2 == errorCode) {
                    errorCode = -2;
                } else {
                    errorCode = -1;
                }

                Logger.e("result code : " + errorCode);
            } catch (Exception e) {
                Logger.e("exception " , e);
            }
        }
        return null;
    }

    /**
     * 设置会话置顶接口
     *
     * @param groupId
     * @param groupChatType
     * @param isStickie
     */
    public boolean setConversationListTop(String groupId, int groupChatType, boolean isStickie) {
        // Synchronous call; the boolean comes straight from the HTTP helper.
        // uploadTopStateToServer uses it to decide whether a pending row can be deleted.
        return ApiBaseHttpUtils.newSetConversationListTop(groupId, groupChatType, isStickie);
    }

    /**
     * 获取多个组非讨论会话的 sticktime
     *
     * @param groupList
     */
    public List<Conversation> getGroupTopListByGrpList(List<Conversation> groupList) {
        // Groups the conversations by chat type, asks the server for stick times, and writes each
        // returned stick time to the database and to the matching conversation's sortOrder. It
        // returns the same Conversation objects it changed, null for empty input, and an empty or
        // partial list on failure.
        if (groupList == null || groupList.size() <= 0) {
            return null;
        }

        List<Conversation> resultList = new ArrayList<>();
        Map<String, Conversation> groupConversationMap = new HashMap<>();
        try {
            // One request entry is built per chat type with all of that type's group ids. Example:
            // types 1 for a and b and 2 for c give two entries, [1: a, b] and [2: c].
            Map<Integer, List<String>> groupTypeMap = new HashMap<Integer, List<String>>();
            for (Conversation conversation : groupList) {
                groupConversationMap.put(conversation.getGroupId(), conversation);
                if (groupTypeMap.containsKey(conversation.getGroupChatType())) {
                    List<String> list = groupTypeMap.get(conversation.getGroupChatType());
                    list.add(conversation.getGroupId());
                    groupTypeMap.put(conversation.getGroupChatType(), list);
                } else {
                    List<String> list = new ArrayList<String>();
                    list.add(conversation.getGroupId());
                    groupTypeMap.put(conversation.getGroupChatType(), list);
                }
            }
            List<ResponseGetGroupChatTypeBean> beanList = new ArrayList<ResponseGetGroupChatTypeBean>();
            Iterator<Integer> iterator = groupTypeMap.keySet().iterator();
            while (iterator.hasNext()) {
                int groupChatType = iterator.next();
                ResponseGetGroupChatTypeBean bean = new ResponseGetGroupChatTypeBean();
                bean.setGroupChatType(groupChatType);
                bean.setGroupIds(groupTypeMap.get(groupChatType));
                beanList.add(bean);
            }
            String result = ApiBaseHttpUtils.newGetGroupTopListByGrpList(beanList);
            if (TextUtils.isEmpty(result)) {
                return resultList;
            }

            JSONObject resultObj = JSON.parseObject(result);
            // A non-zero code returns an empty list; getIntValue reads a missing code as 0.
            if (resultObj.getIntValue("code") == 0) {
                String resultData = resultObj.getString("data");

                List<ResponseUpdateTopResult> updateTopResultList = JSON.parseArray(resultData, ResponseUpdateTopResult.class);
                if (updateTopResultList == null || updateTopResultList.size() <= 0)
                    return resultList;

                // 更新数据库内容
                for (ResponseUpdateTopResult updateTopResult : updateTopResultList) {
                    List<ResponseUpdateTopResult.TopBean> topBeanList = updateTopResult.getGroupId2Toptime();
                    // A null per-type list throws here, and the catch block then returns the
                    // entries already updated.
                    for (ResponseUpdateTopResult.TopBean topBean : topBeanList) {
                        Conversation conversation = groupConversationMap.get(topBean.getGroupId());
                        // Group ids the server returns that were not in the request are skipped,
                        // so only input objects are changed.
                        if (conversation == null)
                            continue;
                        DataBaseDao.get().updateConversationTop(topBean.getGroupId(),
                                updateTopResult.getGroupChatType(), topBean.getStickieTime());
                        conversation.setSortOrder(topBean.getStickieTime());
                        resultList.add(conversation);
                    }
                }
            }
        } catch (Exception e) {
            Logger.d("getGroupTopList result error:", e);
        }
        return resultList;
    }

    /**
     * 设置imserver服务端的当前时间和app侧的时间差，用于解决app时间的不准确
     */
    public boolean setDifferentTime() {
        // Stores the server clock minus the local clock so app times can be corrected. Example:
        // server 1,000,500 ms and local 1,000,000 ms store a difference of +500. A server time of
        // 0 or less stores nothing and returns false.
        try {
            long mIMServerCurrentTime = ApiBaseHttpUtils.getServerCurrentTime();
            Logger.e("getServerCurrentTime time : " + mIMServerCurrentTime);
            if (mIMServerCurrentTime > 0) {
                long difftime = mIMServerCurrentTime - System.currentTimeMillis();
                PreferenceCache.getInstance().setIMServerDiffTime(difftime);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("setDifferentTime : " , e);
        }
        return false;
    }


    /**
     * 获取业务系统imserver的ip:port   以及获取业务系统文件下载:port
     */
    public String getConnectUrlFromServer() {
        // Fetches the server addresses and stores them in PreferenceCache. It returns "0" on
        // success, the code as text for codes 1, -1 and -2, and "" for any other code, an empty
        // reply or an exception.
        try {
            String result = ApiBaseHttpUtils.getConnectUrlFromServer();
            Logger.e("getConnectUrlFromServer result:" + result);
            if (TextUtils.isEmpty(result)) {
                return "";
            }

            JSONObject resultObj = JSON.parseObject(result);
            if (resultObj == null) {
                return "";
            }
            int code = resultObj.getIntValue("code");
            if (code == 0) {
                // A missing "data" object throws on the next line; the catch block logs an
                // IMGETRESOURCE event and returns "".
                JSONObject resultObject = resultObj.getJSONObject("data");
                // 获取文件名服务器地址
                JSONArray commonFileArray = resultObject.getJSONArray("fileServerList");
                String commonServerUrl = "";
                if (commonFileArray != null && commonFileArray.size() > 0) {
                    // Only the first listed file server is used; an empty or missing list leaves
                    // it as "".
                    commonServerUrl = commonFileArray.getString(0);
                }
                //获取业务系统imserver的ip:port
                JSONArray imserverArray = resultObject.getJSONArray("imServerList");
                String imServerIp = null;
                String imServerPort = null;

                if (imserverArray != null && imserverArray.size() > 0) {
                    String imserverUrl = imserverArray.getString(0);
                    if (!TextUtils.isEmpty(imserverUrl)) {
                        // Each entry is split at ':' into host and port. Example: "host:port"
                        // gives host and port, while an entry without a colon leaves both null, so
                        // nothing is saved further down.
                        String[] imSever = imserverUrl.split(":");
                        if (imSever.length > 1) {
                            imServerIp = imSever[0];
                            imServerPort = imSever[1];
                        }
                    }
                }
                // 客服商id 保存
                String customerPid = resultObject.getString("customerPid");
                // The customer id is saved only when present, so an absent value keeps any earlier
                // one.
                if (!TextUtils.isEmpty(customerPid)) {
                    PreferenceCache.getInstance().setCustomerPID(customerPid);
                }
                // 获取業務系統下載地址
                String commonDownLoadFileUrl = resultObject.getString("loadFileUrl");
                // 获取大文件上传地址
                String largeFileUrl = resultObject.getString("largeFileUrl");
                if (TextUtils.isEmpty(largeFileUrl)) {
                    Logger.eToServer("largeFileUrl is null");
                } else {
                    // The large-file address is split the same way; without a colon nothing is
                    // saved for it.
                    String[] largeStr = largeFileUrl.split(":");
                    if (largeStr.length > 1) {
                        String largeUrl = largeStr[0];
                        String largePort = largeStr[1];
                        PreferenceCache.getInstance().setLargeFileUrlIp(largeUrl);
                        PreferenceCache.getInstance().setLargeFileUrlPort(largePort);
                    }
                }


                // 存储相应服务器消息本地
                if (!TextUtils.isEmpty(imServerIp) && !TextUtils.isEmpty(imServerPort)) {
                    PreferenceCache.getInstance().setServerSource(imServerIp, imServerPort,
                            commonServerUrl, commonDownLoadFileUrl);
                    //将拉取 imserver 的地址时间更新
                    PreferenceCache.getInstance().setPullImServerAddressTime(System.currentTimeMillis());
                    // 本地保存imserver服务端时间和app侧的时间差
                    setDifferentTime();
                    Logger.d(TAG + "getConnectUrlFromServer----commonFileServerUrl=" + commonServerUrl + "-imServerIp=" + imServerIp + "-imServerPort=" + imServerPort + "-commonDownLoadFileUrl=" + commonDownLoadFileUrl + " -largeFileUrl:" + largeFileUrl);
                }
                return "0";
            } else if (code == 1 || code == -1 || code == -2) {
                String res = String.valueOf(code);
                // Codes 1, -1 and -2 are logged as a TOKENERROR event with the code, and the code
                // is returned as text for pullImServerAddress to map.
                Logger.eToServer(
                        new XLog(
                                -1l,
                                ActionEnum.TOKENERROR.ordinal(),
                                Integer.parseInt(res),
                                -1l));
                return res;
            }

        } catch (Exception e) {
            Logger.e("getConnectUrlFromServer error: " , e);
            Logger.eToServer(
                    new XLog(
                            -1l,
                            ActionEnum.IMGETRESOURCE.ordinal(),
                            1,
                            -1l));
        }
        return "";
    }

    /**
     * 获取多个会话列表消息的屏蔽状态
     *
     * @param groupList
     */
    public List<Conversation> getMsgBlockedList(List<Conversation> groupList) {
        // Asks the server for the blocked flag of each conversation. For each returned group the
        // flag is set on the conversation and written to the database, and the changed
        // conversations are returned; null for empty input, and an empty or partial list on
        // failure.
        if (groupList == null || groupList.size() <= 0) {
            return null;
        }

        List<Conversation> blockedConversationList = new ArrayList<>();
        Map<String,Conversation> groupConversationMap = new HashMap<>();
        List<String> groupIdList = new ArrayList<>();
        try {
            for (Conversation conversation : groupList) {
                groupIdList.add(conversation.getGroupId());
                groupConversationMap.put(conversation.getGroupId(), conversation);
            }
            String result = ApiBaseHttpUtils.getMsgBlockedList(groupIdList);
            if (TextUtils.isEmpty(result)) {
                return blockedConversationList;
            }

            JSONObject resultObj = JSON.parseObject(result);
            if (resultObj.getIntValue("code") == 0) {
                JSONArray blockArr = resultObj.getJSONArray("data");
                if (blockArr != null && blockArr.size() > 0) {
                    for (Object obj : blockArr) {
                        JSONObject blockObj = JSON.parseObject(obj.toString());
                        if(blockObj == null)
                            continue;

                        String groupId = blockObj.getString("groupId");
                        Integer isMsgBlocked = blockObj.getInteger("isMsgBlocked");

                        // A missing flag counts as 0, so the conversation is stored as not
                        // blocked.
                        if (isMsgBlocked == null) {
                            isMsgBlocked = 0;
                        }
                        Conversation conversation = groupConversationMap.get(groupId);
                        // Group ids the server returns that were not in the request are skipped.
                        if(conversation == null)
                            continue;

                        conversation.setIsShield(isMsgBlocked);
                        DataBaseDao.get().updateConversationShieldStatus(groupId,conversation.getGroupChatType(),isMsgBlocked);
                        blockedConversationList.add(conversation);
                    }
                }
            }
        } catch (Exception e) {
            Logger.d("getMsgBlockedList result error:", e);
        }
        return blockedConversationList;
    }

    /**
     * 设置屏幕组会话消息
     *
     * @param groupId     群号
     * @param groupChatType
     * @param isMsgBlocked 0.不屏蔽 1.屏蔽
     */
    public boolean settingMsgBlocked(String groupId, int groupChatType, int isMsgBlocked) {
        // Synchronous call with the flag given as an int; the boolean comes from the HTTP helper
        // and decides whether a pending shield row is deleted.
        return ApiBaseHttpUtils.settingMsgBlocked(groupId, groupChatType, isMsgBlocked);
    }

    /**
     * 上传文件
     *
     * @param xMessage 消息对象
     * @param listener 网络请求状态接口
     */
    public void toUpLoadFile(final Context context,XMessage xMessage, HttpListener listener) {
        // Passes straight to the HTTP helper; progress and results reach the listener.
        ApiBaseHttpUtils.toUpLoadFile(context, xMessage, listener);
    }

    /**
     * Passes straight to the HTTP helper, returning its result.
     */
    public boolean download(String uri, File file, HttpListener listener, Context context) {
        return ApiBaseHttpUtils.download(uri, file, listener,context);
    }

    /**
     * 拉取 imserver 地址和 文件地址接口
     *
     * @param callBack
     */
    public void pullImServerAddress(final IMCallBack callBack) {
        // This quick check on the caller's thread avoids scheduling work when a pull is running or
        // has already been done.
        if (PreferenceCache.getInstance().isPullingAddress() || PreferenceCache.getInstance().isPullIMAddress()) {
            return;
        }

        XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // The check is repeated under the class lock so that two queued tasks cannot both
                // fetch. getInstance locks the same class object when it creates the instance, so
                // a first getInstance call waits while a pull holds the lock.
                synchronized (MsgBusiness.class) {
                    if (PreferenceCache.getInstance().isPullingAddress() || PreferenceCache.getInstance().isPullIMAddress()) {
                        return;
                    }

                    // The pulling flag is set only around the fetch. getConnectUrlFromServer
                    // catches its own exceptions, so the flag is cleared again for any failure it
                    // reports.
                    PreferenceCache.getInstance().setPullingAddressState(true);
                    String result = MsgBusiness.this.getConnectUrlFromServer();
                    PreferenceCache.getInstance().setPullingAddressState(false);
                    if (TextUtils.isEmpty(result)) {
                        Logger.d("pullImServerAddress  net error  ");
                        if (callBack != null) {
                            callBack.Error(-1, "net error");
                        }
                        return;
                    }
                    result = result.trim();
                    // Only "0" counts as success; the socket side reloads the new address before
                    // the callback fires.
                    if (TextUtils.equals("0", result)) {
                        Logger.d("pullImServerAddress success ");
                        // 操作socket
                        IMServiceProxy.getInstance().initServerAddress();
                        if (callBack != null) {
                            callBack.Complete(0, "");
                        }
                    } else {
                        // 服务器返回对应的错误码
                        if (TextUtils.equals("1", result) || TextUtils.equals("-1", result) || TextUtils.equals("-2", result)) {
                            Logger.e("pullImServerAddress error code " + result);
                            Sender.getSender().onMessage(
                                    new RemoteData(ReceiveType.TOKEN_ERROR, new XResult(1, Long.parseLong(result))));
                        }
                        if (callBack != null) {
                            callBack.Error(-1, "im 资源获取失败");
                        }
                    }
                }
            }
        });
    }

    /**
     * 上传置顶和屏蔽状态
     */
    public void uploadTopStateToServer() {

        // Rows of type "2" are pending top changes, keyed by group id, whose value is JSON with
        // groupChatType and flag. A row is deleted only after the server accepts it, so a failed
        // row is retried on the next call.
        List<XData> xDataList = DataBaseDao.get().listXDataByType("2");
        if (!xDataList.isEmpty()) {
            for (XData xData : xDataList) {
                int groupChatType;
                String flagStr;
                try {
                    JSONObject jsonObject = JSON.parseObject(xData.getValue());
                    groupChatType = jsonObject.getIntValue("groupChatType");
                    flagStr = jsonObject.getString("flag");
                } catch (Exception e) {
                    e.printStackTrace();
                    // A row whose value does not parse, or parses to null, is skipped and left in
                    // place.
                    continue;
                }
                boolean isStickie = false;
                // Only the text "1" means stick to top; any other flag or a missing flag unsticks.
                if ("1".equals(flagStr)) {
                    isStickie = true;
                }

                // 此参数为业务线程 无需异步请求
                boolean result = setConversationListTop(
                        xData.getKey(), groupChatType, isStickie);
                if (result) {
                    DataBaseDao.get().deleteXDataListByTypeAndKey("2", xData.getKey());
                    Logger.d(TAG + "setConversationListTop success");
                } else {
                    Logger.d(TAG + "setConversationListTop error");
                }
            }
        }

        // Rows of type "4" are pending shield changes with type and flag read as ints, where a
        // missing field counts as 0. As with the top rows, they are deleted only after success.
        List<XData> shieldList = DataBaseDao.get().listXDataByType("4");
        if (!shieldList.isEmpty()) {
            for (XData xData : shieldList) {
                int type = 0;
                int flag = 0;
                try {
                    JSONObject jsonObject = JSON.parseObject(xData.getValue());
                    type = jsonObject.getIntValue("type");
                    flag = jsonObject.getIntValue("flag");
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                boolean result = settingMsgBlocked(xData.getKey(), type, flag);
                if (result) {
                    Logger.d("settingMsgBlocked success");
                    DataBaseDao.get().deleteXDataListByTypeAndKey("4", xData.getKey());
                } else {
                    Logger.d("settingMsgBlocked failed");
                }
            }
        }
    }

    /**
     * 服务端统一token推送接口 1, IOS_DEVICE_TOKEN 0,ANDROID_DEVICE_TOKEN
     *
     * @param pushToken  token
     * @param deviceType 设备类型 0:Android 1:IOS
     * @param pid
     */
    public void postPushToken(final String pushToken, final int deviceType, final String pid,
                              final IMCallBack<String> imCallBack) {
        // The request runs on the cached background executor, and the callback runs on that
        // thread.
        XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = ApiBaseHttpUtils.postPushToken(pushToken, deviceType, pid);
                    if (TextUtils.isEmpty(result)) {
                        if (imCallBack != null) {
                            // An empty reply is reported as -1, with the empty reply itself as the
                            // message.
                            imCallBack.Error(-1, result);
                        }
                    } else {
                        JSONObject resultObject = JSON.parseObject(result);
                        if (resultObject == null) {
                            if (imCallBack != null) {
                                // A reply that parses to null is reported as -1 with the text
                                // "result".
                                imCallBack.Error(-1, "result");
                            }
                            return;
                        }
                        int code = resultObject.getIntValue("code");
                        // Any non-zero code is reported as -1. An exception is printed and
                        // reported as -1.
                        if (code == 0) {
                            if (imCallBack != null) {
                                imCallBack.Complete(code, "");
                            }
                        } else {
                            if (imCallBack != null) {
                                imCallBack.Error(-1, "");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (imCallBack != null) {
                        imCallBack.Error(-1, e.getMessage());
                    }
                }
            }
        });
    }
}
