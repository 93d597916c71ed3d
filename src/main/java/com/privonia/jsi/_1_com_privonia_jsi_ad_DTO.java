package com.privonia.jsi;

import com.privonia.nativ.core.annotation.Optional;

class _1_com_privonia_jsi_ad_DTO {
    public String mallId;
    @Optional
    public String mallCode;
}
