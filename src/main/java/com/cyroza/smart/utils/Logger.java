/*
 * Static logging helper that sends each message to Logcat, to a dated text file, or both. Every
 * level method first checks that at least one output is on. Then buildMessage prefixes the text
 * with time, process, thread and calling method, and processLog routes it. It goes to Logcat by
 * level when toCommand is set. When toFile is set and the level reaches currentLevel, it goes to a
 * thread-pool task that appends it in toFile. By default only Logcat is on, and every level passes
 * the file threshold.
 */
package com.cyroza.smart.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Log日志工具类
 */
public class Logger {
    protected static final String TAG = "GoMeRTC";
    public static final int MIN_LOG = 0;
    public static final int MAX_LOG = 8;

    public static final int LOG_VERBOSE = 1;
    public static final int LOG_INFO = 2;
    public static final int LOG_DEBUG = 3;
    public static final int LOG_WARN = 4;
    public static final int LOG_ERROR = 5;
    public static final int LOG_ASSERT = 6;
    public static final int LOG_EXCEPTION = 7;

    public static final int TYPE_NOMAL = 1;
    public static final int TYPE_SERVER = 2;
    public static final int TYPE_THROWABLE = 3;

    private static final int defaultSaveDays = 7;
    /**
     * Both paths are computed once when the class loads, whereas toFile rebuilds its paths on
     * every write.
     */
    private final static String fpath = FileUtil.getAppDataDir() + "/log";
    public final static String hiddenPath = FileUtil.getAppDataDir() + "/.errorlog";

    /**
     * Defaults: Logcat on, file off, and a threshold of MIN_LOG so every level would reach the
     * file. The threshold never filters Logcat.
     */
    private static boolean toCommand = true;
    private static boolean toFile = false;
    private static int currentLevel = MIN_LOG;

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

    /**
     * Like every level method, checks the outputs before building the message, so the stack walk
     * and formatting are skipped when both are off. The variants taking a Throwable also append
     * its stack trace and flag the entry, so file output goes to the exception file.
     */
    public static void v(String msg) {
        if (isToCommand() || isToFile()) {
            processLog(LOG_VERBOSE, false, buildMessage(msg));
        }
    }

    public static void v(final String msg, Throwable e) {
        if (isToCommand() || isToFile()) {
            processLog(LOG_VERBOSE, true, buildMessage(msg)
                    + getThrowableString(e));

        }
    }

    public static void i(final String msg) {
        if (isToCommand() || isToFile()) {
            processLog(LOG_INFO, false, buildMessage(msg));
        }
    }

    public static void i(final String msg, Throwable e) {
        if (isToCommand() || isToFile()) {
            processLog(LOG_INFO, true, buildMessage(msg)
                    + getThrowableString(e));
        }
    }

    public static void d(final String msg) {
        if (isToCommand() || isToFile()) {
            processLog(LOG_DEBUG, false, buildMessage(msg));
        }
    }

    public static void d(final String msg, Throwable e) {
        if (isToCommand() || isToFile()) {
            processLog(LOG_DEBUG, true, buildMessage(msg)
                    + getThrowableString(e));
        }
    }

    public static void w(final String msg) {
        if (isToCommand() || isToFile()) {
            processLog(LOG_WARN, false, buildMessage(msg));
        }
    }

    public static void w(final String msg, Throwable e) {
        if (isToCommand() || isToFile()) {
            processLog(LOG_WARN, true, buildMessage(msg)
                    + getThrowableString(e));
        }
    }

    public static void e(final String msg) {
        if (isToCommand() || isToFile()) {
            processLog(LOG_ERROR, false, buildMessage(msg));
        }
    }

    public static void e(final String msg, Throwable e) {
        if (isToCommand() || isToFile()) {
            processLog(LOG_ERROR, true, buildMessage(msg)
                    + getThrowableString(e));
        }
    }

    /**
     * With Logcat on, this only logs an error and queues no TYPE_SERVER task. Otherwise it queues
     * one on the thread pool regardless of toFile and currentLevel. Calling e from here makes e's
     * caller, eToServer, the method named in the message.
     */
    public static void eToServer(final String msg) {
        if (isToCommand()) {
            e(msg);
        } else {
            // Built directly inside the public method, so stack index 2 in buildMessage still
            // points at the real caller.
            final String logMsg = buildMessage(msg);
            ThreadPool.execRunnable(new Runnable() {
                @Override
                public void run() {
                    toFile(logMsg, TYPE_SERVER);
                }
            });
        }
    }

    /**
     * Even without a Throwable the entry is flagged as one, so file output goes to the exception
     * file.
     */
    public static void exception(final String msg) {
        if (isToCommand() || isToFile()) {
            processLog(LOG_EXCEPTION, true, buildMessage(msg));
        }
    }

    public static void exception(final String msg, Throwable e) {
        if (isToCommand() || isToFile()) {
            processLog(LOG_EXCEPTION, true, buildMessage(msg)
                    + getThrowableString(e));
        }
    }

    /**
     * Error, exception and assert all map to Log.e, and any other level to Log.w. The file
     * threshold compares numbers: with currentLevel set to LOG_WARN (4), a debug call (3) still
     * reaches Logcat but not the file.
     */
    private static void processLog(int level, boolean isThrowable, String message) {
        if (isToCommand()) {
            switch (level) {
                case LOG_VERBOSE:
                    Log.v(TAG, message);
                    break;
                case LOG_INFO:
                    Log.i(TAG, message);
                    break;
                case LOG_DEBUG:
                    Log.d(TAG, message);
                    break;
                case LOG_WARN:
                    Log.w(TAG, message);
                    break;
                case LOG_ERROR:
                case LOG_EXCEPTION:
                case LOG_ASSERT:
                    Log.e(TAG, message);
                    break;
                default:
                    Log.w(TAG, message);
            }
        }
        if (isToFile() && level >= getCurrentLevel()) {
            saveToFile(message, isThrowable);
        }
    }

