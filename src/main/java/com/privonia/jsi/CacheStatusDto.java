/*
 * Carries one Integer status, which JSI_app sets to 0 before completing.
 */
package com.privonia.jsi;

class CacheStatusDto {
    public Integer status;
}
