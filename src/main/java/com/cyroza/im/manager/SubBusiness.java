/*
 * Loads 公众号 conversations and their offline messages over HTTP. Each response is a protobuf
 * UserData whose extra JSON carries a result code and paging fields. getSubConversationListByPage
 * walks all conversation pages through a recursive helper, pushing each page to Sender as it
 * arrives. When no "getgrptime" value is stored, it seeds the initial sequence ids from the read
 * positions. pullSubOffLineData chains that listing with the offline handler and the received-seq
 * report. pullSubMsgByGroupId fetches offline messages in pages of 50, walking down from the
 * server's max id, and hands each saved page to a callback.
 */
package com.cyroza.im.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyroza.im.cache.PreferenceCache;
import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.data.SubDataType;
import com.cyroza.im.db.dao.DataBaseDao;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.SubConversation;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.inner.XData;
import com.cyroza.im.model.listener.IMCallBack;
import com.cyroza.im.net.http.ApiBaseHttpUtils;
import com.cyroza.im.protobuf.common.ProtoIM;
import com.cyroza.im.protobuf.sub.SubUnpackFactory;
import com.cyroza.im.utils.im.OffLineHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众号会话以及公众号对应的消息
 * 业务处理
 */

public class SubBusiness {

    /**
     * All calls here use IMManager's application context.
     */
    private static Context getContext() {
        return IMManager.getManager().getAppContext();
    }


    /**
     * 获取公众号的信息
     *
     * @param meihaoId
     * @return
     */
    public static SubConversation getSubConversationInfo(String meihaoId) {
        // Returns null for an empty id, no response, an unparsable body, a missing or non-zero
        // code, an empty list, or any exception.
        if (TextUtils.isEmpty(meihaoId)) {
            return null;
        }
        byte[] data = ApiBaseHttpUtils.getMeiHaoInfo(meihaoId);
        if (data == null) {
            return null;
        }
        try {
            ProtoIM.UserData userData = ProtoIM.UserData.parseFrom(data);
            if (userData == null) {
                return null;
            }
            JSONObject jsonObject = JSON.parseObject(userData.getExtra());
            if (jsonObject == null) {
                return null;
            }
            Integer code = jsonObject.getInteger("code");
            if (code == null) {
                return null;
            }
            if (code == 0) {
                RemoteData remoteData = SubUnpackFactory.getSubConversationList(null, userData,
                        PreferenceCache.getInstance().getImUid(), IMManager.getManager().getLoadFileUrl(), getContext());
                List<SubConversation> conversations = JSON.parseArray(remoteData.getData(), SubConversation.class);
                if (conversations == null || conversations.size() <= 0) {
                    return null;
                }
                // Only the first unpacked conversation is returned, since the request is for a
                // single account.
                return conversations.get(0);
            } else {
                // The logged code is -2 only when the server sent -2; every other non-zero code is
                // logged as -1.
                Logger.e("result code : " + (-1 == code ? -1 : -2 == code ? -2 : -1));
            }
        } catch (Exception e) {
            Logger.e(" exception ", e);
        }
        return null;
    }

    /**
     * 拉取公众号会话离线消息（特殊处理）
     */

    public static void pullSubOffLineData() {
        // Order matters: the full list, fetched with no error listener, feeds the offline handler
        // first, and the received sequence ids are reported only afterwards.
        List<SubConversation> resultList = getSubConversationListByPage(null);
        OffLineHandler.getInstance().handleSubConversationPuLLOffLineMsg(resultList);
        Sender.getSender().sendReceivedSeqId(resultList);
    }


    /**
     * 从服务端获取最新的公众号会话信息，以及已读和已接收位置信息
     */

    public static List<SubConversation> getSubConversationListByPage(IMCallBack listener) {
        List<SubConversation> resultList = new ArrayList<SubConversation>();
        try {
            Logger.e(" time test start ");
            long time = System.currentTimeMillis();
            // The paging helper starts from an empty cursor and returns a list, possibly partial,
            // rather than throwing.
            List<SubConversation> list = localGetSubConversationListByPage("", listener);
            Logger.e(" time test   http  end  " + (System.currentTimeMillis() - time));
            if (list != null) {
                if (list.size() >= 0) {
                    resultList.addAll(list);
                }

                // The "getgrptime" entry with type "0" is only read here. A null or empty value is
                // taken as a fresh login.
                XData xData = new XData();
                xData.setKey("getgrptime");
                xData.setType("0");
                String value = DataBaseDao.get().getData(xData);


                //  如果没有值，那表示，刚登录，进行初始化操作
                if (null == value || TextUtils.isEmpty(value)) {
                    // On a fresh login each conversation's initial article and message sequence
                    // ids start at its read positions, so the sender reports the read point as the
                    // starting point.
                    for (SubConversation conversation : resultList) {
                        conversation.setInitArtSeqId(conversation.getReadArtSeqId());
                        conversation.setInitMsgSeqId(conversation.getReadMsgSeqId());
                    }
                    Sender.getSender().sendInitSeq(resultList);
                }
            }
        } catch (Exception e) {
            Logger.e(" exception e: ", e);
        }
        return resultList;
    }

