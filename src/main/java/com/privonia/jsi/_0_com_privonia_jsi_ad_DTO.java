package com.privonia.jsi;

import com.privonia.nativ.core.annotation.Optional;

import java.util.List;

class _0_com_privonia_jsi_ad_DTO {
    @Optional
    public List schemes;
    /**
     * A primitive cannot be null, so an unset type is indistinguishable from 0.
     */
    @Optional
    public int type;
    public String imgUrl;
    @Optional
    public List whiteUrls;
    @Optional
    public String routerUrl;
}
