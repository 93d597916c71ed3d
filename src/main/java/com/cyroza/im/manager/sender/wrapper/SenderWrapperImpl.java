/*
 * Single entry point that routes each send operation to a per-chat-type SenderWrapper. getWrapper
 * maps the classification returned by IMCommonUtils.getProcessClassify to an implementation,
 * creating a new instance on every call. Single-item operations check their input and then
 * delegate. The three sequence reports first split the list into buckets by group chat type and
 * dispatch each bucket separately, sharing the caller's callback.
 */
package com.cyroza.im.manager.sender.wrapper;

import android.text.TextUtils;

import com.cyroza.im.data.RemoteData;
import com.cyroza.im.manager.IMCommonUtils;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.inner.ReadReportBean;
import com.cyroza.im.model.inner.XReportSeq;
import com.cyroza.im.model.listener.IMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SenderWrapperImpl implements SenderWrapper{
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile SenderWrapperImpl mInstance;
    private SenderWrapperImpl() {}
    public static SenderWrapperImpl getInstance() {
        if (mInstance == null) {
            synchronized (SenderWrapperImpl.class) {
                if (mInstance == null)
                    mInstance = new SenderWrapperImpl();
            }
        }
        return mInstance;
    }
    private SenderWrapper getWrapper(int groupChatType) {
        // Classifications 0 and 2 share the common wrapper, 3 and 4 each have their own, and any
        // other value, for example 1 or 5, falls back to NotSupportSenderWrapperImpl.
        switch (IMCommonUtils.getProcessClassify(groupChatType)) {
            case 0:
                return new CommonSenderWrapperImpl();
            case 2:
                return new CommonSenderWrapperImpl();
            case 3:
                return new CusSenderWrapperImpl();
            case 4:
                return new SubSenderWrapperImpl();
            default:
                return new NotSupportSenderWrapperImpl();
        }
    }

    @Override
    public RemoteData getMessageRemoteData(XMessage xMessage) {
        // Requires a non-null message, since its group chat type is read before delegating.
        return getWrapper(xMessage.getGroupChatType()).getMessageRemoteData(xMessage);
    }

    @Override
    public void revokeMessage(XMessage xMessage, String nickName, IMCallBack callBack) {
        // A null message fails through callBack.Error(-1, ...) before any routing.
        if (xMessage == null) {
            if (callBack != null)
                callBack.Error(-1, "param is null");
            return;
        }
        getWrapper(xMessage.getGroupChatType()).revokeMessage(xMessage, nickName, callBack);
    }

    @Override
    public void sendNoticeMessageAck(String groupId, int groupChatType, String messageId, IMCallBack callBack) {
        // Both ids must be non-empty; groupChatType is used only to pick the wrapper.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(messageId)) {
            if (callBack != null)
                callBack.Error(-1, "param is null");
            return;
        }
        getWrapper(groupChatType).sendNoticeMessageAck(groupId, groupChatType, messageId, callBack);
    }

    @Override
    public void sendReadSeqId(List<XReportSeq> list, IMCallBack callBack) {
        if (list != null && list.size() > 0) {
            // Reports are bucketed by group chat type, keeping input order within each bucket:
            // types [1, 2, 1] give two buckets, with type 1 holding the first and third reports
            // and type 2 the second.
            Map<Integer, List<XReportSeq>> map = new HashMap<>();
            for (XReportSeq xReportSeq : list) {
                int groupType = xReportSeq.getGroupChatType();
                if (map.containsKey(groupType)) {
                    List<XReportSeq> reportSeqList = map.get(groupType);
                    reportSeqList.add(xReportSeq);
                    map.put(groupType, reportSeqList);
                } else {
                    List<XReportSeq> reportSeqList = new ArrayList<>();
                    reportSeqList.add(xReportSeq);
                    map.put(groupType, reportSeqList);
                }
            }
            // Each bucket becomes its own request with the same callback, so the callback can be
            // invoked several times, and HashMap gives no fixed order between buckets.
            for (Integer key : map.keySet()) {
                getWrapper(key).sendReadSeqId(map.get(key), callBack);
            }
        } else {
            // A null or empty list is reported as an error instead of being ignored.
            if (callBack != null)
                callBack.Error(-1, "param is null");
        }
    }

    @Override
    public void sendInitSeqId(List<XReportSeq> list, IMCallBack callBack) {
        if (list != null && list.size() > 0) {
            Map<Integer, List<XReportSeq>> map = new HashMap<>();
            for (XReportSeq xReportSeq : list) {
                int groupType = xReportSeq.getGroupChatType();
                if (map.containsKey(groupType)) {
                    List<XReportSeq> reportSeqList = map.get(groupType);
                    reportSeqList.add(xReportSeq);
                    map.put(groupType, reportSeqList);
                } else {
                    List<XReportSeq> reportSeqList = new ArrayList<>();
                    reportSeqList.add(xReportSeq);
                    map.put(groupType, reportSeqList);
                }
            }
            for (Integer key : map.keySet()) {
                getWrapper(key).sendInitSeqId(map.get(key), callBack);
            }
        } else {
            if (callBack != null)
                callBack.Error(-1, "param is null");
        }
    }

    @Override
    public void sendReceiveSeqId(List<XReportSeq> list, IMCallBack callBack) {
        // Uses the same bucketing as sendReadSeqId, but a null or empty list returns without
        // calling the callback.
        if (list != null && list.size() > 0) {
            Map<Integer, List<XReportSeq>> map = new HashMap<>();
            for (XReportSeq xReportSeq : list) {
                int groupType = xReportSeq.getGroupChatType();
                if (map.containsKey(groupType)) {
                    List<XReportSeq> reportSeqList = map.get(groupType);
                    reportSeqList.add(xReportSeq);
                    map.put(groupType, reportSeqList);
                } else {
                    List<XReportSeq> reportSeqList = new ArrayList<>();
                    reportSeqList.add(xReportSeq);
                    map.put(groupType, reportSeqList);
                }
            }
            for (Integer key : map.keySet()) {
                getWrapper(key).sendReceiveSeqId(map.get(key), callBack);
            }
        }
    }

    @Override
    public void sendReadReportMsg(ReadReportBean reportBean, IMCallBack callBack) {
        if (reportBean == null) {
            if (callBack != null)
                callBack.Error(-1, "param is null");
            return;
        }
        // A null bean fails early; otherwise the bean's own group chat type selects the wrapper.
        getWrapper(reportBean.getGroupChatType()).sendReadReportMsg(reportBean, callBack);
    }
}
