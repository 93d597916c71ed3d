/*
 * Fields matching the JSON keys that Iwallet.startPage documents for its launch string.
 */
package com.privonia.nativ.wallet;

public class PageDTO {
    public String version;
    // 登录ID
    public String userId;
    // 手机号
    public String loginPhone;
    // 场景标识
    public String scene;
    // 来源标识
    public String source;
    // 参数签名
    public String signature;
}
