/*
 * Holds poster data for sharing: posterType and posterImgUrl lack @Optional, while every other
 * field carries it.
 */
package com.privonia.jsi;

import com.privonia.nativ.core.annotation.Optional;

class GmSharePosterDTO {

    public String posterType;
    public String posterImgUrl;
    @Optional
    public String activityName;
    /**
     * The price is held as a string, not a number.
     */
    @Optional
    public String goodsPrice;
    @Optional
    public String goodsTitle;
    @Optional
    public String minProgramImg;
    @Optional
    public String shopLogoUrl;
    @Optional
    public String shopName;
    @Optional
    public String shopAddress;
    @Optional
    public String rightCornerImg;
}
