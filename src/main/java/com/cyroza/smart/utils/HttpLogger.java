/*
 * Passes OkHttp logging-interceptor lines to GMLog at debug level, dropping null lines and lines
 * starting with "X-" or "Access-".
 */
package com.cyroza.smart.utils;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(String message) {
        if (message == null) {
            return;
        }
        if (!message.startsWith("X-") && !message.startsWith("Access-")) {
            GMLog.d("GMLog:" + message);
        }
    }
}
