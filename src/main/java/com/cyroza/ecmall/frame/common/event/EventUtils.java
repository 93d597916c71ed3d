package com.cyroza.ecmall.frame.common.event;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus的工具类
 */
public class EventUtils {

    private static final EventBus mBus = EventBus.getDefault();

    /**
     * Registers only when the flag is set; either way the shared default bus is returned, so
     * callers can post without registering.
     */
    public static EventBus register(Object obj, boolean isRegisterEventBus) {
        if (isRegisterEventBus) {
            mBus.register(obj);
        }
        return mBus;
    }

    public static EventBus register(Object obj) {
        return register(obj, true);
    }

    /**
     * The flag must match the one used in register, since unregistering an object that was never
     * registered is not skipped here.
     */
    public static void unregister(Object obj, boolean isRegisterEventBus) {
        if (isRegisterEventBus) {
            mBus.unregister(obj);
        }
    }

    public static void unregister(Object obj) {
        unregister(obj, true);
    }

    public static void post(Object obj) {
        mBus.post(obj);
    }

}
