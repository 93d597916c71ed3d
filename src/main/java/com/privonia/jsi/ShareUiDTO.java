package com.privonia.jsi;

import com.privonia.nativ.core.annotation.Optional;

import java.util.List;

class ShareUiDTO {
    public List<_1_com_privonia_jsi_gmshare_DTO> channelList;
    @Optional
    public String posterImgUrl;
    @Optional
    public String shopWechatGroupImgUrl;
    @Optional
    public String linkToCopy;
}
