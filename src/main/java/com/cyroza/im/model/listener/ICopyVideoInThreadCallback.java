/*
 * Outcome of an asynchronous file copy: success with its paths, or failure.
 */
package com.cyroza.im.model.listener;

/**
 * desc : copy文件异步完相应的回调方法
 */

public interface ICopyVideoInThreadCallback {

    void copy_success(String oldPath, String basePath, String filePath);
    void copy_failed();

}
