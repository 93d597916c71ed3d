package com.privonia.jsi;

class _0_com_privonia_jsi_viewer_DTO {
    public String fileType;
    public String title;
    public String fileUrl;
}
