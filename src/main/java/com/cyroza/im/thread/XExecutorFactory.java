/*
 * Exposes one shared cached thread pool, wrapped in XExecutor so callers can only submit
 * Runnables.
 */
package com.cyroza.im.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background threads: one cached pool.
 */
public class XExecutorFactory {

    /**
     * Threads are daemon threads named im-background, so they never keep the JVM alive. The cached
     * pool reuses idle threads and otherwise adds new ones without a limit.
     */
    private static final XExecutor CACHE = new XExecutor(Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "im-background");
        thread.setDaemon(true);
        return thread;
    }));

    public static XExecutor getCacheExecutor() {
        return CACHE;
    }

    public static class XExecutor {

        private final ExecutorService executor;

        XExecutor(ExecutorService executor) {
            this.executor = executor;
        }

        public void executeOnBackgroundThread(Runnable runnable) {
            executor.execute(runnable);
        }
    }
}
