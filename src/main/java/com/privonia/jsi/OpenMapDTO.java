/*
 * Plain field bag in which title, both event names and params carry @Optional, while type, url,
 * scene and projectCode carry none.
 */
package com.privonia.jsi;

import com.privonia.nativ.core.annotation.Optional;

class OpenMapDTO {
    public Integer type;
    public String url;
    @Optional
    public String title;
    public Integer scene;
    public String projectCode;
    @Optional
    public String click_share_event;
    @Optional
    public String click_store_event;
    @Optional
    public ParamsDto params;
}
