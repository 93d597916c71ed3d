package com.privonia.jsi;

import com.privonia.nativ.core.annotation.Optional;

class _0_com_privonia_jsi_gmpay_DTO {
    public String orderNo;
    public String orderType;
    @Optional
    public String payMode;
    public String payModeSub;
}
