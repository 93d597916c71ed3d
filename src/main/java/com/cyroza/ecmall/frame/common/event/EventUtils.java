/*
 * Wraps the process-wide default EventBus so callers register, unregister and post through one
 * shared bus. The boolean overloads let a caller skip the bus call without adding its own check.
 */
package com.cyroza.ecmall.frame.common.event;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus的工具类
 */
public class EventUtils {

    private static final EventBus mBus = EventBus.getDefault();

    /**
     * Returns the bus even when registration is skipped, so the caller can chain calls on it
     * either way.
     */
    public static EventBus register(Object subscriber, boolean isRegisterEventBus) {
        if (isRegisterEventBus) {
            mBus.register(subscriber);
        }
        return mBus;
    }

    public static EventBus register(Object subscriber) {
        return register(subscriber, true);
    }

    public static void unregister(Object subscriber, boolean isRegisterEventBus) {
        if (isRegisterEventBus) {
            mBus.unregister(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        unregister(subscriber, true);
    }

    public static void post(Object event) {
        mBus.post(event);
    }

}
