package com.privonia.jsi;

import java.util.List;

/**
 * Names the users, shop and order for a group chat.
 */
class OpenGroupDTO {
    public List<String> userKeys;
    public String shopId;
    public String orderId;
}
