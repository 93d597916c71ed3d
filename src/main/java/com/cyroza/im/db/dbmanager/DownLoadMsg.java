/*
 * Passes download-record reads and writes through to DataBaseDao.get(); every method is
 * synchronized on this object, so calls made through one DownLoadMsg instance run one at a time.
 */
package com.cyroza.im.db.dbmanager;

import com.cyroza.im.db.dao.DataBaseDao;
import com.cyroza.im.model.inner.XDownLoadInfo;

import java.util.List;

/**
 * 存储下载附件消息信息
 */
public class DownLoadMsg {

    public synchronized boolean isHasInfo(String bigFileUrl) {
        return DataBaseDao.get().isHasDownLoadInfo(bigFileUrl);
    }

    public synchronized void saveInfo(List<XDownLoadInfo> downloadInfos) {
        // The lock is held for the whole loop, with one insert-or-update call per record; an empty
        // list makes no calls.
        for (XDownLoadInfo downloadInfo : downloadInfos) {
            DataBaseDao.get().insertOrUpdateDownLoadInfo(downloadInfo);
        }
    }

    public synchronized List<XDownLoadInfo> listDownloadInfo(String url) {
        return DataBaseDao.get().getDownLoadInfo(url);
    }

    public synchronized int updateInfo(int start, int complete, String url) {
        return DataBaseDao.get().updateDownLoadInfo(start, complete, url);
    }

    public synchronized int delete(String url) {
        return DataBaseDao.get().deleteDownInfoByUrl(url);
    }

}
