/*
 * Holds a link's title, description and URL, plus an @Optional image URL.
 */
package com.privonia.jsi;

import com.privonia.nativ.core.annotation.Optional;

class ShareLinkDTO {
    public String title;
    public String desc;
    @Optional
    public String imgUrl;
    public String url;
}
