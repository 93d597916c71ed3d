/*
 * Describes a service contact by shop id, avatar URL, nickname and IM user id. It is either filled
 * from an ImsessiionidBean.DataBean or left empty and set field by field.
 */
package com.privonia.nativ.gmimchat.chat.dto;

public class GmServiceInfo {

    private String shop_id;
    private String avatar;
    private String nickname;
    private String imUserId;

    /**
     * The full imsession becomes imUserId and its part before the first "_" becomes shop_id:
     * "12_abc" gives "12". With no "_", shop_id is the whole string. A null imsession or orgilogo
     * throws NullPointerException.
     */
    public GmServiceInfo(ImsessiionidBean.DataBean dataBean) {
        String[] split = dataBean.getImsession().split("_");
        this.imUserId = dataBean.getImsession();
        this.shop_id = split[0];
        this.avatar = dataBean.getOrgilogo().startsWith("http:") || dataBean.getOrgilogo().startsWith("https:") ? dataBean.getOrgilogo() : "http:" + dataBean.getOrgilogo();
        this.nickname = dataBean.getOrginame();
    }

    public GmServiceInfo() {

    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImUserId() {
        return imUserId;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }
}
