package com.cyroza.mcp.wap.plugin.bean;

import java.util.List;

/**
 * The picture plugin's answer (Gson): result "0" and the pictures.
 */
public class PictrueResult {
    private String result;
    private List<PictrueInfo> pictures;

    public PictrueResult(String result, List<PictrueInfo> pictures) {
        this.result = result;
        this.pictures = pictures;
    }
}
