package com.galrodor.app.c.network.networkframe.net;

import com.galrodor.app.c.network.NetworkMaster;
import com.galrodor.app.c.network.utils.NetUtils;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** 缓存拦截器
 */
public class CacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!NetUtils.isConnected(NetworkMaster.getContext())) {
            // 没有网络强制从缓存读取
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        Response response = chain.proceed(request);
        if (NetUtils.isConnected(NetworkMaster.getContext())) {
            //有网络情况下以缓存时间为准，0表示不缓存
            int maxAge = 0;
            response = response.newBuilder()
                    .header("Cache-Control", "public, max-age=" + maxAge)
                    .removeHeader("Pragma")
                    .build();
        } else {
            //无网络情况下，设置超时为4周
            int maxStale = 60 * 60 * 24 * 28;
            // 60*60*24*28 = 2,419,200 seconds, so an offline read accepts a cached entry up to 28
            // days old.
            response = response.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                    .removeHeader("Pragma")
                    .build();
        }
        return response;
    }
}
