/*
 * Catches uncaught exceptions for the whole process: init records the handler already installed
 * and puts this object in its place. On a crash it runs the optional callback, then writes a time
 * prefix and the stack trace into a text file named after the current time inside the folder given
 * to init. It then passes the same thread and throwable on to the earlier handler. init must run
 * before any crash, since the path and the earlier handler come only from it.
 */
package com.cyroza.smart.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashException implements Thread.UncaughtExceptionHandler{
    private String mPath;
    private static CrashException instance;
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;

    private Context context;

    private CrashCallBack crashCallBack;

    private CrashException(){

    }

    public synchronized static CrashException getInstance() {
        if (instance == null) {
            instance = new CrashException();
        }
        return instance;
    }

    /**
     * A second call would find this object already installed and record it as the earlier handler.
     */
    public void init(Context context, String path, CrashCallBack crashCallBack) {
        // 获取默认的处理器.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置当前的处理器.
        Thread.setDefaultUncaughtExceptionHandler(this);
        this.context = context;
        mPath = path;
        this.crashCallBack = crashCallBack;
        GMLog.i("CrashException", "crash_log_path--path:" + mPath);
    }
    @Override
    public void uncaughtException(Thread arg0, Throwable e) {
        if (crashCallBack != null) {
            try {
                // The callback runs before the file is written. An Exception it throws is printed
                // and swallowed so the crash file is still written; an Error is not caught here.
                crashCallBack.onCrash(arg0, e);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        e.printStackTrace();
        if (instance != null) {
            // 获取SDcard的状态（结果未被使用）.
            Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            // 创建文件夹.
            try {
                // mkdir creates only the last folder level, so the parent of mPath must already
                // exist. Otherwise opening the writer fails and that exception is caught below.
                File file = new File(mPath);
                if (!file.exists()) {
                    // 新建异常路径
                    file.mkdir();
                }
                // 创建时间.
                String time = getCurrentTime();
                // 文件.
                File crashFile = new File(mPath + '/' + time + ".txt");
                // 异常内容.
                String crashMsg = time + "-->";
                e.printStackTrace();
                // 开始写入.
                PrintWriter outPrintWriter = new PrintWriter(crashFile);
                // 输入日志.
                outPrintWriter.print(crashMsg);
                e.printStackTrace(outPrintWriter);
                // 关闭文件流.
                outPrintWriter.flush();
                outPrintWriter.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // Runs whether or not the file was written, so the earlier handler's own crash
            // handling still takes place.
            defaultExceptionHandler.uncaughtException(arg0, e);
        }
    }

    public interface CrashCallBack{
        void onCrash(Thread arg0, Throwable e);
    }
    /**
     * Called once per crash, so the same value both names the file and prefixes its content. A new
     * formatter is made on every call, and its pattern puts colons into the file name.
     */
    public String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
        Date date = new Date();
        return sdf.format(date);
    }
}
