/*
 * Central logging. Each call builds a line with a timestamp, the process and thread ids, and the
 * calling class and method. The line goes to logcat when console output is on, and it is appended
 * on a background thread to a dated text file on external storage when file output is on and the
 * level passes the threshold. Server error records take a separate path: they are formatted as
 * pipe-separated fields and appended to hidden per-call files, bypassing the threshold. The static
 * flags toCommand, toFile and currentLevel are shared by every caller.
 */
package com.cyroza.im.manager.mutils;

import android.text.TextUtils;
import android.util.Log;

import com.cyroza.im.cache.IMServiceCache;
import com.cyroza.im.cache.PreferenceCache;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.model.inner.XLog;
import com.cyroza.im.thread.XExecutorFactory;
import com.cyroza.im.utils.NetUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

    protected static final String TAG = "GOMEConnect";
    /**
     * Levels run in numeric order from MIN_LOG 0 to MAX_LOG 8. Only file output compares them
     * against currentLevel.
     */
    public static final int MIN_LOG = 0;
    public static final int LOG_VERBOSE = 1;
    public static final int LOG_INFO = 2;
    public static final int LOG_DEBUG = 3;
    public static final int LOG_WARN = 4;
    public static final int LOG_ERROR = 5;
    public static final int LOG_ASSERT = 6;
    public static final int LOG_EXCEPTION = 7;
    public static final int MAX_LOG = 8;

    // 类别
    public static final int TYPE_NOMAL = 1;
    /**
     * These type codes select the target file in toFile: TYPE_NOMAL (1) writes to the daily log,
     * TYPE_SERVER to the hidden error log, and TYPE_THROWABLE to the daily exception log.
     */
    public static final int TYPE_SERVER = 2;

    public static final int TYPE_THROWABLE = 3;

    /**
     * Console output is on and file output off by default, so with the defaults only
     * eToServer(XLog) writes to disk.
     */
    private static boolean toCommand = true;

    /**
     * This threshold applies to file output only. With LOG_WARN (4), d() at level 3 still prints
     * to logcat but is not saved, while e() at level 5 is saved. The default of 0 saves every
     * level.
     */
    private static int currentLevel = MIN_LOG;

    private static boolean toFile = false;

    /**
     * Both paths are evaluated once, when the class is first initialized, so they reflect the
     * storage state at that moment. toFile rebuilds its paths on each call instead.
     */
    private final static String fpath = FileUtil.getAppDataDir() + "/log";
    public final static String hiddenPath = FileUtil.getAppDataDir() + "/.errorlog";

    /**
     * Age in days of the single daily log file that toFile deletes on each normal write.
     */
    private static final int defaultSaveDays = 7;

    public static boolean isToFile() {
        return toFile;
    }

    public static void setToFile(boolean toFile) {
        Logger.toFile = toFile;
    }

    private static boolean isToCommand() {
        return toCommand;
    }

    public static void setToCommand(boolean toCommand) {
        Logger.toCommand = toCommand;
    }

    private static int getCurrentLevel() {
        return currentLevel;
    }

    public static void setCurrentLevel(int currentLevel) {
        Logger.currentLevel = currentLevel;
    }

    public static void v(String s) {
        // Each public level method skips buildMessage and its stack capture when both outputs are
        // off.
        if (isToCommand() || isToFile()) {
            processLog(LOG_VERBOSE, false, buildMessage(s));
        }
    }

    /**
     * Throwable variants append the full trace text and pass isThrowable true, which routes the
     * file copy to the exception file instead of the daily log.
     */
    public static void v(String s, Throwable e) {
        if (isToCommand() || isToFile()) {
            processLog(LOG_VERBOSE, true,
                    buildMessage(s) + getThrowableString(e));
        }
    }

    public static void i(String s) {
        if (isToCommand() || isToFile()) {
            processLog(LOG_INFO, false, buildMessage(s));
        }
    }

    public static void i(String s, Throwable e) {
        if (isToCommand() || isToFile()) {
            processLog(LOG_INFO, true, buildMessage(s) + getThrowableString(e));
        }
    }

    public static void d(String s) {
        if (isToCommand() || isToFile()) {
            processLog(LOG_DEBUG, false, buildMessage(s));
        }
    }

    public static void d(String s, Throwable e) {
        if (isToCommand() || isToFile()) {
            processLog(LOG_DEBUG, true, buildMessage(s) + getThrowableString(e));
        }
    }

    public static void w(String s) {
        if (isToCommand() || isToFile()) {
            processLog(LOG_WARN, false, buildMessage(s));
        }
    }

    public static void w(String s, Throwable e) {
        if (isToCommand() || isToFile()) {
            processLog(LOG_WARN, true, buildMessage(s) + getThrowableString(e));
        }
    }

    public static void e(String s) {
        if (isToCommand() || isToFile()) {
            processLog(LOG_ERROR, false, buildMessage(s));
        }
    }

    public static void e(String s, Throwable e) {
        if (isToCommand() || isToFile()) {
            processLog(LOG_ERROR, true, buildMessage(s) + getThrowableString(e));
        }
    }

    /**
     * With console output on, this behaves as e(s), whose file write depends on toFile and the
     * level. Otherwise the message goes to the hidden server log on a background thread, even when
     * toFile is off.
     */
    public static void eToServer(String s) {
        if (isToCommand()) {
            e(s);
        } else {
            // The message is built before the hop to the background thread, so the time, the
            // thread and the caller frame are those of the calling code. Because buildMessage is
            // called directly here, the reported frame is the caller of eToServer.
            final String logMsg = buildMessage(s);

            XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    toFile(logMsg, TYPE_SERVER);
                }
            });
        }

    }

    /**
     * Ignores both flags and the level. Every record is formatted on the calling thread and then
     * appended to the hidden server log.
     */
    public static void eToServer(XLog log) {
        final String logMsg = buildErrorLogRegular(log);
        XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                toFile(logMsg, TYPE_SERVER);
            }
        });
    }

    /**
     * Produces appID|11|imUid|traceid||action|errorCode|netType|wasteTime|nowMillis. The values
     * come from PreferenceCache and the IMManager context. If any of those throws, all three are
     * read again from IMServiceCache. If that also fails, the result is an empty string, which
     * toFile still appends as a blank line.
     */
    private static String buildErrorLogRegular(XLog log) {

        StringBuilder headLog = new StringBuilder();
        String appID = "";
        long imUid = 0L;
        String netInfo = "";

        try {

            appID = PreferenceCache.getInstance().getAppID();
            imUid = PreferenceCache.getInstance().getImUid();
            netInfo = NetUtils.getNetType(IMManager.getManager().getAppContext());
        } catch (Exception e) {
            d("buildErrorLogRegular get app context error " + e.getMessage());
            try {
                appID = IMServiceCache.getInstance().getAPPIdStr();
                imUid = IMServiceCache.getInstance().getIMUid();
                netInfo = NetUtils.getNetType(IMServiceCache.getInstance().getContext());
            } catch (Exception ee) {
                d("buildErrorLogRegular get service context error " + ee.getMessage());
                return "";
            }
        }

        headLog.append(appID);
        headLog.append("|");
        headLog.append(11);
        headLog.append("|");
        headLog.append(imUid);
        headLog.append("|");
        headLog.append(log.getTraceid());
        headLog.append("|");
        // The token field stays empty: this file lies on shared storage.
        headLog.append("|");
        headLog.append(log.getActionEnum());
        headLog.append("|");
        headLog.append(log.getErrorCode());
        headLog.append("|");
        headLog.append(netInfo);
        headLog.append("|");
        headLog.append(log.getWasteTime());
        headLog.append("|");
        // The timestamp is taken when the record is formatted, on the caller's thread, not when
        // the background write runs.
        headLog.append(System.currentTimeMillis());

        return headLog.toString();
    }

    /**
     * Always marked as throwable, so the text goes to the exception file even though no trace is
     * attached.
     */
    public static void exception(String s) {
        if (isToCommand() || isToFile()) {
            processLog(LOG_EXCEPTION, true, buildMessage(s));
        }
    }

    public static void exception(String s, Throwable e) {
        if (isToCommand() || isToFile()) {
            processLog(LOG_EXCEPTION, true,
                    buildMessage(s) + getThrowableString(e));
        }
    }

    /**
     * Console and file output are independent. The console branch ignores currentLevel, while the
     * file branch needs both toFile and level >= currentLevel. isThrowable only chooses which file
     * receives the line.
     */
    private static void processLog(int level, boolean isThrowable, String message) {
        if (isToCommand()) {
            switch (level) {
                case LOG_VERBOSE: {
                    // Verbose lines are emitted twice, once at verbose priority and once at info
                    // priority.
                    Log.v(TAG, message);
                    Log.i(TAG, message);
                }
                break;
                case LOG_INFO: {
                    Log.i(TAG, message);
                }
                break;
                case LOG_DEBUG: {
                    Log.d(TAG, message);
                }
                break;
                case LOG_WARN: {
                    Log.w(TAG, message);
                }
                break;
                case LOG_ERROR: {
                    Log.e(TAG, message);
                }
                break;
                case LOG_ASSERT: {
                    Log.e(TAG, message);
                }
                break;
                case LOG_EXCEPTION: {
                    Log.e(TAG, message);
                }
                break;
                // No public method in this class passes a level outside the cases above, and none
                // passes LOG_ASSERT.
                default: {
                    Log.w(TAG, message);
                }
                break;
            }
        }

        if (isToFile() && level >= getCurrentLevel()) {
            saveToFile(message, isThrowable);
        }
    }

    private static String buildMessage(String msg) {
        // A new SimpleDateFormat is created on each call because that class is not thread-safe and
        // this method runs on whichever thread logs.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        Date curDate = new Date(System.currentTimeMillis());
        String time = formatter.format(curDate);

        // Frame 0 is buildMessage and frame 1 is the Logger method that called it, so index 2 is
        // that method's caller. Adding another wrapper layer between them would shift the reported
        // location.
        StackTraceElement[] sts = new Throwable().fillInStackTrace()
                .getStackTrace();

        StackTraceElement st = sts[2];

        int pid = android.os.Process.myPid();
        int tid = android.os.Process.myTid();
        int priority = android.os.Process.getThreadPriority(tid);
        String thread = Thread.currentThread().getName();
        // The result is a leading space, the time to the millisecond, the pid,
        // thread(tid:priority:name), then Class.method(): msg.
        return " " + time + "  " + pid + "  thread(" + tid + ":" + priority
                + ":" + thread + ")" + st.getClassName() + "."
                + st.getMethodName() + "(): " + msg;
    }

    private static void saveToFile(final String message,
                                   final boolean isThrowable) {
        if (isToFile()) {
            // The write happens later on the cache executor, so the caller never waits on disk
            // I/O.
            XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    int type = isThrowable ? TYPE_THROWABLE : TYPE_NOMAL;
                    toFile(message, type);
                }

            });
        }
    }

    /**
     * The name is /11_<imUid>_<appID>_<timestamp>. An empty string is returned when that file is
     * already 60 MB (62,914,560 bytes) or larger, and toFile then drops the record. toFile passes
     * the current millisecond as the timestamp, so a name repeats only for writes within the same
     * millisecond.
     */
    private static String getHiddenFileName(String dir, String timestamp) {

        String appID = "";
        long imUid = 0L;
        try {
            appID = PreferenceCache.getInstance().getAppID();
            imUid = PreferenceCache.getInstance().getImUid();
        } catch (Exception e) {
            // Unlike buildErrorLogRegular, a failure in this fallback is not caught and propagates
            // out of toFile.
            e.printStackTrace();
            appID = IMServiceCache.getInstance().getAPPIdStr();
            imUid = IMServiceCache.getInstance().getIMUid();
        }
        String hiddenFileName = "/" + 11 + "_" + imUid + "_" + appID + "_" + timestamp;

        File file = new File(dir + hiddenFileName);

        if (file.exists()) {
            long length = file.length();
            if (length >= 60 * 1024 * 1024) {
                return "";
            }
        }
        return hiddenFileName;
    }

    /**
     * Writes one line per call and opens and closes the file each time. Normal and throwable types
     * write to <root>/log, with one file per calendar day. The server type writes to
     * <root>/.errorlog under a name from getHiddenFileName.
     */
    private static void toFile(final String message, final int type) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        String date = formatter.format(curDate);

        String filepath = FileUtil.getAppDataDir() + "/log";
        String fileName = "";
        switch (type) {
            case TYPE_NOMAL:
                fileName = "/GOMEConnect_" + date + ".txt";
                break;
            case TYPE_SERVER:
                filepath = FileUtil.getAppDataDir() + "/.errorlog";
                fileName = getHiddenFileName(filepath, String.valueOf(System.currentTimeMillis()));
                break;
            case TYPE_THROWABLE:
                fileName = "/GOMEConnect_Exception" + date + ".txt";
                break;
            default:
                fileName = "/GOMEConnect_" + date + ".txt";
                break;
        }

        // An empty file name, caused by the 60 MB cap, stops the write here. filepath always ends
        // in a fixed suffix, so it is never empty.
        if (TextUtils.isEmpty(filepath) || TextUtils.isEmpty(fileName)) {
            return;
        }
        // Nothing is written while external storage is unmounted.
        if (!FileUtil.existSdcard()) {
            return;
        }
        File path = new File(filepath);
        File file = new File(filepath + fileName);

        if (!path.exists()) {
            path.mkdirs();
        }
        // If mkdirs failed, this block is skipped, and the later exists and canWrite check logs
        // the problem and skips the write.
        if (path.exists() && path.isDirectory()) {
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (IOException e) {
                // file is not exist or can't write
                Log.d(TAG, "createNewFile file is not exist or can't write");
                return;
            }
        }
        // 删除文件

        if (type == TYPE_NOMAL) {
            // Only the normal log is pruned, and only the single file dated exactly seven days
            // back, computed as 7*24*60*60*1000 = 604,800,000 ms, which fits in an int. Older
            // files left by days without logging are not matched, and exception files are never
            // deleted here.
            String deletPath = filepath + "/" + "GOMEConnect_"
                    + formatter.format(new Date(System.currentTimeMillis()
                    - defaultSaveDays * 24 * 60 * 60 * 1000)) + ".txt";
            File deleteFile = new File(deletPath);
            if (deleteFile.exists()) {
                deleteFile.delete();
            }
        }

        FileWriter fw = null;
        BufferedWriter writer = null;
        try {
            // Write the string to the file
            if (file.exists() && file.canWrite()) {

                //必须创建新的实体对象，第二个参数true是追加
                fw = new FileWriter(file, true);
                writer = new BufferedWriter(fw);
                // The writer is opened in append mode. The message and a platform line separator
                // are written, then both writers are flushed before closing.
                writer.append(message);
                writer.newLine();
                writer.flush();
                fw.flush();
            } else {
                // file is not exist or can't write
                Log.d(TAG, "Log file is not exist or can't write");
            }
        } catch (IOException e) {
            Log.d(TAG, "write file occur exception");
        } finally {
            try {
                if (fw != null) {
                    fw.close();
                }
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception e) {
                Log.d(TAG, "close in put stream occur exception");
            }
        }
    }

    /**
     * Collects the trace of e, which already includes its Caused-by chain, then prints the full
     * trace of each cause again after it. A failure, including one from a null e, is reported
     * inside the returned text instead of being thrown.
     */
    private static String getThrowableString(Throwable e) {
        StringBuilder sb = new StringBuilder();
        try {
            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            e.printStackTrace(printWriter);
            Throwable ex = e.getCause();
            while (ex != null) {
                ex.printStackTrace(printWriter);
                ex = ex.getCause();
            }
            printWriter.flush();
            printWriter.close();
            sb.append(result.toString());
        } catch (Exception ex) {
            sb.append("an e occured while log  getThrowableString...").append(ex.getMessage());
        }
        return sb.toString();
    }

}
