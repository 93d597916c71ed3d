/*
 * Measures and empties the app's internal and external cache directories. getCacheSize sums file
 * lengths recursively over both roots and formats the total in 1024-based units. clearIntExtCache
 * deletes everything beneath both roots but keeps the root directories themselves.
 */
package com.privonia.nativ.app;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The size of the app's caches (internal and external) and their removal.
 */
public class DataCleanManager {

    public static String getCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return formatSize(size);
    }

    public static void clearIntExtCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // listFiles returns null for a plain file or an unreadable directory, so that node counts
        // with its own length.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /**
     * Depth first: a child's contents go before the child itself, because File.delete fails on a
     * non-empty directory.
     */
    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }

    /**
     * Each unit step divides by 1024, so 1536 bytes gives 1.50KB and 3145728 gives 3.00MB.
     * Locale.US keeps the dot as the decimal separator.
     */
    static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024.0);
    }
}
