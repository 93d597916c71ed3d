package com.cyroza.ecmall.business.login.verification.contract;

import android.content.Intent;

/**
 * 验证流程中的回调
 */
public interface VerificationCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
        void sendCode();
        void loadTip();
        void initView();

        /** Work before the screen is built; by default the tip is loaded. */
        default void prepare() {
                loadTip();
        }
}
