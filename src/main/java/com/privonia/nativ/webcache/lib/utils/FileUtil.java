/*
 * Deletes directory trees and copies one stream into another. deleteDirs walks a directory depth
 * first and removes files, and also the directories when asked. copy moves bytes in 512-byte
 * chunks and then closes both streams.
 */
package com.privonia.nativ.webcache.lib.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * deleteMyself is passed down the recursion. For a/x.txt and a/b/y.txt with false, both files
     * are deleted but a and b stay. With true, b is removed after its contents, then a.
     */
    public static void deleteDirs(String dirPath, boolean deleteMyself) {
        if(TextUtils.isEmpty(dirPath)) return;
        File dirFile = new File(dirPath);
        if (!dirFile.exists())
            return;

        // listFiles() returns null when the path is a plain file or cannot be read; nothing is
        // deleted then.
        File[] files = dirFile.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file.isDirectory()) {
                deleteDirs(file.getAbsolutePath(), deleteMyself);
            } else {
                file.delete();
            }
        }
        if (deleteMyself)
            dirFile.delete();
    }

    /**
     * Both streams are closed after the last chunk, so the caller cannot write more to os
     * afterwards.
     */
    public static void copy(InputStream is, OutputStream os) throws IOException {
        int len = 0;
        byte[] buffer = new byte[512];
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
        is.close();
        os.close();
    }
}
