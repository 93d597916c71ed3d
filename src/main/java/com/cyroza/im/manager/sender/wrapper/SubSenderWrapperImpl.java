/*
 * Packages outgoing requests for the sub sender path. Each message or seq-id report is put in a
 * RemoteData that carries a fresh trace id and a SubDataType.SenderType code. The three seq-id
 * reports are passed to SenderBase.getInstance().sendRequest together with the caller's callback.
 * Revoke, notice acks and read reports are refused: the callback receives error code -1 and
 * nothing is sent. No state is kept between calls, so the methods can be called in any order.
 */
package com.cyroza.im.manager.sender.wrapper;

import com.alibaba.fastjson.JSONObject;
import com.cyroza.im.cache.PreferenceCache;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.data.SubDataType;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.manager.sender.SenderBase;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.inner.ReadReportBean;
import com.cyroza.im.model.inner.XReportSeq;
import com.cyroza.im.model.listener.IMCallBack;
import com.cyroza.im.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Package-private, so only classes in this package can name it; other code reaches it through the
 * SenderWrapper interface.
 */
class SubSenderWrapperImpl implements SenderWrapper {

    @Override
    public RemoteData getMessageRemoteData(XMessage message) {
        // A null message yields null rather than an empty envelope, so callers must check the
        // result before sending it.
        if (message == null) {
            return null;
        }
        RemoteData data = new RemoteData();
        data.setTraceid(Utils.getPBTraceId());
        data.setType(SubDataType.SenderType.SUB_MSG);
        data.setData(message);
        return data;
    }

    @Override
    public void revokeMessage(XMessage message, String revokeMessageId, IMCallBack callBack) {
        // With a null callback the call does nothing at all, so the refusal is silent.
        if (callBack != null) {
            callBack.Error(-1, " sub sender  wrapper not support revoke ");
        }
    }

    @Override
    public void sendNoticeMessageAck(String ackid, int type, String extra, IMCallBack callBack) {
        if (callBack != null) {
            callBack.Error(-1, " sub sender  wrapper not support notice msg ");
        }
    }

    @Override
    public void sendReadSeqId(List<XReportSeq> params, IMCallBack callBack) {
        RemoteData data = new RemoteData();
        data.setType(SubDataType.SenderType.SUB_SUBMIT_READ);
        data.setTraceid(Utils.getPBTraceId());
        // The payload is a plain map that holds the user id read from PreferenceCache and the
        // caller's list. The list is put in exactly as given, with no null or empty check.
        Map<String, Object> objects = new HashMap<String, Object>();
        objects.put("imUid", PreferenceCache.getInstance().getImUid());
        objects.put("params", params);
        data.setData(objects);
        SenderBase.getInstance().sendRequest(data, callBack);
    }

    @Override
    public void sendInitSeqId(List<XReportSeq> params, IMCallBack callBack) {
        // The payload shape is the same as in sendReadSeqId; only the SUB_SUBMIT_INIT type tells
        // the two reports apart.
        RemoteData data = new RemoteData();
        data.setType(SubDataType.SenderType.SUB_SUBMIT_INIT);
        data.setTraceid(Utils.getPBTraceId());
        Map<String, Object> objects = new HashMap<String, Object>();
        objects.put("imUid", PreferenceCache.getInstance().getImUid());
        objects.put("params", params);
        data.setData(objects);
        SenderBase.getInstance().sendRequest(data, callBack);
    }

    @Override
    public void sendReceiveSeqId(List<XReportSeq> params, IMCallBack callBack) {
        // Unlike the read and init reports, this payload is a fastjson JSONObject. It takes the
        // user id from IMManager instead of PreferenceCache and adds an extra field set to the
        // empty string.
        JSONObject object = new JSONObject();
        object.put("params", params);
        object.put("imUid", IMManager.getManager().getIMUid());
        object.put("extra", "");

        RemoteData data = new RemoteData();
        data.setType(SubDataType.SenderType.SUB_SUBMIT_RECEIVE);
        data.setTraceid(Utils.getPBTraceId());
        data.setData(object);
        SenderBase.getInstance().sendRequest(data, callBack);
    }

    @Override
    public void sendReadReportMsg(ReadReportBean readReportBean, IMCallBack callBack) {
        if (callBack != null) {
            callBack.Error(-1, " sub sender  wrapper not support read report ");
        }
    }
}
