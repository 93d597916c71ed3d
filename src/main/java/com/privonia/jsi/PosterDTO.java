/*
 * Poster request from the page: posterType and posterImgUrl come without the Optional mark, while
 * the marked fields may be left out and then stay null.
 */
package com.privonia.jsi;

import com.privonia.nativ.core.annotation.Optional;

class PosterDTO {
    public String posterType;
    public String posterImgUrl;
    @Optional
    public String rightCornerImg;
    @Optional
    public String shopName;
    @Optional
    public String shopAddress;
    @Optional
    public String shopLogoUrl;
    @Optional
    public String minProgramImg;
    @Optional
    public String activityName;
    @Optional
    public String goodsPrice;
    @Optional
    public String goodsTitle;
}
