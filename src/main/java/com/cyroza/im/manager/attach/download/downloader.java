/*
 * Downloads one URL into a local file with HTTP Range requests, splitting it into byte ranges
 * whose progress is saved through DownLoadMsg so a later run can resume. getDownloaderInfors
 * handles a first download by reading the content length, preallocating the file and saving fresh
 * ranges. Otherwise it reloads the saved ranges and sums their sizes and progress. download then
 * runs one MyThread per range on a background executor. Each worker writes at its range's offset,
 * saves progress after every read, stops on PAUSE, and at end of stream sends message 2 with the
 * URL and file path to mHandler. getDownloaderInfors must run first, since download does nothing
 * while infos is null.
 */
package com.cyroza.im.manager.attach.download;

import com.cyroza.ecmall.frame.app.GFrameApp;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cyroza.im.db.dbmanager.DownLoadMsg;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.inner.XDownLoadInfo;
import com.cyroza.im.thread.XExecutorFactory;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class downloader {
    private static final int DOWNLOADING = 2;    //正在下载
    private static final int INIT = 1;    //初始化状态
    private static final int PAUSE = 3;    //暂停

    private String urlstr;        //网址
    private String localfile;    //文件路径
    private int threadcount;    //线程数
    /**
     * Receives the completion message 2 that each worker sends after reading its range to the end.
     */
    private Handler mHandler;

    //下载器状态
    private volatile int state = INIT;
    private DownLoadMsg dbDownload = null;
    /**
     * Set only by init; it stays 0 when the ranges are reloaded from the database.
     */
    private int fileSize = 0;

    private List<XDownLoadInfo> infos;    //存放下载信息类的集合

    public downloader(String urlstr, String localfile, int threadcount, DownLoadMsg dbDownload, Handler mHandler) {
        this.urlstr = urlstr;
        this.localfile = localfile;
        this.threadcount = threadcount;
        this.mHandler = mHandler;
        this.dbDownload = dbDownload;
    }

    public boolean isdownloading() {
        return state == DOWNLOADING;
    }

    public loadInfo getDownloaderInfors() {
        if (isFirst(urlstr)) {
            init();
            // Equal ranges, with the remainder going to the last one. For fileSize 1000 and
            // threadcount 3, range is 333, giving 0-332, 333-665 and 666-999.
            int range = fileSize / threadcount;
            infos = new ArrayList<XDownLoadInfo>();
            for (int i = 0; i < threadcount - 1; i++) {
                XDownLoadInfo info = new XDownLoadInfo(i, i * range, (i + 1)
                        * range - 1, 0, urlstr);
                infos.add(info);
            }
            XDownLoadInfo info = new XDownLoadInfo(threadcount - 1,
                    (threadcount - 1) * range, fileSize - 1, 0, urlstr);
            infos.add(info);
            //保存infos中的数据到数据库
            dbDownload.saveInfo(infos);
            //创建一个LoadInfo对象记载下载器的具体信息
            loadInfo loadinfo = new loadInfo(fileSize, 0, urlstr);
            // A fresh download starts with 0 bytes complete.
            return loadinfo;
        } else {
            //得到数据库中已有的urlstr的下载器具体信息
            infos = dbDownload.listDownloadInfo(urlstr);
            // On resume the total is rebuilt from the saved ranges. For example, ranges 0-499 and
            // 500-999 with 200 and 50 bytes done give size 1000 and complete 250.
            int size = 0;
            int compeleteSize = 0;
            for (XDownLoadInfo info : infos) {
                compeleteSize += info.getCompeleteSize();
                size += info.getEndPos() - info.getStartPos() + 1;
            }
            return new loadInfo(size, compeleteSize, urlstr);
        }
    }

    private void init() {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(GFrameApp.backend(urlstr));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");

            //得到文件大小
            fileSize = connection.getContentLength();
            // The file is created even when the size is unknown, so the workers' RandomAccessFile
            // has a file to open.
            File file = new File(localfile);
            //预分配文件所占的磁盘空间，磁盘空间不够会抛异常

            if (!file.exists())
                file.createNewFile();
            // getContentLength returns -1 when the length is unknown; in that case, or when it is
            // 0, the file is not preallocated.
            if (fileSize > 0) {
                RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                try {
                    raf.setLength(fileSize);
                } finally {
                    raf.close();
                }
            }
        } catch (Exception e) {
            // Errors are only logged; getDownloaderInfors still builds and saves ranges from
            // whatever value fileSize holds.
            e.printStackTrace();
            Logger.e(" exception e: ", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    //判断是否是第一次下载
    private boolean isFirst(String urlstr2) {
        return !dbDownload.isHasInfo(urlstr2);
    }

    public void download() {
        if (infos != null) {
            // Guards against a second download call starting duplicate workers while the first set
            // is still running.
            if (state == DOWNLOADING) return;
            state = DOWNLOADING;
            for (XDownLoadInfo info : infos) {
                MyThread myThread = new MyThread(info.getThreadId(),
                        info.getStartPos(), info.getEndPos(),
                        info.getCompeleteSize(), info.getUrl());

                // Each range runs as its own task on the shared cached executor.
                XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(myThread);
            }
        }
    }

    public void delete(String urlstr) {
        dbDownload.delete(urlstr);
    }

    public void pause() {
        // Workers check the state after each chunk they write, so a pause takes effect after the
        // current read.
        state = PAUSE;
    }

    public void reset() {
        state = INIT;
    }

    public int getDWState() {
        return state;
    }

    public class MyThread implements Runnable {

        private int threadId;
        private int startPos;
        private int endPos;
        private int compeleteSize;
        private String urlstr;

        public MyThread(int threadId, int startPos, int endPos,
                        int compeleteSize, String urlstr) {
            this.threadId = threadId;
            this.startPos = startPos;
            this.endPos = endPos;
            this.compeleteSize = compeleteSize;
            this.urlstr = urlstr;
        }

        @Override
        public void run() {
            try {
                URL url = new URL(GFrameApp.backend(urlstr));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");

                //设置范围，格式为Range:bytes x-y;
                connection.setRequestProperty("Range",
                        "bytes=" + (startPos + compeleteSize) + "-" + endPos);

                // A 200 reply ignores the Range header and sends the whole body from byte 0, so
                // it is only accepted when the range starts at byte 0.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL
                        || (connection.getResponseCode() == HttpURLConnection.HTTP_OK && startPos + compeleteSize == 0)) {
                    // Opened in "rwd" mode so every write reaches the storage device before its
                    // progress is saved.
                    RandomAccessFile file = new RandomAccessFile(localfile, "rwd");
                    InputStream inputStream = null;
                    try {
                        // Seeks to the same offset that the Range header requested, so the bytes
                        // land at their place in the preallocated file.
                        file.seek(startPos + compeleteSize);

                        inputStream = connection.getInputStream();  //字节流
                        // A 20480-byte buffer; each chunk read from the stream is written to the
                        // file and then recorded as progress.
                        byte[] buffer = new byte[2048 * 10];    //缓存
                        int len = -1;
                        while ((len = inputStream.read(buffer)) != -1) {
                            //写入文件
                            file.write(buffer, 0, len);
                            //更新数据库中的下载信息
                            compeleteSize += len;
                            // Progress is saved after every chunk, so a pause or a failure resumes
                            // from the last chunk written.
                            dbDownload.updateInfo(threadId, compeleteSize, urlstr);

                            Log.i("downloader", "downloader progress:" + compeleteSize);
                            //暂停的时候需要记录下已下载的长度并返回；
                            if (state == PAUSE) {
                                // Returning on pause skips the completion message.
                                return;
                            }
                        }
                    } finally {
                        //关闭资源;
                        file.close();
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        connection.disconnect();
                    }

                    // Sent once by each worker that reads its stream to the end; a paused worker
                    // returns before reaching this point.
                    Message msg = Message.obtain();
                    msg.what = 2;
                    String[] dwInfos = new String[2];
                    dwInfos[0] = urlstr;
                    dwInfos[1] = localfile;
                    msg.obj = dwInfos;

                    mHandler.sendMessage(msg);

                } else {
                    // Any other status code clears the URL's saved record through delete and
                    // resets the state to INIT.
                    delete(urlstr);
                    reset();
                    Log.e("downloader", "error connection.getResponseCode:" + connection.getResponseCode());
                }
            } catch (Exception e) {
                // The state goes back to INIT so a later download call is not blocked by the
                // DOWNLOADING guard.
                e.printStackTrace();
                Logger.e(" exception e: ", e);
                // A later request for the URL resumes from the saved progress.
                reset();
            }
        }
    }

}
