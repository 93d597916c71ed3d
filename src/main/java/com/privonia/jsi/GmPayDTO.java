/*
 * Holds order and pay-mode strings; only payMode carries @Optional.
 */
package com.privonia.jsi;

import com.privonia.nativ.core.annotation.Optional;

class GmPayDTO {

    public String payModeSub;
    public String orderNo;
    public String orderType;
    @Optional
    public String payMode;

}
