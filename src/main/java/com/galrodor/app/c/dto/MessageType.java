/*
 * Integer message codes shared through an interface, whose fields are implicitly public static
 * final.
 */
package com.galrodor.app.c.dto;

public interface MessageType {

    /**
     * 启动home
     */
    int TYPE_START_HOME_ACTIVITY = 1;
    /**
     * 登录成功
     */
    int TYPE_LOGIN_SUCCESS = 2;

    int TYPE_ON_SCN_RECEIVED = 3;

    int TYPE_ON_LOGIN_C_SUCCESS = 4;

    int TYPE_START_SPLASH_ACTIVITY = 5;

    /**
     * test
     */
    int TYPE_ON_TEST = 0x99;

    /**
     * The hexadecimal codes 0x20 to 0x26 are 32 to 38, and 0x99 is 153, so none of them overlap
     * the codes 1 to 5 above.
     */
    int TYPE_ON_IM_CONNECT = 0x20;
    int TYPE_ON_IM_KICK_USER = 0x21;
    int TYPE_ON_IM_TOKEN_ERROR = 0x22;
    int TYPE_BIND_ALIAS_SUCCESS = 0x23;
    int TYPE_BIND_ALIAS_FAILED = 0x24;
    int TYPE_UNBIND_ALIAS_SUCCESS = 0x25;
    int TYPE_UNBIND_ALIAS_FAILED = 0x26;

}
