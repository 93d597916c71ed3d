package com.privonia.nativ.gmpay;

/**
 * gmPay shows the cashier for server-made JSON. userPay first asks the server for that JSON.
 */
public interface IGMPay {
    void gmPay(String dataJson, CallBack callBack);

    /**
     * 根据userid付款
     *
     * @param orderNo
     * @param orderType
     * @param payMode
     * @param payModeSub
     */
    void userPay(String orderNo, String orderType, String payMode, String payModeSub, CallBack callBack);


    String getVersion();
}
