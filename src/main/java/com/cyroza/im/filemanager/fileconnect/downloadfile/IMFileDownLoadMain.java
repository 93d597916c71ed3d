/*
 * Tracks downloads by file hash and forwards their progress to one caller callback. startDownload
 * runs a DownloadTask: doInBackground finds or creates the IMFileDownLoad in downloaders and reads
 * its resume info off the main thread, then onPostExecute records the sizes in dwFileSizes and
 * starts the loader. progressCallBack receives every loader's events and forwards progress only
 * while a size entry exists. On finish or failure it removes both entries before forwarding, and
 * pauseDownload removes them too, so a later start builds a new loader that resumes from the local
 * file length.
 */
package com.cyroza.im.filemanager.fileconnect.downloadfile;

import android.os.AsyncTask;

import com.cyroza.im.filemanager.fileconnect.model.uploadInfo;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.listener.IProgressCallBack;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class IMFileDownLoadMain {
    private Map<String, IMFileDownLoad> downloaders;
    private Map<String, dwInfo> dwFileSizes;
    /**
     * A single field overwritten by each startDownload call, so events for all hashes go to the
     * most recent caller's callback.
     */
    private IProgressCallBack callBack;
    private static IMFileDownLoadMain dwmain = null;

    class dwInfo {
        public long fileSize;
        public long compSize;
    }

    public IMFileDownLoadMain() {
        downloaders = Collections.synchronizedMap(new HashMap<String, IMFileDownLoad>());
        dwFileSizes = Collections.synchronizedMap(new HashMap<String, dwInfo>());
    }

    public static synchronized IMFileDownLoadMain getInstance() {
        // Created lazily on first call; the synchronized static method keeps concurrent first
        // calls from building two instances.
        if (dwmain == null) dwmain = new IMFileDownLoadMain();
        return dwmain;
    }

    public int startDownload(uploadInfo info, String targetpath, IProgressCallBack callBack) {
        this.callBack = callBack;
        String hashVal = info.getHashVal();
        // The size travels as a string because the task's parameters are all strings;
        // doInBackground parses it back with Long.parseLong.
        new DownloadTask().execute(hashVal,  targetpath, String.valueOf(info.getFileSize()));
        // Always 1; whether the download starts is decided later in the task.
        return 1;
    }

    public boolean isDownloading(String hashval) {
        IMFileDownLoad wd = downloaders.get(hashval);
        if (wd != null) {
            return wd.isdownloading();
        }
        return false;
    }

    public void pauseDownload(String hashval) {
        IMFileDownLoad wd = downloaders.get(hashval);
        if (wd != null) wd.pause();
        removeEntries(hashval);
    }

    /**
     * Resets and drops the loader and size of a download that reached onPostExecute; the check
     * and the removal hold the lock together.
     */
    private synchronized void removeEntries(String hashval) {
        if (dwFileSizes.get(hashval) != null) {
            // A size entry implies a loader entry: doInBackground puts the loader before
            // onPostExecute puts the size, and only this method removes them, both together.
            downloaders.get(hashval).reset();
            downloaders.remove(hashval);
            dwFileSizes.remove(hashval);
        }
    }

    public int getDownLoadFileState(String hashval) {
        IMFileDownLoad wd = downloaders.get(hashval);
        if (wd != null) {
            return wd.getDWState();
        }
        // -1 marks a hash with no tracked loader.
        return -1;
    }

    IProgressCallBack progressCallBack = new IProgressCallBack() {
        @Override
        public void progress(int t, int complete, String hashval) {
            switch (t) {
                case 1:
                    // Progress arriving after a pause or removal is dropped.
                    if (dwFileSizes.get(hashval) == null) {
                        return;
                    }
                    if (callBack != null) {
                        callBack.progress(1, complete, hashval);
                    }
                    break;
                case 2:
                    removeEntries(hashval);
                    if (callBack != null) {
                        callBack.progress(2, 100, hashval);
                    }
                    break;
                case 3:
                    removeEntries(hashval);
                    if (callBack != null) {
                        callBack.progress(3, 0, hashval);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    class DownloadTask extends AsyncTask<String, Void, IMFileLoadInfo> {
        String hashval = null;
        IMFileDownLoad loader = null;

        @Override
        protected IMFileLoadInfo doInBackground(String... strings) {
            hashval = strings[0];
            String targetPath = strings[1];
            loader = downloaders.get(hashval);
            if (loader == null) {
                loader = new IMFileDownLoad(hashval, Long.parseLong(strings[2]), targetPath, progressCallBack);
                downloaders.put(hashval, loader);
                Logger.d("downloadfile IMFileDownLoad put to maps hashval:" + hashval);
            }

            // A loader that is already downloading yields null, so onPostExecute starts nothing.
            if (loader.isdownloading()) {
                return null;
            }

            return loader.getDownloaderInfors();
        }


        @Override
        protected void onPostExecute(IMFileLoadInfo fileLoadInfo) {
            if (fileLoadInfo != null) {
                dwInfo info = new dwInfo();
                info.fileSize = fileLoadInfo.getFileSize();
                info.compSize = fileLoadInfo.getComplete();
                dwFileSizes.put(hashval, info);
                // Runs on the main thread after the resume offset was read in doInBackground,
                // which is the order download() needs.
                loader.download();
            }
        }
    }

}
