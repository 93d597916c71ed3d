/*
 * Single result callback reporting an integer code and a message.
 */
package com.privonia.nativ.map;

public interface CallBack {
    /**
     * 结果回调
     */
    void success(int errCode,String msg);
}
