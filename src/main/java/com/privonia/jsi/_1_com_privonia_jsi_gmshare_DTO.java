package com.privonia.jsi;

/**
 * One entry of channelList: a share type paired with a channel.
 */
class _1_com_privonia_jsi_gmshare_DTO {
    public String shareType;
    public String channel;
}
