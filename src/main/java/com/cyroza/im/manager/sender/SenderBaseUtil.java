/*
 * Static entry points that turn app-level requests into RemoteData packets and hand them to
 * SenderBase or, for chat-type-specific operations, to SenderWrapperImpl. The three sequence
 * reporters share one pattern: filter the reports, optionally persist each one through
 * DataBaseDao, send the batch, and delete the persisted rows only when the send completes, so
 * reports whose send fails stay stored. sendReadReportMsg follows the same
 * persist-then-delete-on-success order with a type "3" XData row keyed by message id. Each request
 * built here gets a fresh trace id from Utils.getPBTraceId().
 */
package com.cyroza.im.manager.sender;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cyroza.im.cache.PreferenceCache;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.data.SenderType;
import com.cyroza.im.db.dao.DataBaseDao;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.manager.sender.wrapper.SenderWrapperImpl;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.inner.ReadReportBean;
import com.cyroza.im.model.inner.XData;
import com.cyroza.im.model.inner.XReportSeq;
import com.cyroza.im.model.listener.IMCallBack;
import com.cyroza.im.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SenderBaseUtil {


    /**
     * SenderBase receives only the message, with no callback, so a null message is dropped without
     * any error signal.
     */
    public static void sendIMMessage(XMessage xMessage) {
        //业务传给的xMessage为空
        if (xMessage == null) return;
        SenderBase.getInstance().sendIMMessage(xMessage);
    }

    /**
     * Pushes a server-originated packet into DataSender for processing; null input is ignored
     * rather than forwarded.
     */
    public static void processRemoteMessage(RemoteData data) {
        //业务传给的RemoteData为空
        if (data == null) return;
        DataSender.getInstance().processRemoteMessage(data);
    }

    public static void loginOut(final IMCallBack callBack) {
        // The payload is a one-entry map, and SenderBase delivers the outcome of the logout
        // request to callBack.
        RemoteData data = new RemoteData();
        data.setType(SenderType.SEND_LOGOUT);
        data.setTraceid(Utils.getPBTraceId());
        Map<String, Object> map = new HashMap<>();
        map.put("logout", "logout");
        data.setData(map);
        SenderBase.getInstance().sendRequest(data, callBack);
    }

    public static void sendListSysGroupMsg(final IMCallBack callBack) {
        RemoteData data = new RemoteData();
        data.setType(SenderType.SEND_SYS_GROUP);
        data.setTraceid(Utils.getPBTraceId());
        // The stored group conversation list time goes with the request as "time", alongside the
        // current IM uid as "uid".
        long time = DataBaseDao.get().getGroupConversationListTime();
        Map<String, Object> map = new HashMap<>();
        map.put("uid", PreferenceCache.getInstance().getImUid());
        map.put("time", time);
        data.setData(map);
        SenderBase.getInstance().sendRequest(data, callBack);
    }

    /**
     * SenderWrapperImpl routes by the message's group chat type and reports a null message through
     * callBack.Error.
     */
    public static void revokeMessage(XMessage xMessage, String nickName, IMCallBack<XMessage> callBack) {
        SenderWrapperImpl.getInstance().revokeMessage(xMessage, nickName, callBack);
    }

    public static void sendNoticeMessageAck(String groupId, int groupChatType, String messageId, IMCallBack callBack) {
        SenderWrapperImpl.getInstance().sendNoticeMessageAck(groupId, groupChatType, messageId, callBack);
    }

    /**
     * 未读数上报
     */
    public static void sendReadSeqId(List<XReportSeq> reportSeqs, final boolean saveToDB) {
        // Null or empty input returns at once without touching the database or the network.
        if (reportSeqs != null && reportSeqs.size() > 0) {
            final List<String> groupIds = new ArrayList<>();
            List<XReportSeq> list = new ArrayList<>();
            for (XReportSeq xReportSeq : reportSeqs) {
                // A report is kept if either sequence id is positive: common 0 with first extra 5
                // is sent, while both 0 or negative is skipped, as is a report with an empty group
                // id.
                if (xReportSeq.getCommonSeqId() <= 0 && xReportSeq.getFirstExtraSeqId() <= 0)
                    continue;
                if (TextUtils.isEmpty(xReportSeq.getGroupId())) continue;
                // When saveToDB is set, the object returned by saveReadSeq replaces the caller's
                // report, so the stored version is what gets sent.
                if (saveToDB)
                    xReportSeq = DataBaseDao.get().saveReadSeq(xReportSeq);
                list.add(xReportSeq);
                groupIds.add(xReportSeq.getGroupId());
            }
            // If filtering removed every report, nothing is sent and no database cleanup is
            // needed.
            if (list.size() <= 0) return;
            // SenderWrapperImpl splits the list by group chat type and passes this same callback
            // to each bucket, so Complete or Error can run once per type.
            SenderWrapperImpl.getInstance().sendReadSeqId(list, new IMCallBack() {
                @Override
                public void Complete(int code, Object obj) {
                    // Only success clears the stored read sequences for these group ids; after
                    // Error they stay in the database.
                    DataBaseDao.get().deleteReadSeq(groupIds);
                    Logger.e("sendReadSeqId success ids : " + String.valueOf(groupIds));
                }

                @Override
                public void Error(int code, Object obj) {
                    Logger.e("sendReadSeqId error ids : " + String.valueOf(groupIds));
                }
            });
        }
    }

    /**
     * Same filter, persist and send flow as sendReadSeqId, but against the receive sequence table
     * and the receive request type.
     */
    public static void sendReceiveSeqId(List<XReportSeq> reportSeqs, final boolean saveToDB) {
        if (reportSeqs != null && reportSeqs.size() > 0) {
            final List<String> groupIds = new ArrayList<>();
            List<XReportSeq> list = new ArrayList<>();
            for (XReportSeq xReportSeq : reportSeqs) {
                if (xReportSeq.getCommonSeqId() <= 0 && xReportSeq.getFirstExtraSeqId() <= 0)
                    continue;
                if (TextUtils.isEmpty(xReportSeq.getGroupId())) continue;
                if (saveToDB)
                    xReportSeq = DataBaseDao.get().saveReceiveSeq(xReportSeq);
                list.add(xReportSeq);
                groupIds.add(xReportSeq.getGroupId());
            }
            if (list.size() <= 0) return;
            SenderWrapperImpl.getInstance().sendReceiveSeqId(list, new IMCallBack() {
                @Override
                public void Complete(int code, Object obj) {
                    DataBaseDao.get().deleteReceiveSeq(groupIds);
                    Logger.e("sendReceiveSeqId success ids : " + String.valueOf(groupIds));
                }

                @Override
                public void Error(int code, Object obj) {
                    Logger.e("sendReceiveSeqId error ids : " + String.valueOf(groupIds));
                }
            });
        }
    }

    /**
     * 已读回执上报
     */
    public static void sendReadReportMsg(final ReadReportBean reportBean, boolean saveToDB, final IMCallBack callback) {
        // A null bean counts as done: callback.Complete(0, null) runs immediately and no request
        // is sent.
        if (reportBean == null) {
            if (callback != null)
                callback.Complete(0, null);
            return;
        }
        if (saveToDB) {
            // The bean is stored as JSON in an XData row of type "3" keyed by message id, the same
            // type and key that Complete deletes below.
            XData xData = new XData();
            xData.setType("3");
            xData.setKey(reportBean.getMsgId());
            xData.setValue(JSON.toJSONString(reportBean));
            DataBaseDao.get().saveOrUpdateData(xData);
        }
        SenderWrapperImpl.getInstance().sendReadReportMsg(reportBean, new IMCallBack() {
            @Override
            public void Complete(int code, Object obj) {
                DataBaseDao.get().deleteXDataListByTypeAndKey("3", reportBean.getMsgId());
                // Callers get the message id back in both Complete and Error, not the server's
                // response object.
                if (callback != null)
                    callback.Complete(code, reportBean.getMsgId());
            }

            @Override
            public void Error(int code, Object obj) {
                if (callback != null)
                    callback.Error(code, reportBean.getMsgId());
            }
        });
    }

    /**
     * Same flow as sendReadSeqId for init sequences, using saveInitSeq and deleteInitSeq.
     */
    public static void sendInitSeqId(List<XReportSeq> reportSeqs, final boolean saveToDB) {
        if (reportSeqs != null && reportSeqs.size() > 0) {
            final List<String> groupIds = new ArrayList<>();
            List<XReportSeq> list = new ArrayList<>();
            for (XReportSeq xReportSeq : reportSeqs) {
                if (xReportSeq.getCommonSeqId() <= 0 && xReportSeq.getFirstExtraSeqId() <= 0)
                    continue;
                if (TextUtils.isEmpty(xReportSeq.getGroupId())) continue;
                if (saveToDB)
                    xReportSeq = DataBaseDao.get().saveInitSeq(xReportSeq);
                list.add(xReportSeq);
                groupIds.add(xReportSeq.getGroupId());
            }
            if (list.size() <= 0) return;
            SenderWrapperImpl.getInstance().sendInitSeqId(list, new IMCallBack() {
                @Override
                public void Complete(int code, Object obj) {
                    DataBaseDao.get().deleteInitSeq(groupIds);
                    Logger.e("sendInitSeqId success ids : " + String.valueOf(groupIds));
                }

                @Override
                public void Error(int code, Object obj) {
                    Logger.e("sendInitSeqId error ids : " + String.valueOf(groupIds));
                }
            });
        }
    }

}
