/*
 * One item of the share grid shown by ShareAdapter: an icon resource id and a title for display,
 * plus the channel and shareType taken from an OpenShareUiBean.ChannelListBean.
 */
package com.privonia.nativ.gmshare.Bean;

public class ShareBean {

    private int resId;
    private String title;

    private String channel;
    private String shareType;

    /**
     * Copies channel and shareType out of the given entry, so later edits to that entry do not
     * affect this bean; a null entry throws NullPointerException.
     */
    public ShareBean(int resId, String title, OpenShareUiBean.ChannelListBean channelListBean) {
        this.resId = resId;
        this.title = title;

        channel = channelListBean.getChannel();
        shareType = channelListBean.getShareType();
    }


    /**
     * Leaves resId at 0 and every string null until the setters are called.
     */
    public ShareBean() {

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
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
}
