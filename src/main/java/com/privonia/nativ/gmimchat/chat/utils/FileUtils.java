package com.privonia.nativ.gmimchat.chat.utils;

import java.io.File;

/**
 * File helpers of the chat module.
 */
public class FileUtils {

    /** The file's size in bytes, 0 when it does not exist. */
    public static long getFileSize(String path) {
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }
}
