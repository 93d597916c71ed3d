/*
 * Holds a list whose items carry four string fields with getters and setters. Only the item class
 * implements Serializable; the outer holder does not.
 */
package com.galrodor.app.c.dto;

import java.io.Serializable;
import java.util.List;

/**
 * The ads of one place in one mall.
 */
public class AdDescInfoBean {
    private List<AdDescVOSBean> adDescVOS;

    public List<AdDescVOSBean> getAdDescVOS() {
        return adDescVOS;
    }

    public void setAdDescVOS(List<AdDescVOSBean> adDescVOS) {
        this.adDescVOS = adDescVOS;
    }

    /**
     * No serialVersionUID is declared, so Java serialization uses the default one computed from
     * the class shape.
     */
    public static class AdDescVOSBean implements Serializable {
        private String lineType;
        private String routerIcon;
        private String routerUri;
        /**
         * extendJson is kept as raw JSON text; nothing here parses it.
         */
        private String extendJson;

        public String getLineType() {
            return lineType;
        }

        public void setLineType(String lineType) {
            this.lineType = lineType;
        }

        public String getRouterIcon() {
            return routerIcon;
        }

        public void setRouterIcon(String routerIcon) {
            this.routerIcon = routerIcon;
        }

        public String getRouterUri() {
            return routerUri;
        }

        public void setRouterUri(String routerUri) {
            this.routerUri = routerUri;
        }

        public String getExtendJson() {
            return extendJson;
        }

        public void setExtendJson(String extendJson) {
            this.extendJson = extendJson;
        }
    }
}
