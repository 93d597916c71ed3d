/*
 * Holds a list of entries, each with an id, an int version and a download address behind getters
 * and setters. The list is null until it is set.
 */
package com.galrodor.app.c.dto;

import java.util.List;

/**
 * The micro-app list's reply data: the newest version of each micro app and where to download it.
 */
public class MicroAppUpdateBean {
    private List<DataList> list;

    public List<DataList> getList() {
        return list;
    }

    public void setList(List<DataList> list) {
        this.list = list;
    }

    public static class DataList {
        private String microappId;
        /**
         * A primitive int, so an absent version reads as 0, lower than any positive version.
         */
        private int version;
        private String downloadUrl;

        public String getMicroappId() {
            return microappId;
        }

        public void setMicroappId(String microappId) {
            this.microappId = microappId;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }
    }
}
