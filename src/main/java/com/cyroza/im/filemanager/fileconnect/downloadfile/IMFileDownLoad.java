/*
 * Downloads one remote file, identified by hashval, into a local file in chunks of at most 30 KB,
 * resuming from the local file's current length. getDownloaderInfors reads that length into
 * compeleteSize and must run before download for a resume to start there; download then builds a
 * MyThread from it and runs it on a background executor. MyThread requests each chunk from
 * IMManager, writes it at the current offset and advances the offset, while pause sets the
 * thread's stop flag. Outcomes reach the IProgressCallBack through calcuteProgress as code 1
 * (percent), 2 (finished) or 3 (failed).
 */
package com.cyroza.im.filemanager.fileconnect.downloadfile;

import com.alibaba.fastjson.JSON;
import com.cyroza.im.data.ReceiveType;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.filemanager.fileconnect.model.uploadInfo;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.listener.IMCallBack;
import com.cyroza.im.model.listener.IProgressCallBack;
import com.cyroza.im.thread.XExecutorFactory;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 下载文件类,实现断点续传处理
 *
 */

public class IMFileDownLoad {
    private static final int DOWNLOADING = 2;//下载中状态
    private static final int PAUSE = 3;//暂停状态
    private static final int INIT = 1;//初始状态
    private IProgressCallBack callBack;
    /**
     * Expected total size in bytes, taken from the caller; completion is detected by the written
     * offset reaching exactly this value.
     */
    private long allfileSize = 0;
    /**
     * Starting offset for the next MyThread; set only by getDownloaderInfors from the local file
     * length.
     */
    private long compeleteSize = 0;
    private static final int LIMIT = 1024 * 30; //限制每次下载的长度
    private String localfile;
    private String hashval;
    /**
     * Leaves DOWNLOADING only through pause or reset; completion or failure inside MyThread does
     * not change it.
     */
    private int state = INIT;

    MyThread myThread = null;

    public IMFileDownLoad(String hashval, long afilesize, String localfile, IProgressCallBack callBack)
    {
        this.hashval = hashval;
        this.allfileSize = afilesize;
        this.localfile = localfile;
        this.callBack = callBack;
        Logger.d("downloadfile init MyThread localfile:" + localfile);
    }

    public boolean isdownloading()
    {
        return state == DOWNLOADING;
    }

    /**
     * 初始化方法
     */
    public IMFileLoadInfo getDownloaderInfors()
    {
        // An existing local file is treated as bytes already downloaded, e.g. a 61440-byte file
        // resumes at offset 61440.
        long hasfile = hasFirst();//查看已有文件的大小
        compeleteSize = hasfile;
        if (hasfile == 0)
        {
            try
            {
                File file = new File(localfile);
                if (!file.exists())
                {
                    // A failure here is only logged; the returned info still reports 0 complete
                    // bytes.
                    file.createNewFile();
                }
            }
            catch (Exception e)
            {
                Logger.e("getDownloaderInfors ", e);
                e.printStackTrace();
            }
            return new IMFileLoadInfo(allfileSize, 0, hashval);
        }
        else
        {
            return new IMFileLoadInfo(allfileSize, hasfile, hashval);
        }
    }

    private long hasFirst()
    {
        long filesize = 0;
        try
        {
            File file = new File(localfile);
            if (file.exists())
            {
                filesize = file.length();
            }

        }
        catch (Exception e)
        {
            Logger.e(" hasFirst ", e);
            e.printStackTrace();
        }
        // An exception while checking is logged and leaves the size at 0, so the download starts
        // from the beginning.
        return filesize;
    }

    /**
     * 开始下载方法
     */
    public void download()
    {
        // A call while already downloading returns without creating another thread.
        if (state == DOWNLOADING)
        {
            return;
        }
        else
        {
            state = DOWNLOADING;
        }
        // The thread copies compeleteSize now, so later changes to this field do not affect a
        // running download.
        myThread = new MyThread(allfileSize, compeleteSize, hashval);
        XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(myThread);
    }

    public void pause()
    {
        // Only the current thread is signalled; its loop exits at its next check, and its callback
        // drops any chunk that arrives afterwards.
        state = PAUSE;
        if (myThread != null)
        {
            myThread.pauseMyThread();
        }
    }

    //暂停下载后，state为初始状态
    public void reset()
    {
        state = INIT;
    }

    public int getDWState()
    {
        return state;
    }

    /**
     * Maps result codes to callback calls: 1 passes the percent, 2 always reports 100 and 3 always
     * reports 0; any other code, or a null callback, does nothing.
     */
    private void calcuteProgress(int rstcode, String hashval, int progress)
    {
        if (callBack != null)
        {
            if (rstcode == 1)
            {
                callBack.progress(1, progress, hashval);
            }
            else if (rstcode == 2)
            {
                callBack.progress(2, 100, hashval);
            }
            else if (rstcode == 3)
            {
                callBack.progress(3, 0, hashval);
            }

        }

    }


    /**
     * 下载线程
     */

