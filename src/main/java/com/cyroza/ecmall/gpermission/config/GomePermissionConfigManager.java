/*
 * Holds one process-wide instance carrying the text placed into permission-denied messages; it is
 * created lazily on the first getInstance call, and config replaces the text with the one set on a
 * Builder.
 */
package com.cyroza.ecmall.gpermission.config;

import android.content.Context;

public class GomePermissionConfigManager {
    private Context mContext;
    private static volatile GomePermissionConfigManager mInstance;
    private String mToastStr = "真快乐";

    private GomePermissionConfigManager(Context context) {
        mContext = context;
    }

    /**
     * Double-checked locking on the volatile field creates the instance once, so only the context
     * from the first call is kept and any context passed later is ignored.
     */
    public static GomePermissionConfigManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (GomePermissionConfigManager.class) {
                if (mInstance == null) {
                    synchronized (GomePermissionConfigManager.class) {
                        mInstance = new GomePermissionConfigManager(context);
                    }
                }
            }

        }
        return mInstance;
    }

    public String getToastStr() {
        return mToastStr;
    }

    public void config(Builder builder) {
        mToastStr = builder.mToastStr;
    }

    public static class Builder {
        private String mToastStr;

        public Builder setToastStr(String toastStr) {
            mToastStr = toastStr;
            return this;
        }

    }
}
