package com.cyroza.im.model.listener;

/**
 * desc : 文件上传和下载的进度的回调
 */
/**
 * 上传和下载文件的进度
 */
public interface IProgressCallBack {
    /**
     * 返回进度条
     * @param afterPercent : 返回的进度百分比
     * @param uploadOrDownload : 标记是发送还是下载  1:发送，2：下载
     * @param messageId ：对应的文件的id
     */
    void progress(int afterPercent, int uploadOrDownload, String messageId);

}
