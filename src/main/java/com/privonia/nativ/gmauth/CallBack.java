package com.privonia.nativ.gmauth;

/**
 * Token callback shared by the auth module; code 0 means success, and failures pass -1 with a null
 * token.
 */
public interface CallBack {
        /**
         * 获取token的回调
         * @param code 结果码，0 成功，-1 失败
         * @param token token字符串
         */
        void onResult(int code, String token);
}
