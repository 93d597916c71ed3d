package com.cyroza.im.utils;

import android.app.ActivityManager;
import android.content.Context;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Small helpers of the IM SDK: ids, process check, files, hashes.
 */
public class Utils {

    private static final AtomicInteger TRACE_ID = new AtomicInteger((int) (System.nanoTime() & 0xFFFF));

    /** A trace id for a request packet: positive and new for each call, so replies match their request. */
    public static int getPBTraceId() {
        return TRACE_ID.updateAndGet(id -> id == Integer.MAX_VALUE ? 1 : id + 1);
    }

    /** A new message id. */
    public static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Whether the calling process is the app's main process (its name is the package name). */
    public static boolean isAppProcess(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }

    /** Deletes a file, or a directory with everything in it. */
    public static boolean deleteFileOrDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        deleteFile(file);
        return !file.exists();
    }

    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static String md5(String text) {
        return DigestUtils.md5Hex(text);
    }
}
