/*
 * OkHttp interceptor that reads each response body as JSON. When its code field is one of three
 * listed values, it shows a re-login toast and calls the logout callback. Reading the body
 * consumes it, so the body text is wrapped in a new ResponseBody before the response is returned,
 * whether parsing succeeds or fails.
 */
package com.cyroza.smart.net.interceptor;

import com.cyroza.smart.utils.GMLog;
import com.cyroza.smart.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ReLoginInterceptor implements Interceptor {

    private static final String TAG = ReLoginInterceptor.class.getSimpleName();

    /**
     * When null, matching codes are only logged; no toast is shown and no logout happens.
     */
    private ReLoginCallback reLoginCallback = null;

    public ReLoginInterceptor(ReLoginCallback callback){
        this.reLoginCallback = callback;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        //获取Response对象
        Response response = chain.proceed(chain.request());

        if (response != null) {
            if (response.body() != null) {
                MediaType content = response.body().contentType();
                // Bodies without a content type are returned unread.
                if (content != null ) {
                    // string() reads the whole body into memory and closes the source, which is
                    // why every path below must rebuild the body.
                    String bodyString = response.body().string();
                    try {
                        JSONObject responseJson = new JSONObject(bodyString);
                        // A body that is not a JSON object, or cannot be parsed, throws into the
                        // catch below.
                        if (responseJson.has("code")) {
                            int code = responseJson.getInt("code");

                            if (code == 20003 || code == 20028|| code == 20002) {
                                GMLog.d(TAG, "code="+code+";msg="+responseJson.getString("msg"));

                                if(reLoginCallback != null){
                                    ToastUtil.showToast("请重新登录");
                                    reLoginCallback.logout();
                                }
                            }
                        }
                        ResponseBody wrappedBody = ResponseBody.create(content, bodyString);
                        return response.newBuilder().body(wrappedBody).build();
                    }catch (Exception ex){
                        GMLog.e(TAG , ex.getMessage() );
                        // 原始body已被读取，需重新包装后返回
                        return response.newBuilder().body(ResponseBody.create(content, bodyString)).build();
                    }
                }
            }

        }

        return response;
    }



    /**
     * Implemented by the host to end the session when one of the re-login codes arrives.
     */
    public interface ReLoginCallback{
        void logout();
    }
}
