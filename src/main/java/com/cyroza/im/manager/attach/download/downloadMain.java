/*
 * Starts resumable HTTP downloads and finishes them on the handler's thread. startDownload runs a
 * DownloadTask whose background step gets or creates one downloader per URL and loads its byte
 * ranges. Its onPostExecute, on the main thread, records the sizes and calls download. When a
 * downloader reports completion with message 2, the handler renames the .tmp file and reports 100
 * percent SUCCESS to the callback. It then clears the saved progress and drops the URL from both
 * maps.
 */
package com.cyroza.im.manager.attach.download;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.cyroza.im.constants.ProgressState;
import com.cyroza.im.db.dbmanager.DownLoadMsg;
import com.cyroza.im.model.listener.IProgressCallBack;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class downloadMain {
    /**
     * Shared by every download: each startDownload call replaces it, and completion of any URL is
     * reported to the most recently passed callback.
     */
    private IProgressCallBack callBack = null;
    private static downloadMain dwmain = null;
    /**
     * Written from doInBackground on a worker thread, hence the synchronized wrapper; dwFileSizes
     * is written in onPostExecute and read in handleMessage.
     */
    private Map<String, downloader> downloaders = Collections.synchronizedMap(new HashMap<String, downloader>());
    private Map<String, dwInfo> dwFileSizes = new HashMap<String, dwInfo>();
    private DownLoadMsg dbDownload = null;

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    String[] mobj = (String[]) msg.obj;
                    String urlstr = mobj[0];
                    String localfile = mobj[1];

                    dwInfo mdwInfo = dwFileSizes.get(urlstr);
                    // A completion for a URL with no dwInfo entry is ignored, so the URL must have
                    // passed through onPostExecute first.
                    if (mdwInfo == null) {
                        return;
                    }

                    File f = new File(localfile);
                    // The data is written to a ".tmp" file and renamed to its final name only
                    // after completion. Only the trailing ".tmp" suffix is removed from the path.
                    if (f.exists()) {
                        // For example, "a.jpg.tmp" is renamed to "a.jpg".
                        f.renameTo(new File(localfile.substring(0, localfile.lastIndexOf(".tmp"))));
                    }
                    int progress = 100;

                    if (callBack != null) {
                        callBack.progress(ProgressState.SUCCESS.ordinal(), progress, urlstr);
                    }

                    // The saved record is cleared and the state reset before the loader is
                    // removed, so a later startDownload for the URL builds a fresh downloader.
                    downloaders.get(urlstr).delete(urlstr);
                    downloaders.get(urlstr).reset();
                    downloaders.remove(urlstr);
                    dwFileSizes.remove(urlstr);
                    break;
                default:
                    break;
            }
        }
    };

    public downloadMain() {
        dbDownload = new DownLoadMsg();
    }

    public static downloadMain getInstance() {
        if (dwmain == null) {
            dwmain = new downloadMain();
        }
        return dwmain;
    }

    public void startDownload(String urlstr, String localfile,
                              IProgressCallBack callBack) {
        this.callBack = callBack;

        // The download writes to localfile + ".tmp", for example "a.jpg.tmp", and the handler
        // renames it to the final name when the download completes.
        String localfileTmp = localfile + ".tmp";
        // Always a single thread, so the downloader splits the file into one range that covers the
        // whole file.
        String threadCount = "1";
        DownloadTask dt = new DownloadTask();
        dt.execute(new String[]{urlstr, localfileTmp, threadCount});
    }


    class dwInfo {
        public int compSize;
        public int fileSize;
    }

    class DownloadTask extends AsyncTask<String, Void, loadInfo> {
        String urlstr = null;
        downloader loader = null;

        protected loadInfo doInBackground(String... params) {
            urlstr = params[0];
            String localfile = params[1];
            int threadcount = Integer.parseInt(params[2]);
            loader = downloaders.get(urlstr);
            if (loader == null) {
                loader = new downloader(urlstr, localfile, threadcount,
                        dbDownload, mHandler);
                downloaders.put(urlstr, loader);
            }
            //状态为正在下载，返回;
            if (loader.isdownloading()) {
                // A null result makes onPostExecute do nothing, so a second request for a URL that
                // is already downloading starts no extra workers.
                return null;
            }
            return loader.getDownloaderInfors();
        }

        protected void onPostExecute(loadInfo result) {
            if (result != null) {
                dwInfo mDwInfo = new dwInfo();
                mDwInfo.fileSize = result.getFileSize();
                mDwInfo.compSize = result.getComplete();
                // The entry is stored before download() because handleMessage drops completions
                // that have no dwFileSizes entry.
                dwFileSizes.put(urlstr, mDwInfo);

                loader.download();
            }
        }
    }

}
