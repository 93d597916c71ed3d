/*
 * Sends a request as POST through a fresh HTTPS client from the OkHttpRequest singleton by
 * wrapping it in a CallTask and starting it.
 */
package com.brividex.gcoin.sdk.util.network2.core;

import android.content.Context;

import com.brividex.gcoin.sdk.util.network2.config.RequestConfig;
import com.brividex.gcoin.sdk.util.network2.callback.BaseCallBack;

import okhttp3.OkHttpClient;

public final class RequestExecutor
{
  public static void execute(Context context ,String url, RequestParams params, BaseCallBack  callback)
  {
    int method = RequestConfig.POST;
    OkHttpRequest okHttpRequest = OkHttpRequest.getInstance();
    OkHttpClient okHttpClient = okHttpRequest.getHttpsClient();
    CallTask task = new CallTask(context,method, url, params,okHttpClient,callback);

    task.execute();
  }
}
