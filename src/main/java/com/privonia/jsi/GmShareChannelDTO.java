package com.privonia.jsi;

/**
 * One share channel paired with a share type.
 */
class GmShareChannelDTO {

    public String channel;
    public String shareType;
}
