/*
 * Holds the fields of an ad dialog; only imgUrl lacks the @Optional mark, and an unassigned type
 * stays 0.
 */
package com.privonia.jsi;

import com.privonia.nativ.core.annotation.Optional;

import java.util.List;

class AdDialogDTO {
    public String imgUrl;
    @Optional
    public String routerUrl;
    @Optional
    public List schemes;
    @Optional
    public int type;
    @Optional
    public List whiteUrls;
}
