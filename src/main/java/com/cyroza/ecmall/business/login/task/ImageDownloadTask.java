/*
 * Downloads a bitmap from the app server. doInBackground is overridden to return the result of
 * Login.downloadNetworkBitmap directly. That path never calls getServerUrl, which returns null.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyroza.ecmall.business.login.bean.Login;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.core.app.AppConstants;

public class ImageDownloadTask extends GLoginBaseTask {
    private String imagePath;

    public ImageDownloadTask(Context context, boolean mIsProgressShow, String imagePath) {
        super(context, mIsProgressShow);
        this.imagePath = imagePath;
    }

    @Override
    public String getServerUrl() {
        return null;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return downloadBitmap(params);
    }

    protected Bitmap downloadBitmap(Void... params) {
        // imagePath is appended directly to SERVER_URL, with nothing inserted between them.
        return Login.downloadNetworkBitmap(AppConstants.SERVER_URL + imagePath);
    }
}
