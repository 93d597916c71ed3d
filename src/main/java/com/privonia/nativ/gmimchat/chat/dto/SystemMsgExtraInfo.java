/*
 * Three plain string properties, title, content and url, with getters and setters only; each stays
 * null until set, and nothing checks the url's form.
 */
package com.privonia.nativ.gmimchat.chat.dto;

/**
 * The payload (extra) of a system message (type 101).
 */
public class SystemMsgExtraInfo {

    private String title;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
