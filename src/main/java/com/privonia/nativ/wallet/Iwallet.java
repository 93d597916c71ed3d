package com.privonia.nativ.wallet;

/**
 * Opens the wallet page; Nativewallet delegates startPage to one implementation.
 */
public interface Iwallet {

    /**
     * 启动钱包页面
     * <p>
     * 参考格式
     * {
     *   "version":"",
     *   "userId":"", // 登录ID
     *   "loginPhone":"", // 手机号
     *   "scene":"", // 场景标识
     *   "source":"", // 来源标识
     *   "signature":"" // 参数签名
     * }
     *
     * @param dataJson 参数
     */
    void startPage(String dataJson, CallBack callBack);

}