    public class MyThread implements Runnable
    {
        private long afilesize;
        private volatile long compeleteSize;
        private String hashval;
        /**
         * Length of the last chunk written, set to 0 after a failure or a dropped chunk; read
         * after each request to decide whether to report progress.
         */
        private volatile long length = -1;
        private java.io.RandomAccessFile randomAccessFile = null;

        /**
         * Stop flag shared by the loop, the request callback and pauseMyThread; once it is true
         * the loop ends.
         */
        private volatile boolean flag = false;

        public MyThread(long afilesize, long compeleteSize, String hashval)
        {
            this.afilesize = afilesize;
            this.compeleteSize = compeleteSize;
            this.hashval = hashval;
            flag = false;
            Logger.d("init MyThread");
        }

        public void pauseMyThread()
        {
            Logger.d("thread downloadfile pause...");
            flag = true;
        }

        @Override
        public void run()
        {
            try
            {
                // Mode "rwd" makes each write of file content reach the storage device before
                // write returns.
                randomAccessFile = new java.io.RandomAccessFile(localfile, "rwd");
                // Seeking to the resume offset makes new bytes follow those already on disk.
                randomAccessFile.seek(compeleteSize);
                while (!flag)
                {
                    // Chunk size is the remaining byte count capped at LIMIT, e.g. 100000 total
                    // with 92160 done leaves 7840, which is below 30720 and is requested whole.
                    long off = afilesize - compeleteSize;
                    long limitsize = LIMIT;
                    if (off > LIMIT)
                    {
                        limitsize = LIMIT;
                    }
                    else
                    {
                        limitsize = off;
                    }

                    IMManager.getManager().downLoadFileBySdk(hashval, compeleteSize, limitsize, new IMCallBack() {
                        @Override
                        public void Complete(int resultCode, Object data) {
                            // A chunk arriving after a stop is dropped without writing.
                            if (flag)
                            {
                                length = 0;
                                return;
                            }
                            // Other result codes or payload types change nothing.
                            if (resultCode == ReceiveType.DOWNLOADFILE_RESULT)
                            {
                                if (data instanceof RemoteData)
                                {
                                    RemoteData remoteData = (RemoteData) data;

                                    uploadInfo info = JSON.parseObject(remoteData.getData(), uploadInfo.class);
                                    int resultCode1 = info.getResult();
                                    // A non-zero server result stops the loop with an error
                                    // callback.
                                    if (resultCode1 != 0)
                                    {
                                        flag = true;
                                        length = 0;
                                        calcuteProgress(3, hashval, 0);
                                        return;

                                    }

                                    try
                                    {
                                        length = remoteData.getFileLength();
                                        // The length reported in the payload decides how many
                                        // content bytes are written.
                                        randomAccessFile.write(remoteData.getFileContent(), 0, (int) length);
                                        // The offset advances only after a successful write. An
                                        // IOException stops the loop with an error callback.
                                        compeleteSize += length;
                                        Logger.d("thread downloadfile compeleteSize:" + compeleteSize + " allsize:" + afilesize);

                                    }
                                    catch (IOException e)
                                    {
                                        Logger.e(" downLoadFileBySdk ", e);
                                        e.printStackTrace();
                                        flag = true;
                                        length = 0;
                                        calcuteProgress(3, hashval, 0);
                                    }


                                }

                            }
                        }

                        @Override
                        public void Error(int resultCode, Object msg) {
                            // length is cleared so no progress is reported for this round; when
                            // already stopped, the error is swallowed rather than reported again.
                            length = 0;
                            if (flag)
                            {
                                return;
                            }
                            flag = true;
                            calcuteProgress(3, hashval, 0);
                        }
                    });

                    if (length > 0)
                    {
                        // Percent is done over total, truncated: 61440 of 204800 bytes gives 30.
                        calcuteProgress(1, hashval, (int) (((double) compeleteSize / (double) afilesize) * 100));
                    }

                    // Only exact equality ends the loop as finished; the finish callback follows
                    // once the file is closed.
                    if (afilesize == compeleteSize)
                    {
                        flag = true;
                        break;
                    }

                    if (flag)
                    {
                        break;
                    }
                }
                randomAccessFile.close();
                // A pause or failure leaves the offset short of the total, so only a full download
                // reports code 2.
                if (afilesize == compeleteSize)
                {
                    calcuteProgress(2, hashval, 100);
                }

            }
            catch (Exception e)
            {
                Logger.e(" downLoadFileBySdk ", e);
                e.printStackTrace();
                // An error is reported only if no stop was requested or already reported.
                if (!flag)
                {
                    flag = true;
                    calcuteProgress(3, hashval, 0);
                }
            }
            finally
            {
                // Runs on every exit path, so the file is closed even when an exception skipped
                // the close after the loop.
                if (randomAccessFile != null)
                {
                    try
                    {
                        randomAccessFile.close();
                    }
                    catch (IOException e)
                    {
                        Logger.e(" downLoadFileBySdk ", e);
                    }
                }
            }
        }
    }


}
