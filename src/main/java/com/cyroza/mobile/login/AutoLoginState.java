/*
 * Outcome of an automatic login: SUC on success, FAIL otherwise.
 */
package com.cyroza.mobile.login;

/**
 * 自动登录的结果
 */
public enum AutoLoginState {
    SUC,
    FAIL
}
