package com.cyroza.im.manager.attach.download;

/**
 * Size of an HTTP download and how much of it is already on disk.
 */
public class loadInfo {

    private final int fileSize;
    private final int complete;
    private final String url;

    public loadInfo(int fileSize, int complete, String url) {
        this.fileSize = fileSize;
        this.complete = complete;
        this.url = url;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getComplete() {
        return complete;
    }
}