    private static String buildMessage(String msg) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        String time = df.format(new Date(System.currentTimeMillis()));
        // Index 0 of the trace is buildMessage, 1 is the public level method that called it, and 2
        // is that method's caller. Calling buildMessage from any other depth names the wrong
        // method.
        StackTraceElement caller = new Throwable().fillInStackTrace()
                .getStackTrace()[2];
        int tid = android.os.Process.myTid();
        // Result is a leading space, the time, the pid, then thread(tid:priority:name) followed
        // directly by Class.method(): and the message.
        return new StringBuilder().append(" ").append(time).append("  ")
                .append(android.os.Process.myPid()).append("  ")
                .append("thread(").append(tid).append(":")
                .append(android.os.Process.getThreadPriority(tid)).append(":")
                .append(Thread.currentThread().getName()).append(")")
                .append(caller.getClassName()).append(".")
                .append(caller.getMethodName()).append("(): ").append(msg)
                .toString();
    }

    /**
     * Moves disk work onto the thread pool so the logging thread does not wait on file I/O. The
     * throwable flag picks the normal or the exception file.
     */
    private static void saveToFile(final String message,
                                   final boolean isThrowable) {
        if (Logger.isToFile()) {
            ThreadPool.execRunnable(new Runnable() {
                @Override
                public void run() {
                    Logger.toFile(message, isThrowable ? TYPE_THROWABLE
                            : TYPE_NOMAL);
                }
            });
        }
    }

    private static void toFile(String message, int type) {
        String path;
        String filename = "";
        String time;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        time = formatter.format(new Date(System.currentTimeMillis()));
        // Normal and unknown types go to log/GOMERTC_<day>.txt, and throwables to
        // log/GOMERTC_Exception<day>.txt, with the day formatted as yyyy-MM-dd.
        switch (type) {
            case TYPE_NOMAL:
                path = FileUtil.getAppDataDir() + "/log";
                filename = "/GOMERTC_" + time + ".txt";
                break;
            case TYPE_SERVER:
                path = FileUtil.getAppDataDir() + "/.errorlog";
                filename = "";
                break;
            case TYPE_THROWABLE:
                path = FileUtil.getAppDataDir() + "/log";
                filename = "/GOMERTC_Exception" + time + ".txt";
                break;
            default:
                path = FileUtil.getAppDataDir() + "/log";
                filename = "/GOMERTC_" + time + ".txt";
        }

        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(filename)) {
            return;
        }
        // With external storage not mounted, nothing is written or deleted.
        if (!FileUtil.existSdcard()) {
            return;
        }

        File dirfile = new File(path);
        File file = new File(path + filename);

        try {
            // mkdirs also creates missing parent folders. The file is created only if the folder
            // then exists, and an IOException ends the write with a Logcat note.
            if (!dirfile.exists()) {
                dirfile.mkdirs();
            }
            if (dirfile.exists() && dirfile.isDirectory()) {
                if (!file.exists()) {
                    file.createNewFile();
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "createNewFile file is not exist or can't write");
            return;
        }
        // Cleanup runs only on normal writes. The cutoff uses the date seven days back;
        // 7*24*3600*1000 = 604,800,000 ms fits in an int, which holds for up to 24 days.
        if (type == TYPE_NOMAL) {
            // 删除7天前的日志
            formatter = new SimpleDateFormat("yyyy-MM-dd");
            time = formatter.format(new Date(System.currentTimeMillis()
                    - defaultSaveDays * 24 * 3600 * 1000));
            String oldFileName = "GOMERTC_" + time + ".txt";
            File[] oldFiles = dirfile.listFiles();
            if (oldFiles != null) {
                for (File oldFile : oldFiles) {
                    String name = oldFile.getName();
                    // Zero-padded yyyy-MM-dd names sort by date, so a string comparison finds
                    // files at or before the cutoff. The length check (8 + 10 + 4 = 22 characters)
                    // leaves the longer exception files alone. Today and the six days before it
                    // are kept.
                    if (name.startsWith("GOMERTC_")
                            && name.length() == oldFileName.length()
                            && name.compareTo(oldFileName) <= 0) {
                        oldFile.delete();
                    }
                }
            }
        }
        FileWriter fr = null;
        BufferedWriter bw = null;
        try {
            // If the file could not be created, the message is dropped with a Logcat note rather
            // than an exception.
            if (!file.exists() || !file.canWrite()) {
                Log.d(TAG, "Log file is not exist or can't write");
            } else {
                // Append mode, so each call adds one line to the day's file.
                fr = new FileWriter(file, true);
                bw = new BufferedWriter(fr);
                bw.append(message);
                bw.newLine();
                // bw的buffer缓冲区
                bw.flush();
                fr.flush();
            }
        } catch (IOException e) {
            Log.d(TAG, "write file occur exception");
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }
                if (bw != null) {
                    bw.close();
                }
            } catch (Exception e) {
                Log.d(TAG, "close in put stream occur exception");
            }
        }
    }

    /**
     * Prints the full stack trace into a string. A null throwable makes printStackTrace throw; the
     * fallback text with that exception's message is then returned instead.
     */
    private static String getThrowableString(Throwable e) {
        StringBuilder buffer = new StringBuilder();
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            pw.flush();
            pw.close();
            buffer.append(sw.toString());
        } catch (Exception e2) {
            buffer.append("an e occured while log  getThrowableString..." +
                    e2.getMessage());
        }
        return buffer.toString();
    }
}
