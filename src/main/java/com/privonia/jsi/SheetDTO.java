/*
 * Sheet request in which itemList and content are marked @Optional, but title and the
 * double-underscored __event__ are not.
 */
package com.privonia.jsi;

import com.privonia.nativ.core.annotation.Optional;

import java.util.List;

class SheetDTO {
    public String title;
    @Optional
    public List<String> itemList;
    @Optional
    public String content;
    public String __event__;
}
