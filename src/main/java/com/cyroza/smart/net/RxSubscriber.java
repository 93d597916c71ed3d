/*
 * Base RxJava subscriber that turns each error into an RxException before handing it to the
 * subclass's onError(RxException). Errors already of that type pass straight through. Connection,
 * timeout and parse failures get fixed codes plus a localized message from the application
 * context, and anything else gets a generic code with the exception's own message.
 * isNeedShowToastSelf lets callers tell which codes already carry a localized message.
 */
package com.cyroza.smart.net;

import com.cyroza.smart.base.SystemFramework;
import com.cyroza.smart.common.R;
import com.cyroza.smart.utils.GMLog;
import com.google.gson.JsonParseException;

import io.reactivex.subscribers.ResourceSubscriber;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * 用于网络请求订阅发送给业务层，不直接处理Toast消息
 */
public abstract class RxSubscriber<T> extends ResourceSubscriber<T>{

    private final static String TAG = RxSubscriber.class.getSimpleName();

    /**
     * Completion needs no handling here; subclasses may override it.
     */
    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        // An RxException is forwarded first and logged after, without being wrapped again.
        if (e instanceof RxException) {
            RxException rxException = (RxException) e;
            onError(rxException);
            GMLog.e(TAG,rxException.getMsg());
            return;
        }
        if(e != null) {GMLog.e(TAG, e.getMessage());}

        String code = null;
        int msgId = -1;
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            //网络 或 连接
            msgId = R.string.common_text_error_connect_network;
            code = "880003";
        }
        if (e instanceof TimeoutException || e instanceof SocketTimeoutException) {
            //超时
            msgId = R.string.common_text_error_timeout;
            code = "880004";
        }
        // These checks are not exclusive branches, so when an exception matches more than one
        // group, the last match sets code and msgId.
        if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            //解析错误
            msgId = R.string.common_text_error_parse;
            code = "880002";
        }
        if (msgId != -1) {
            String msg = "";
            // Without an application context the message stays empty, but the code is still
            // delivered.
            if (SystemFramework.getInstance().getApplicationContext() != null) {
                msg = SystemFramework.getInstance().getApplicationContext().getResources().getString(msgId);
            }
            onError(new RxException(e, code, msg));
            return;
        }

        if (code == null) {
            //未知错误
            onError(new RxException(e, "880001", e.getMessage()));
        }
    }

    /**
     * 子类可根据RxSubscriber isNeedShowToastSelf，返回false 则可以自行处理Toast提示
     *
     * @param rxException
     */
    public boolean isNeedShowToastSelf(RxException rxException) {
        if (rxException == null) {
            return true;
        }
        // Returns false for the connection, timeout and parse codes set above, and true for every
        // other code and for a null exception.
        switch (rxException.getCode()) {
            case "880003":
            case "880004":
            case "880002":
                return false;
            default:
                return true;
        }
    }

    public abstract void onError(RxException exception);
}
