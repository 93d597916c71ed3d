/*
 * Abstract base for verification presenters that redeclares onActivityResult as abstract, so each
 * concrete subclass must still implement it.
 */
package com.cyroza.ecmall.business.login.verification.contract;

import android.content.Intent;

/**
 * 验证流程中的回调
 */
public abstract class VerificationCallbackBase implements VerificationCallback {
    @Override
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
