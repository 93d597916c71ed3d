package com.privonia.jsi;

class _0_com_privonia_jsi_wallet_DTO {
    public String loginPhone;
    public String scene;
    public String signature;
    public String source;
    public String userId;
    public String version;
}
