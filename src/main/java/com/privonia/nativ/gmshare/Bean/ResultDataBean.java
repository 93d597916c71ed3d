/*
 * Result handed back through ShareUiCallBack.resultData: the channel and shareType copied from a
 * ShareBean, plus a string of share image data.
 */
package com.privonia.nativ.gmshare.Bean;

public class ResultDataBean {
    private String channel;
    private String shareType;
    private String shareImgData;

    /**
     * Copies both strings at construction, so later changes to the ShareBean do not reach this
     * result; a null shareBean throws NullPointerException.
     */
    public ResultDataBean(ShareBean shareBean, String shareImgData) {
        channel = shareBean.getChannel();
        shareType = shareBean.getShareType();
        this.shareImgData = shareImgData;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getShareImgData() {
        return shareImgData;
    }

    public void setShareImgData(String shareImgData) {
        this.shareImgData = shareImgData;
    }
}
