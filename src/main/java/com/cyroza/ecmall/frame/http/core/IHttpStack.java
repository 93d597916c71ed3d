/*
 * Runs one GRequest and returns its GResponse; network failures surface as IOException.
 */
package com.cyroza.ecmall.frame.http.core;

import java.io.IOException;

/**
 * 执行一次Http请求的协议栈（OkHttpStack实现）
 */
public interface IHttpStack {

    GResponse execHttp(GRequest request) throws IOException;
}
