package com.cyroza.im.model.listener;

/**
 *  IM功能统一回调客户端接口
 */

public interface IMCallBack<T> {
    /***
     * 请求完成结果
     *
     * @param responseCode 结果code
     * @param result       结果详情
     */
    void Complete(int responseCode, T result);

    /***
     * 请求错误
     *
     * @param responseCode 请求返回码
     * @param result       错误描述
     */
    void Error(int responseCode, Object result);
}
