/*
 * Seven public fields describing a share, read and written directly with no accessors or checks.
 */
package com.privonia.jsi;

class ShareMiniProgramDTO {
    public String title;
    public String desc;
    public String imgUrl;
    public String link;
    public String userName;
    public String path;
    public Integer miniProgramType;
}
