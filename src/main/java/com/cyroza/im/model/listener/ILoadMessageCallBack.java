/*
 * Result of loading messages: a list with a noMore flag, or an error code with a description.
 */
package com.cyroza.im.model.listener;

import com.cyroza.im.model.entity.XMessage;

import java.util.List;

/**
 * desc : Loader message call back
 */

public interface ILoadMessageCallBack {

    void onSuccess(List<XMessage> list, boolean noMore);

    void onFail(int errorCode, String desc);

}
