package com.privonia.nativ.map;

/**
 * Entry point used by the JS bridge to open the indoor map page from a JSON argument string.
 */
public interface Imap {
    /**
     * 打开地图接口
     * @param dataJson 参数
     */
    void openMap(String dataJson,CallBack callBack);
}
