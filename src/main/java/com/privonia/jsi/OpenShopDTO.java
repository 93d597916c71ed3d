/*
 * Holds a shop id with an OpenDirectDTO target for the shop.
 */
package com.privonia.jsi;

class OpenShopDTO {
    public OpenDirectDTO openShopDto;
    public String shopId;
}
