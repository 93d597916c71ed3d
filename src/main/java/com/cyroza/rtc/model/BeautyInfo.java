package com.cyroza.rtc.model;

/**
 * One beauty effect of the server's list: its names, the thumbnail shown in the panel and the
 * address of the effect material.
 */
public class BeautyInfo {
    private String englishName;
    private String chineseName;
    private String thumbnailUrl;
    private String resourceUrl;
    private boolean selected;

    public String getEnglishName() {
        return englishName;
    }

    public String getChineseName() {
        return chineseName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
