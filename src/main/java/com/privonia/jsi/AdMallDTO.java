package com.privonia.jsi;

/**
 * Mall id used to set the ad mall.
 */
class AdMallDTO {
    public String mallId;
}
