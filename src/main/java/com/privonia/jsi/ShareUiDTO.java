/*
 * Share sheet request: channelList is unmarked, while the poster, group image and copy link are
 * Optional.
 */
package com.privonia.jsi;

import com.privonia.nativ.core.annotation.Optional;

import java.util.List;

class ShareUiDTO {
    public List<GmShareChannelDTO> channelList;
    @Optional
    public String posterImgUrl;
    @Optional
    public String shopWechatGroupImgUrl;
    @Optional
    public String linkToCopy;
}
