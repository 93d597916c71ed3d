package com.cyroza.ecmall.core.http.interceptor;

import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.http.GHeaderInfo;
import com.cyroza.ecmall.frame.http.utils.GHttpInterceptUtils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Signs each request: the body (the form field "body", or the whole body), a time stamp, the
 * page's jsp file and the session's SCN go through GSecret's signer; the time stamp and the sign
 * travel as headers.
 */
public class PlusSignInterceptor implements Interceptor {

    private final GHeaderInfo headerInfo;

    public PlusSignInterceptor(GHeaderInfo headerInfo) {
        this.headerInfo = headerInfo;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String body = null;
        if (request.body() instanceof FormBody) {
            FormBody form = (FormBody) request.body();
            for (int i = 0; i < form.size(); i++) {
                if ("body".equals(form.name(i))) {
                    body = form.value(i);
                }
            }
        } else if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            body = buffer.readUtf8();
        }
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String jspFile = GHttpInterceptUtils.getJspFile(request.url().encodedPath());
        String sign = GHttpInterceptUtils.signer(null, "POST".equals(request.method()), body, timeStamp, jspFile,
                GlobalConfig.getInstance().scn);
        return chain.proceed(request.newBuilder().header("timestamp", timeStamp).header("sign", sign).build());
    }
}
