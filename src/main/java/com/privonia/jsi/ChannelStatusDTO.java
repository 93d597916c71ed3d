/*
 * Holds channel and share type strings, plus share image data marked Optional.
 */
package com.privonia.jsi;

import com.privonia.nativ.core.annotation.Optional;

class ChannelStatusDTO {
    public String channel;
    public String shareType;
    @Optional
    public String shareImgData;
}
