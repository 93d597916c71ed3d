package com.cyroza.smart.base;

import android.content.Context;

import com.cyroza.smart.net.interceptor.ReLoginInterceptor;
import com.cyroza.smart.utils.CacheConfigManager;
import com.cyroza.smart.utils.CrashException;

/**
 * Holds the application context of the smart layer and starts its parts: the server environment
 * (EnvConfig), the crash log handler and the re-login callback of the network layer.
 */
public class SystemFramework {

    public enum Environment {
        ENV_200, ENV_500, ENV_800
    }

    private static volatile SystemFramework instance;

    private Context applicationContext;
    private ReLoginInterceptor.ReLoginCallback reLoginCallback;

    private SystemFramework() {
    }

    public static SystemFramework getInstance() {
        if (instance == null) {
            synchronized (SystemFramework.class) {
                if (instance == null) {
                    instance = new SystemFramework();
                }
            }
        }
        return instance;
    }

    /**
     * @param environment     the server to use (EnvConfig.setEnv); null keeps EnvConfig.serverUrl
     * @param crashCallBack   when set, uncaught exceptions are written to the error log directory
     *                        and passed to it
     * @param reLoginCallback called by the network layer when the server asks for a new login
     */
    public void init(Context context, Environment environment, CrashException.CrashCallBack crashCallBack,
                     ReLoginInterceptor.ReLoginCallback reLoginCallback) {
        this.applicationContext = context;
        this.reLoginCallback = reLoginCallback;
        if (environment != null) {
            EnvConfig.setEnv(environment);
        }
        if (crashCallBack != null) {
            CacheConfigManager.getInstance().init();
            CrashException.getInstance().init(context, CacheConfigManager.getInstance().getErrorLogDir(), crashCallBack);
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public ReLoginInterceptor.ReLoginCallback getReLoginCallback() {
        return reLoginCallback;
    }
}
