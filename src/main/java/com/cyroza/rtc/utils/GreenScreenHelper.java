package com.cyroza.rtc.utils;

import android.content.Context;

import com.cyroza.rtc.api.bean.GreenScreenParams;
import com.cyroza.rtc.ui.HeartbeatApi;
import com.cyroza.smart.net.NetCallBack;

import java.io.File;

import okhttp3.Call;

/**
 * The green-screen (virtual background) material: its address comes from the meeting-control
 * server, the file is kept apart for the online and the test servers.
 */
public class GreenScreenHelper {

    private static final String BIZ_TYPE = "green_screen";

    private final File localFile;
    private Call call;

    public GreenScreenHelper(Context context, boolean isOnline) {
        localFile = new File(new File(context.getFilesDir(), "green_screen"), isOnline ? "online" : "test");
    }

    /** Answers the local path of the material, fetched first when it is not there yet. */
    public void download(final NetCallBack<String> callBack) {
        HeartbeatApi.getGreenScreen(new GreenScreenParams(BIZ_TYPE), new NetCallBack<String>() {
            @Override
            public void onSuccess(String type, int code, String url) {
                call = BeautyEffectLoader.download(url, localFile, callBack);
            }

            @Override
            public void onFail(String code) {
                callBack.onFail(code);
            }
        });
    }

    public String getLocalPath() {
        return localFile.getAbsolutePath();
    }

    public void release() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }
}
