package com.privonia.jsi;

/**
 * One share channel paired with a share type: an entry of channelList.
 */
class GmShareChannelDTO {

    public String channel;
    public String shareType;
}
