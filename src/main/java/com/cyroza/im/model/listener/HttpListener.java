/*
 * Receives file-transfer progress as num out of totle, plus a finished or failed outcome.
 */
package com.cyroza.im.model.listener;

/**
 *  文件传输进度回调
 */

public interface HttpListener {

    void transferred(long num, long totle);
    void transferFinished(int code, String msg, String data);
    void transferFailed(int code, String msg);

}
