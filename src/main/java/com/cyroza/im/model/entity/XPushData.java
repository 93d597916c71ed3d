/*
 * Plain bean of six strings, each starting as "", so the getters return non-null until a setter is
 * handed null. It has no logic or conversion; XMessage holds one in its unstored pushData field
 * next to the pushDataStr column, and neither class converts between them.
 */
package com.cyroza.im.model.entity;

import java.io.Serializable;

/**
 * Push data carried by a message (ImMsg.pushData), kept as JSON in x_message.pushDataStr.
 */
public class XPushData implements Serializable {

    /**
     * Its own copy of an id; nothing here ties it to XMessage.msgId.
     */
    private String msgId = "";
    private String title = "";
    private String content = "";
    private String activity = "";
    private String url = "";
    private String extra = "";

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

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

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
