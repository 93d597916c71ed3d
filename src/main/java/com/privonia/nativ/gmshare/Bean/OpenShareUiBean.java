/*
 * Describes what the share dialog shows: the poster image, the shop group image, the link to copy
 * and the list of share channels. Nativegmshare.openShareUi reads the three strings into
 * ShareDialog.Builder and also hands over the whole bean. Each ChannelListBean can become a
 * ShareBean through ShareBean's three-argument constructor.
 */
package com.privonia.nativ.gmshare.Bean;

import java.util.List;

public class OpenShareUiBean {
    private String posterImgUrl;
    private String shopWechatGroupImgUrl;
    private String linkToCopy;
    /**
     * The list is stored and returned as given, not copied, so a change made through the getter
     * changes this bean's list.
     */
    private List<ChannelListBean> channelList;

    public String getShopWechatGroupImgUrl() {
        return shopWechatGroupImgUrl;
    }

    public void setShopWechatGroupImgUrl(String shopWechatGroupImgUrl) {
        this.shopWechatGroupImgUrl = shopWechatGroupImgUrl;
    }

    public List<ChannelListBean> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<ChannelListBean> channelList) {
        this.channelList = channelList;
    }

    public String getPosterImgUrl() {
        return posterImgUrl;
    }

    public void setPosterImgUrl(String posterImgUrl) {
        this.posterImgUrl = posterImgUrl;
    }

    public String getLinkToCopy() {
        return linkToCopy;
    }

    public void setLinkToCopy(String linkToCopy) {
        this.linkToCopy = linkToCopy;
    }

    /**
     * One share target; its channel and shareType strings are copied into a ShareBean and from
     * there into a ResultDataBean.
     */
    public static class ChannelListBean {
        private String channel;
        private String shareType;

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
}
