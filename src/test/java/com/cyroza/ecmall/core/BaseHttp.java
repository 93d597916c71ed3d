package com.cyroza.ecmall.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cyroza.ecmall.core.http.GHeaderInfo;
import com.cyroza.ecmall.core.http.interceptor.AppInterceptor;
import com.cyroza.ecmall.core.http.interceptor.CookieInterceptor;
import com.cyroza.ecmall.frame.http.core.GHttp;
import com.cyroza.ecmall.frame.http.core.OkHttpStack;
import com.cyroza.ecmall.frame.http.internal.GHttpManager;
import com.cyroza.ecmall.frame.http.internal.config.HttpManagerConfig;
import com.cyroza.mobile.widget.toast.ToastUtils;

import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/**
 * Test support: starts the local server and sets the HTTP layer up the way the login SDK's
 * initialisation does (GHttpManager client with the app and cookie interceptors, handed to GHttp
 * through OkHttpStack; ToastUtils initialised).
 */
public final class BaseHttp {

    public static LocalServer start(Context context) throws Exception {
        LocalServer server = LocalServer.shared();
        GHeaderInfo headerInfo = new GHeaderInfo(context);
        HttpManagerConfig config = HttpManagerConfig.newBuilder()
                .addInterceptor(new AppInterceptor(headerInfo))
                .addInterceptor(new CookieInterceptor(headerInfo))
                .build();
        GHttp.getInstance().initGHttp(OkHttpStack.getInstance(GHttpManager.getInstance().init(context, config)));
        ToastUtils.init(context);
        return server;
    }

    /** Runs the main looper until the condition holds (the task's background part runs on its own thread). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
