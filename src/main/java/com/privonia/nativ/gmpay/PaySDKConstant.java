package com.privonia.nativ.gmpay;

/**
 * 支付sdk的参数
 */
public interface PaySDKConstant {

    /**
     * 国美支付 SDK版本号
     */
    public static final String VERSION = "v.0.2";

}
