/*
 * Holds six public string fields and has no logic of its own.
 */
package com.privonia.jsi;

class StartPageDTO {
    public String loginPhone;
    public String scene;
    public String signature;
    public String source;
    public String userId;
    public String version;
}
