/*
 * Runs one HTTP request with OkHttp and relays its life cycle to a BaseCallBack on the main
 * thread. execute posts start and checks connectivity. It then builds the request for the method
 * code, using a JSON body, a form body or a query string, adds headers and enqueues the call with
 * itself as the OkHttp Callback. onFailure and onResponse run on OkHttp's thread and map the
 * result to failure or response, followed by a posted requestFinish. All posts go to one
 * main-looper Handler and run in posting order, so the posted start precedes the posted outcome,
 * which precedes the posted requestFinish.
 */
package com.brividex.gcoin.sdk.util.network2.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brividex.gcoin.sdk.R;
import com.brividex.gcoin.sdk.util.JsonUtils;
import com.brividex.gcoin.sdk.util.MethodUtils;
import com.brividex.gcoin.sdk.util.network2.config.RequestConfig;
import com.brividex.gcoin.sdk.util.network2.callback.BaseCallBack;
import com.brividex.gcoin.sdk.util.network2.util.UrlEncodeUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

final class CallTask
        implements Callback
{
    private int method;
    private String url;
    Context context;
    BaseCallBack callback;
    private RequestParams params;
    private OkHttpClient client;


    /**
     * Bound to the main looper, so each posted Runnable runs on the UI thread in FIFO order.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public CallTask(Context context, int method, String url, RequestParams params, OkHttpClient client,BaseCallBack callback)
    {
        this.context = context;
        this.method = method;
        this.url = url;
        this.callback = callback;
        // A null params becomes an empty RequestParams, so later calls to getParams and getHeaders
        // need no null checks.
        if (params == null) {
            this.params = new RequestParams();
        } else {
            this.params = params;
        }
        MethodUtils.getDecode(JsonUtils.jsonString(this.params.getParams()));
        this.client = client;
    }

    protected final void execute()
    {
        // start is posted before the connectivity check, so even an offline request sees start,
        // then failure, then requestFinish.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    callback.start();
                }
            }
        });

        // When offline, nothing is sent, and the failure carries the connection-error text both as
        // message and as exception.
        if (!MethodUtils.isNetworkConnect(context)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(callback != null){
                        callback.failure(context.getString(R.string.elvitec_b_sdk_text_conn_error) ,new Exception(context.getString(R.string.elvitec_b_sdk_text_conn_error)) );
                    }
                }
            });
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(callback != null){
                        callback.requestFinish();
                    }
                }
            });
            return;
        }

        Request.Builder builder = new Request.Builder();
        MethodUtils.i("url: " + url);
        MethodUtils.i("request: " + JsonUtils.jsonString(params.getParams()));
        // method holds a RequestConfig code. A value outside these cases leaves the builder with
        // OkHttp's default GET and no body.
        switch (method) {
            case RequestConfig.POST:
            {
                RequestBody body = params.buildJsonBody();
                // This endpoint expects a form-encoded body
                if (url.contains("account/faceAuthOrVerify.do")) {
                    body = params.buildFormBody();
                }
                if (body != null) {
                    builder.post(body);
                }
                break;
            }
            case RequestConfig.PATCH: {
                RequestBody body = params.buildJsonBody();
                if (body != null) {
                    builder.patch(body);
                }
                break;
            }
            case RequestConfig.PUT:
            {
                RequestBody body = params.buildJsonBody();
                if (body != null) {
                    builder.put(body);
                }
                break;
            }
            case RequestConfig.GET:
            {
                // For bodiless methods the params go into the query string. this.url is
                // overwritten and then used by builder.url below.
                this.url = UrlEncodeUtils.getFullUrl(this.url, params.getParams(), params.isUseJson()) ;
                builder.get();
                break;
            }
            case RequestConfig.HEAD: {
                this.url = UrlEncodeUtils.getFullUrl(this.url, params.getParams(), params.isUseJson()) ;
                builder.head();
                break;
            }
            case RequestConfig.DELETE: {
                this.url = UrlEncodeUtils.getFullUrl(this.url, params.getParams(), params.isUseJson()) ;
                builder.delete();
                break;
            }
        }
        addHeaders(builder);

        Request request = builder.url(url).build();
        // The request is sent asynchronously. OkHttp later calls onFailure or onResponse on this
        // object from its own thread.
        client.newCall(request).enqueue(this);
    }

    private void addHeaders(Request.Builder builder)
    {
        Map<String,String> headers = params.getHeaders();

        if (headers!= null && !headers.isEmpty())
        {
            String value;
            for (String key : headers.keySet())
            {
                // Null or empty values are sent as an empty string, since OkHttp's header() does
                // not accept null. header() also replaces any earlier value with the same name.
                value = headers.get(key);
                if (MethodUtils.isEmpty(value))
                {
                    value = "";
                }
                builder.header(key, value);
            }
        }
    }

    /**
     * Reached for transport errors, and also from onResponse when reading the body fails.
     */
    public final void onFailure(Call call, final IOException exception)
    {

        MethodUtils.e("error " + exception.toString());

        // A SocketTimeoutException, or an InterruptedIOException whose message is exactly
        // "timeout", gets the timeout text. Any other IOException gets the generic network-error
        // text.
        if (exception instanceof SocketTimeoutException) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(callback != null){
                        callback.failure(context.getString(R.string.elvitec_b_sdk_notice_error_net_timeout),exception);
                    }
                }
            });

        } else if ((exception instanceof InterruptedIOException) && ("timeout".equals(exception.getMessage()))) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(callback != null){
                        callback.failure(context.getString(R.string.elvitec_b_sdk_notice_error_net_timeout),exception);
                    }
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(callback != null){
                        callback.failure(context.getString(R.string.elvitec_b_sdk_notice_error_net_error),exception);
                    }
                }
            });

        }
        // Posted after the failure, so it runs after it on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    callback.requestFinish();
                }
            }
        });
    }

    public final void onResponse(Call call, Response response)
            throws IOException
    {
        if (response == null) {

            callback.failure(context.getString(R.string.elvitec_b_sdk_text_conn_error),new Exception(context.getString(R.string.elvitec_b_sdk_text_conn_error)));
            return;
        }
        if (response.isSuccessful()) {
            final String body;
            try {
                // string() reads the whole body and closes it. A read error goes through
                // onFailure, which already posts requestFinish, hence the return.
                body = response.body().string();
            } catch (IOException e) {
                onFailure(call, e);
                return;
            }
            MethodUtils.i("response: " + body );
            // The code is extracted off the main thread and passed as the code that JsonCallBack
            // compares with "000".
            final String resultCode = JsonUtils.getResultCode(body);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(callback != null){
                        callback.response(resultCode, body);
                    }
                }
            });

        } else {
            // For a non-2xx reply the body is closed unread and the status is appended to the
            // exception message; a 503 reply, for example, ends with " statusCode:503".
            final int code = response.code();
            response.body().close();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(callback != null){
                        callback.failure(context.getString(R.string.elvitec_b_sdk_notice_error_net_error), new Exception(context.getString(R.string.elvitec_b_sdk_notice_error_net_error) + " statusCode:" + code));
                    }
                }
            });

        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    callback.requestFinish();
                }
            }
        });
    }
}
