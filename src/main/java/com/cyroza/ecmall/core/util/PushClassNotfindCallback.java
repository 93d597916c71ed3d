/*
 * Single-method interface, so a lambda or an anonymous class can implement it.
 */
package com.cyroza.ecmall.core.util;

/**
 * 推送模块的类找不到时回调
 */
public interface PushClassNotfindCallback {

    void notfindClass();
}
