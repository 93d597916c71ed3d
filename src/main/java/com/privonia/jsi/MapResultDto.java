/*
 * Result handed to the openMap completion: an Integer code plus description text.
 */
package com.privonia.jsi;

class MapResultDto {
    public Integer resCode;
    public String resDesc;
}
