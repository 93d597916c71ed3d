package com.cyroza.mcp.wap.plugin.bean;

/**
 * One picture for the page (Gson): its file path and, unless only the path is asked for, its JPEG
 * data in Base64.
 */
public class PictrueInfo {
    private String path;
    private String base64;

    public PictrueInfo(String path, String base64) {
        this.path = path;
        this.base64 = base64;
    }
}
