package com.privonia.nativ.jsi;

import java.io.Serializable;
import java.util.Map;

/**
 * Because this is Serializable, every field must stay serializable, including the concrete classes
 * behind both maps.
 */
public class HistoryModel implements Serializable {

    /**
     * 完整的 url, 如:http://news.example/defult.html
     */
    public String pathname;
    /**
     * 协议, 如:http:
     */
    public String protocol;
    /**
     * 域名, 如:news.example
     */
    public String host;
    /**
     * 协议, 如:http:
     */
    public String scheme;
    /**
     * 锚点 默认#开头
     */
    public String fragment;
    /**
     * 参数
     */
    public Map<String, String> query;
    /**
     * ?参数
     */
    public Map<String, String> params;

    /**
     * 是否为hashChange
     */
    public boolean isResume;

}
