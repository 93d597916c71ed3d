/*
 * Wraps a list of tiles under records, each tile a nested static bean holding an icon picture and
 * a view name as strings. All properties are plain get/set with no checks, so records and either
 * tile field stay null until set.
 */
package com.privonia.nativ.gmimchat.chat.dto;

import java.util.List;

/**
 * The video shopping guide's modules (tiles) of a mall.
 */
public class VideoShoppingGuideMoudleListBean {

    private List<VideoShoppingGuideMoudleBean> records;

    public List<VideoShoppingGuideMoudleBean> getRecords() {
        return records;
    }

    public void setRecords(List<VideoShoppingGuideMoudleBean> records) {
        this.records = records;
    }

    /**
     * One tile: its icon and name.
     */
    public static class VideoShoppingGuideMoudleBean {
        private String iconPic;
        private String moduleViewName;

        public String getIconPic() {
            return iconPic;
        }

        public void setIconPic(String iconPic) {
            this.iconPic = iconPic;
        }

        public String getModuleViewName() {
            return moduleViewName;
        }

        public void setModuleViewName(String moduleViewName) {
            this.moduleViewName = moduleViewName;
        }
    }
}
