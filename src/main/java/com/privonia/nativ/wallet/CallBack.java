/*
 * Single-method callback that receives every wallet outcome, including failures and cancellations.
 */
package com.privonia.nativ.wallet;

/**
 * 回传处理结果的定义
 */
public interface CallBack {

    void success(ResultDTO resultDTO);

}
