package com.cyroza.im.filemanager.fileconnect.downloadfile;

/**
 * Size of a file on the file channel and how much of it is already downloaded.
 */
public class IMFileLoadInfo {

    private final long fileSize;
    private final long complete;
    private final String hashValue;

    public IMFileLoadInfo(long fileSize, long complete, String hashValue) {
        this.fileSize = fileSize;
        this.complete = complete;
        this.hashValue = hashValue;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getComplete() {
        return complete;
    }
}