    /**
     * Each call fetches one page and recurses for the next, so recursion depth equals the page
     * count. For example, page 1 with hasNextPage 1 and lastMsgMeihaoId "X" leads to a call with
     * cursor "X"; if that page has hasNextPage 0, the result is both pages in order.
     */
    private static List<SubConversation> localGetSubConversationListByPage(String lastMsgMeihaoId, IMCallBack listener) {
        List<SubConversation> resultList = new ArrayList<SubConversation>();
        try {
            Logger.d(" start lastMsgGroupId：" + lastMsgMeihaoId);
            byte[] data = ApiBaseHttpUtils.pullSubConversationListByPage(lastMsgMeihaoId);
            Logger.d(" end ");
            if (data == null) {
                return resultList;
            }
            ProtoIM.UserData userData = ProtoIM.UserData.parseFrom(data);
            if (userData == null) {
                return resultList;
            }
            JSONObject jsonObject = JSON.parseObject(userData.getExtra());
            if (jsonObject == null) {
                return resultList;
            }
            // A missing "code" key makes this unboxing throw; the catch below then returns
            // whatever has been collected.
            int code = jsonObject.getInteger("code");
            if (code == 0) {
                RemoteData remoteData = SubUnpackFactory.getSubConversationList(null, userData,
                        PreferenceCache.getInstance().getImUid(), IMManager.getManager().getLoadFileUrl(), getContext());
                // Each page is pushed to Sender's message handler as soon as it is unpacked,
                // before later pages are fetched.
                Sender.getSender().onMessage(remoteData);
                List<SubConversation> list = JSON.parseArray(remoteData.getData(), SubConversation.class);
                if (list != null) {
                    if (list.size() >= 0) {
                        resultList.addAll(list);
                    }
                }
                int hasNextPage = jsonObject.getIntValue("hasNextPage");
                Logger.d(" has next page : " + hasNextPage + " result conversation size : " + resultList.size());
                if (hasNextPage == 1) {     // 有下一页

                    // A missing cursor becomes an empty string, which requests the first page
                    // again.
                    String newMsgGroupId = jsonObject.getString("lastMsgMeihaoId");
                    if (TextUtils.isEmpty(newMsgGroupId)) {
                        newMsgGroupId = "";
                    }
                    Logger.d(" next response lastMsgGroupId：" + newMsgGroupId);

                    // Errors in a deeper page are caught inside that call, so this level still
                    // keeps its own page plus whatever the deeper call collected.
                    List<SubConversation> nextPageList = localGetSubConversationListByPage(newMsgGroupId, listener);
                    if (nextPageList != null) {
                        if (nextPageList.size() >= 0) {
                            resultList.addAll(nextPageList);
                        }
                    }
                }
            } else {
                Logger.d("sub error code:" + code);
                // The listener gets -2 only for server code -2; any other non-zero code is
                // reported as -1.
                int errorCode = -1;
                if (-1 == code) {
                    errorCode = -1;
                } else if (-2 == code) {
                    errorCode = -2;
                } else {
                    errorCode = -1;
                }
                if (listener != null) {
                    listener.Error(errorCode, 0);
                }
            }

        } catch (Exception e) {
            Logger.e(" exception e: ", e);
        }
        return resultList;
    }

    /**
     * 根据groupId，分页拉取对应公众号会话的离线消息，并分发拉取结果
     *
     * @param groupId  拉取离线消息的groupid
     * @param readId   已读id，也就是svr返回的lastReadSeqId值
     * @param beginId  svr返回的maxId
     * @param minId    本地的seqID值
     * @param type     会话类型
     * @param pageSize 从maxId中扣除的条数
     */
    public static void pullOfflineSubMsgByGroupId(
            String groupId,
            long readId,
            long beginId,
            long minId,
            int type,
            int pageSize) {
        // Each non-null page becomes its own SUB_OFFINE_MSG_LIST event; page failures are ignored.
        pullSubMsgByGroupId(groupId, readId, beginId, minId, type, pageSize, new
                IMCallBack<List<XMessage>>() {
                    @Override
                    public void Complete(int code, List<XMessage> list) {
                        if (list == null) {
                            return;
                        }
                        RemoteData remoteData = new RemoteData(SubDataType.ReceiveType.SUB_OFFINE_MSG_LIST);
                        remoteData.setData(list);
                        Sender.getSender().onMessage(remoteData);
                    }

                    @Override
                    public void Error(int code, Object data) {
                    }
                });

    }


