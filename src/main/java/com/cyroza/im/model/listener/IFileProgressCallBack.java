package com.cyroza.im.model.listener;

import com.cyroza.im.model.entity.XMessage;

/**
 * Same progress contract as IProgressCallBack, but it passes the whole message instead of only its
 * id.
 */
public interface IFileProgressCallBack {

    /**
     * 返回进度条
     * 进度条的百分比，和文件相关联
     * @param percent : 返回的进度百分比
     * @param uploadOrDownload : 标记是发送还是下载  1:发送，2：下载
     * @param xMessage：对应的文件
     */
    void progress(int percent, int uploadOrDownload, XMessage xMessage);

}
