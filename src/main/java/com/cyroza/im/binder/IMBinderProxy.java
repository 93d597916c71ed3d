/*
 * Process-wide holder of the current binder plus a cached thread pool for background tasks,
 * created lazily with double-checked locking.
 */
package com.cyroza.im.binder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IMBinderProxy {

    private static volatile IMBinderProxy mInstance;

    private ExecutorService pool = Executors.newCachedThreadPool();

    private BaseBinder binder;

    private IMBinderProxy() {
    }

    public static IMBinderProxy getInstance() {
        if (mInstance == null) {
            synchronized (IMBinderProxy.class) {
                if (mInstance == null) {
                    mInstance = new IMBinderProxy();
                }
            }
        }
        return mInstance;
    }

    public void runThread(Runnable runnable) {
        pool.execute(runnable);
    }

    /**
     * Never returns null: without a stored binder it hands back a fresh no-op IMUBinder on each
     * call, which is not stored, so isBind still reports false.
     */
    public BaseBinder getBinder() {
        if (binder != null) {
            return binder;
        }
        return new IMUBinder();
    }

    public boolean isBind() {
        return binder != null;
    }

    public void clearBinder() {
        binder = null;
    }

    public void setBinder(BaseBinder binder) {
        this.binder = binder;
    }
}