    /**
     * 从服务端按每页50条拉取离线消息，不进行离线消息删除等操作
     */
    public static void pullSubMsgByGroupId(
            String groupId,
            long readId,
            long beginId,
            long minId,
            int type,
            int pageSize,
            IMCallBack<List<XMessage>> listener
    ) {
        if (groupId == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        //待拉取的消息数
        int messageCount = (int) (beginId - minId - pageSize);
        Logger.d("pullConversationList pull msg by group id : " + groupId + " count :" + messageCount);
        // A count of zero or less issues no request and calls no listener.
        if (messageCount > 0) {
            int pageNum = messageCount / 50;
            int size = messageCount % 50;
            long begin = beginId - pageSize;
            //分页拉取离线消息
            for (int i = 0; i < pageNum; i++) {

                List<XMessage> list = pullMeiHaoMsgOfflineMsg(groupId, readId, begin, type, 50);
                if (list != null) {
                    // Listener callbacks run synchronously on the calling thread, one per page, in
                    // descending seqId order.
                    if (listener != null) {
                        listener.Complete(0, list);
                    }
                } else {
                    if (listener != null) {
                        listener.Error(-1, "");
                    }
                }
                begin -= 50;
            }

            if (size > 0) {
                List<XMessage> list = pullMeiHaoMsgOfflineMsg(groupId, readId, begin, type, size);
                if (list != null) {
                    if (listener != null) {
                        listener.Complete(0, list);
                    }
                } else {
                    if (listener != null) {
                        listener.Error(-1, "");
                    }
                }
            }
        }
    }


    /**
     * 从服务端拉取离线消息，不进行离线消息删除等操作
     *
     * @param groupId  拉取离线消息的groupid
     * @param readId   已读id，也就是svr返回的lastReadSeqId值
     * @param beginId  拉取的起始seqId
     * @param type     会话类型
     * @param pageSize 分页大小
     */

    private static List<XMessage> pullMeiHaoMsgOfflineMsg(String groupId, long readId, long beginId,
                                                          int type,
                                                          int pageSize) {
        // Declared outside the try so the raw response can still be logged when parsing fails.
        byte[] data = null;
        try {
            data = ApiBaseHttpUtils.pullMeiHaoMsg(groupId, beginId, type, pageSize);
            if (data == null) {
                return null;
            }
            ProtoIM.UserData userData = ProtoIM.UserData.parseFrom(data);
            if (userData == null) {
                return null;
            }
            List<XMessage> msgList = SubUnpackFactory.getPageOffLineMessage(
                    userData,
                    PreferenceCache.getInstance().getImUid(),
                    IMManager.getManager().getLoadFileUrl(),
                    IMManager.getManager().getAppContext());
            if (msgList == null) {
                return null;
            }
            List<XMessage> list = new ArrayList<XMessage>();
            for (XMessage msgInfo : msgList) {
                // An unread message at or below the read id is stored as read. For example, with
                // readId 100, seq 95 becomes read and seq 101 stays unread.
                if (msgInfo.getStatus() == IMConstants.Message.Status.STATUS_UNREAD && msgInfo
                        .getMsgSeqId() <= readId) {
                    msgInfo.setStatus(IMConstants.Message.Status.STATUS_HASREAD);
                }
                // Only messages for which saveOrUpdateMessage returns 0 are returned, so the
                // result can be shorter than the unpacked list.
                int flag = DataBaseDao.get().saveOrUpdateMessage(msgInfo);
                if (flag == 0) {
                    list.add(msgInfo);
                }
            }
            Logger.d("MsgBusiness 获取离线消息成功:groupId  :" + groupId + " beginSeqId:" + beginId + ": msgSize:" + msgList.size() + " resultList : " + list.size());
            return list;
        } catch (Exception e) {
            Logger.e("pullMessageOfflineMsg exception e: ", e);
            if (data != null) {
                Logger.e("pullMessageOfflineMsg error code:" + new String(data));
            }
        }
        // Null means the page failed, and the caller reports it as error -1; an empty list is
        // still a success.
        return null;
    }
}
