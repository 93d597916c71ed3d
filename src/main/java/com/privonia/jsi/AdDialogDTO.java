package com.privonia.jsi;

import com.privonia.nativ.core.annotation.Optional;

/**
 * Ad image to show; the jump link may be absent.
 */
class AdDialogDTO {
    public String imgUrl;
    @Optional
    public String routerUrl;
}
