package com.cyroza.smart.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for the smart layer's file work, so log lines are written in order.
 */
public class ThreadPool {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execRunnable(Runnable runnable) {
        executor.execute(runnable);
    }
}
