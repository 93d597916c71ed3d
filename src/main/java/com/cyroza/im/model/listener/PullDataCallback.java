/*
 * Callback that receives either the pull conversion result on success or the exception on failure.
 */
package com.cyroza.im.model.listener;

import com.cyroza.im.model.entity.PullConversionResult;

public interface PullDataCallback {

    void onSuccess(PullConversionResult pullConversionResult);

    void failure(Throwable exception);
}
