/*
 * Authenticates each call with the stored session token and a cleaned User-Agent, and repairs
 * expired sessions. After the call, isTokenExpired reads the body without consuming it. If the
 * body reports code 10001, getNewToken synchronously posts the user token to the renewToken
 * endpoint and saves the returned user on success. Otherwise it clears the login and asks the app,
 * through EventBus, to log out and then log in. The original request is then sent once more with
 * whatever session token is stored by then.
 */
package com.galrodor.app.c.network.networkframe.net;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.util.IOUtils;
import com.galrodor.app.c.dto.LoginBackBean;
import com.galrodor.app.c.network.networkframe.bean.BaseResp;
import com.galrodor.app.c.network.service.CommonService;
import com.galrodor.app.c.utils.ConfigStorage;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.jsi.utils.XEngineMessage;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加认证请求头，token过期时刷新后重试
 */
public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // header() replaces any Authorization already set on the request; with no stored user the
        // value is just "Bearer ".
        Request mRequest = builder
                .header("Authorization", "Bearer " + (ConfigStorage.getInstance().getUserBean() == null ? "" : ConfigStorage.getInstance().getUserBean().getSessionToken()))
                .removeHeader("User-Agent")
                .addHeader("User-Agent", getUserAgent())
                .build();
        Response response = chain.proceed(mRequest);
        //判断token是否过期。
        if (isTokenExpired(response)) {
            Log.d("OkHttp", "token 过期，刷新token");
            getNewToken();
            // Built from the original request so the header is re-read after renewal; the first
            // response is closed and only one retry is made.
            response.close();
            return chain.proceed(chain.request().newBuilder()
                    .header("Authorization", "Bearer " + (ConfigStorage.getInstance().getUserBean() == null ? "" : ConfigStorage.getInstance().getUserBean().getSessionToken()))
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", getUserAgent())
                    .build());
        }
        return response;
    }

    private void getNewToken() {
        StringBuilder sb = new StringBuilder();
        sb.append(CommonService.getInstance().USER_SERVE).append("renewToken");
        // A bare client has none of this chain's interceptors, so the renewal call is neither
        // signed nor intercepted again, and a failing renewal cannot recurse into this method.
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        Request mRequest = new Request.Builder()
                .header("Authorization", "Bearer " + (ConfigStorage.getInstance().getUserBean() == null ? "" : ConfigStorage.getInstance().getUserBean().getUserToken()))
                .post(builder.build())
                .url(sb.toString())
                .build();
        Call call = client.newCall(mRequest);
        try {
            Response response = call.execute();
            String result = response.body().string();
            BaseResp<LoginBackBean> resp = JSON.parseObject(result, new TypeReference<BaseResp<LoginBackBean>>() {
            });
            // Only code 0 with data counts as renewed; any other code, or a network IOException
            // below, ends the session.
            if (resp.getCode() == 0 && resp.getData() != null) {
                ConfigStorage.getInstance().saveUserBean(resp.getData());
                Log.d("OkHttp", "token 过期，刷新token success");
            } else {
                startActivity();
                Log.d("OkHttp", "token 过期，刷新token failed, go login");
            }
        } catch (IOException e) {
            Log.d("OkHttp", "token 过期，刷新token failed");
            e.printStackTrace();
            startActivity();
        }
    }

    private void startActivity() {
        ConfigStorage.getInstance().clearUserBean();
        Activity currentActivity = XEngineApplication.getCurrentActivity();
        // The user bean is cleared before this check, so even with no foreground activity the
        // retry carries an empty bearer token.
        if (currentActivity == null) return;
        currentActivity.runOnUiThread(() -> {
            ConfigStorage.getInstance().clearUserBean();
            ConfigStorage.getInstance().clearIMTokenBean();
            EventBus.getDefault().post(new
                    XEngineMessage("x_engine_msg_type_loginout", ""));
            // The login event follows the logout event by 500 ms; this Handler is created on the
            // UI thread, so it posts to the main looper.
            new Handler().postDelayed(() -> {
                EventBus.getDefault().post(new
                        XEngineMessage("x_engine_msg_type_login", ""));
            }, 500);
        });
    }

    private boolean isTokenExpired(Response response) {
        try {
            // Only 2xx responses are inspected; any other status is returned to the caller
            // unchanged.
            if (response.isSuccessful()) {
                String jsonString = "";
                BufferedSource source = null;
                ResponseBody responseBody = response.body();
                source = responseBody.source();
                // Requesting Long.MAX_VALUE buffers the whole body, and reading a clone of the
                // buffer leaves it intact, so the caller still gets the full response body.
                source.request(Long.MAX_VALUE);
                Buffer buffer = source.buffer();
                Charset charset = IOUtils.UTF8;
                MediaType mediaType = responseBody.contentType();
                if (mediaType != null) {
                    charset = mediaType.charset(IOUtils.UTF8);
                }
                jsonString = buffer.clone().readString(charset);
                // Non-JSON bodies can make parseObject throw or return null; both count as not
                // expired.
                BaseResp resp = JSON.parseObject(jsonString, BaseResp.class);
                if (resp != null && resp.getCode() == 10001) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        return false;
    }

    private String getUserAgent() {
        String userAgent = System.getProperty("http.agent");

        StringBuilder sb = new StringBuilder();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c > 31 && c < 127) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
