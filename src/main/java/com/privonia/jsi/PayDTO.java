/*
 * Holds payment request strings for the user, order, money, expiry, signature, notify URL and
 * device; only productType, remark, skuCode, orderFlag and telephone carry @Optional.
 */
package com.privonia.jsi;

import com.privonia.nativ.core.annotation.Optional;

class PayDTO {
    @Optional
    public String productType;
    public String userNo;
    public String version;
    public String siteAccount;
    public String userIp;
    public String orderNo;
    public String orderType;
    /**
     * Both money amounts are held as strings, not as numbers.
     */
    public String payMoney;
    public String orderMoney;
    public String orderExpireTime;
    public String orderExpireMsg;
    public String signature;
    public String notifyUrl;
    public String deviceVersion;
    public String deviceType;
    public String deviceSysVersion;
    public String mobileSysVersion;
    @Optional
    public String remark;
    @Optional
    public String skuCode;
    @Optional
    public String orderFlag;
    @Optional
    public String telephone;
}
