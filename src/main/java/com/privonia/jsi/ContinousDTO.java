/*
 * Holds a single string field, __event__, carrying the Optional annotation.
 */
package com.privonia.jsi;

import com.privonia.nativ.core.annotation.Optional;

class ContinousDTO {
    @Optional
    public String __event__;
}
