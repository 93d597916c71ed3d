/*
 * ORMLite row of x_download_info for one download range: a threadId, the startPos and endPos
 * bounds, the compeleteSize done so far and the url. Rows are either built whole by the
 * five-argument constructor or filled by ORMLite through the empty constructor.
 */
package com.cyroza.im.model.inner;

import com.cyroza.im.db.DateBaseField.XDownLoadInfoField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Progress of one thread of an HTTP download, so a download resumes where it stopped.
 */
@DatabaseTable(tableName = "x_download_info")
public class XDownLoadInfo extends IDColumn {

    @DatabaseField(columnName = XDownLoadInfoField.THREADID)
    private int threadId;
    /**
     * startPos, endPos and compeleteSize are int, so offsets past 2147483647 bytes, about 2 GB,
     * cannot be stored.
     */
    @DatabaseField(columnName = XDownLoadInfoField.STARTPOS)
    private int startPos;
    @DatabaseField(columnName = XDownLoadInfoField.ENDPOS)
    private int endPos;
    @DatabaseField(columnName = XDownLoadInfoField.COMPELETESIZE)
    private int compeleteSize;
    @DatabaseField(columnName = XDownLoadInfoField.URL)
    private String url = "";

    /**
     * ORMLite needs this no-argument constructor to create an instance before it sets the column
     * fields from a row it reads.
     */
    public XDownLoadInfo() {
    }

    public XDownLoadInfo(int threadId, int startPos, int endPos, int compeleteSize, String url) {
        this.threadId = threadId;
        this.startPos = startPos;
        this.endPos = endPos;
        this.compeleteSize = compeleteSize;
        // A null url is stored as null, replacing the "" default.
        this.url = url;
    }


    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public int getEndPos() {
        return endPos;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }

    public int getCompeleteSize() {
        return compeleteSize;
    }

    public void setCompeleteSize(int compeleteSize) {
        this.compeleteSize = compeleteSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
