/*
 * Plain holder of one question's id and title, used only through its getters and setters.
 */
package com.privonia.nativ.gmimchat.chat.dto;

/**
 * One question of the FAQ list.
 */
public class FAQListBean {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
