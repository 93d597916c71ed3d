/*
 * Holds a list of share channel entries plus an @Optional group image URL.
 */
package com.privonia.jsi;

import com.privonia.nativ.core.annotation.Optional;

import java.util.List;

class GmShareDTO {
    public List<GmShareChannelDTO> channelList;
    @Optional
    public String shopWechatGroupImgUrl;
}
