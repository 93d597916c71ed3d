package com.privonia.nativ.gmauth;

/**
 * Login and token access for the host app; tokens are kept in local storage, and a missing token
 * can open the login page.
 */
public interface IGMAuth {

        /**
         *
         * 获取用户登录信息,如果没有登录此处为空
         *
         * @return JSONString
         */
        String getUserInfo();

        /**
         *
         * 获取用户商户信息,如果没有登录此处为null
         *
         * @return JSONString
         */
        String getMerchantInfo();

        /**
         *         会话登陆
         *  回调结果: YES 已发起登陆, NO 未发起登陆
         */
        void appLogin(CallBack back);


        /**
         *       退出会话
         *  回调返回退出结果
         */
        void appLogout(CallBack back);

        /**
         *     获取当前sessionToken
         * 1、已登录，本地有sessionToken,调用该接口返回sessionToken
         * 2、未登录，调用该接口会弹出登录界面让用户登录
         * @param callBack
         */
        void getToken(CallBack callBack);

        /**
         * 获取当前sessionToken
         * 1、已登录，本地有sessionToken,调用该接口返回sessionToken
         * 2、本地没有sessionToken时返回null，并弹出登录界面
         * @return
         */
        String getToken();

        /**
         *       用户sessionToken过期，使用该接口刷新
         *       1、本地有userToken,优先调用刷新TOKEN 接口获取token
         *       2、刷新TOKEN失败，再次调用登陆
         * @param callBack 回调
         */
        void refreshToken(CallBack callBack);
    }
