/*
 * Holds a mall id and a mall code marked @Optional.
 */
package com.privonia.jsi;

import com.privonia.nativ.core.annotation.Optional;

class AdMallDTO {
    public String mallId;
    @Optional
    public String mallCode;
}
