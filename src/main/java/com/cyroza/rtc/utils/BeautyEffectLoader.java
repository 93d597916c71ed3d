/*
 * Material files are kept under cacheDir/beauty, named by the effect's English name. download
 * answers through mainHandler in every case: when the file already exists, when the address is
 * empty, and when the OkHttp call succeeds or fails. load stores the returned Call so release can
 * cancel a fetch in progress, and GreenScreenHelper calls download directly with its own target
 * file.
 */
package com.cyroza.rtc.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyroza.ecmall.frame.app.GFrameApp;
import com.cyroza.rtc.model.BeautyInfo;
import com.cyroza.smart.base.SystemFramework;
import com.cyroza.smart.net.NetCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the material of a beauty effect into the cache (once per effect) and answers its local
 * path on the main thread.
 */
public class BeautyEffectLoader {

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Call call;

    public void load(BeautyInfo info, NetCallBack<String> callBack) {
        File file = new File(new File(SystemFramework.getInstance().getApplicationContext().getCacheDir(), "beauty"),
                info.getEnglishName());
        // download returns null when no request was started, and release then has nothing to
        // cancel.
        call = download(info.getResourceUrl(), file, callBack);
    }

    public void release() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    /**
     * Saves the address's content to the file unless the file is there; the answer is the file's
     * path, or the failure.
     */
    static Call download(String url, final File file, final NetCallBack<String> callBack) {
        // An existing file is taken as complete, since a download only moves into this path after
        // the whole body was written.
        if (file.exists()) {
            mainHandler.post(() -> callBack.onSuccess("0", 0, file.getAbsolutePath()));
            return null;
        }
        if (TextUtils.isEmpty(url)) {
            mainHandler.post(() -> callBack.onFail("no material address"));
            return null;
        }
        Call call = client.newCall(new Request.Builder().url(GFrameApp.backend(url)).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callBack.onFail(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The try-with-resources closes the response on every path, including the HTTP
                // error thrown below, and any IOException is passed to onFail.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    // Bytes are written to a sibling .part file first, so an interrupted transfer
                    // never leaves a partial file at the final path that the exists check would
                    // accept.
                    File part = new File(file.getPath() + ".part");
                    file.getParentFile().mkdirs();
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // renameTo reports failure by returning false rather than throwing, so that
                    // case is turned into an IOException here.
                    if (!part.renameTo(file)) {
                        throw new IOException("cannot write " + file);
                    }
                    mainHandler.post(() -> callBack.onSuccess("0", 0, file.getAbsolutePath()));
                } catch (IOException e) {
                    mainHandler.post(() -> callBack.onFail(e.getMessage()));
                }
            }
        });
        return call;
    }
}
