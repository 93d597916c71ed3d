/*
 * Process-wide holder for the IHttpStack that carries out requests. initGHttp must be given a
 * non-null stack before execHttp is called. execHttp checks that state and the request, then hands
 * the request straight to that stack and returns its GResponse.
 */
package com.cyroza.ecmall.frame.http.core;

import java.io.IOException;

/**
 * 实现Http协议的核心类
 */
public class GHttp {

    private static volatile GHttp mInstance;
    private IHttpStack mHttpStack;

    private GHttp() {

    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static GHttp getInstance() {
        if (mInstance == null) {
            synchronized (GHttp.class) {
                if (mInstance == null) {
                    mInstance = new GHttp();
                }
            }
        }
        return mInstance;
    }

    public void initGHttp(IHttpStack stack) {
        if (stack == null) {
            throw new IllegalArgumentException("the httpstack is not null");
        }
        this.mHttpStack = stack;
    }

    private void checkParams() {
        if (mHttpStack == null) {
            throw new IllegalStateException("the httpstack is null");
        }
    }

    public GResponse execHttp(GRequest request, boolean flag) throws IOException {
        checkParams();
        if (request == null) {
            throw new IllegalArgumentException("the request is not null");
        }
        return mHttpStack.execHttp(request);
    }

    /**
     * Lets callers check whether initGHttp has run, since execHttp otherwise throws
     * IllegalStateException.
     */
    public boolean isHasHttpStack() {
        return mHttpStack != null;
    }
}
