/*
 * Downloads a URL to a file path with OkHttp, reports progress and the outcome to a listener, and
 * builds an intent that hands a downloaded APK to the system package installer. The network
 * callback runs on an OkHttp worker thread, so every listener call is posted through the shared
 * main-looper handler and runs on the UI thread in posting order. Installing falls back to opening
 * an external URL when starting the installer throws.
 */
package com.privonia.nativ.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.privonia.nativ.core.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownLoadApkUtils {
    /**
     * Callbacks for one download run, all delivered on the main thread; each run ends with exactly
     * one of onDownloadSuccess or onDownloadFailed.
     */
    public interface OnDownloadListener {
        void onDownloadSuccess();

        /**
         * progress is a whole percentage of bytes received against the Content-Length.
         */
        void onDownloading(int progress);

        void onDownloadFailed(String reson);
    }

    /**
     * Shared handler bound to the main looper; posting through it moves listener calls off the
     * OkHttp thread.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns at once and builds a new OkHttpClient on every call; the file at filePath is created
     * or overwritten.
     */
    public static void download(String url, String filePath, OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        new OkHttpClient().newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Connection-level failures such as a timeout land here; only the fixed
                        // reason string is passed on, not the IOException.
                        mHandler.post(() -> listener.onDownloadFailed("下载失败"));
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len;
                        FileOutputStream fos = null;
                        try {
                            // Non-2xx responses are closed and reported as failure before any file
                            // is opened.
                            if (!response.isSuccessful()) {
                                response.close();
                                mHandler.post(() -> listener.onDownloadFailed("下载失败"));
                                return;
                            }
                            is = response.body().byteStream();
                            // contentLength() is -1 when the server sends no length, which turns
                            // off per-chunk progress below.
                            long total = response.body().contentLength();
                            File file = new File(filePath);
                            fos = new FileOutputStream(file);
                            long sum = 0;
                            // Copies in 2048-byte chunks with one progress post per chunk, so
                            // equal values can repeat; e.g. total 10000 and sum 4096 gives
                            // (int)(0.4096 * 100) = 40.
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                                if (total > 0) {
                                    int progress = (int) (sum * 1.0f / total * 100);
                                    // 下载中
                                    mHandler.post(() -> {
                                        listener.onDownloading(progress);
                                    });
                                }
                            }
                            fos.flush();
                            // With an unknown length no progress was posted, so a single 100 is
                            // sent before success when any bytes arrived; an empty body of unknown
                            // length goes straight to success.
                            if (total <= 0 && sum > 0) {
                                mHandler.post(() -> listener.onDownloading(100));
                            }
                            // 下载完成
                            mHandler.post(() -> listener.onDownloadSuccess());
                        } catch (Exception e) {
                            // Any exception while reading, writing or reaching a null body becomes
                            // a failure; bytes already written stay at filePath.
                            mHandler.post(() -> listener.onDownloadFailed("下载失败"));
                        } finally {
                            // Each stream is closed in its own try so a failure closing one still
                            // closes the other; close errors are ignored.
                            try {
                                if (is != null)
                                    is.close();
                            } catch (IOException e) {
                            }
                            try {
                                if (fos != null)
                                    fos.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                });
    }

    /**
     * 安装apk
     *
     * @param context
     * @param externalUrl
     * @param file
     */

    public static void installApk(Context context, String externalUrl, File file) {
        // Tries the package installer first; if starting it throws, for example because no
        // activity matches or the file is outside the FileProvider paths, it falls back to
        // externalUrl.
        try {
            context.startActivity(getInstallAppIntent(context, file, false));
        } catch (Exception e) {
            // With no external URL there is nothing to fall back to, so only a toast is shown.
            if (TextUtils.isEmpty(externalUrl)){
                ToastUtils.showCenterToast("更新失败");
                return;
            }

            // ACTION_VIEW on the URL lets the system pick an app, usually a browser, to fetch the
            // update.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(externalUrl));
            context.startActivity(intent);
        }
    }

    /**
     * 获取安装APP的意图
     *
     * @param file
     * @return
     */
    private static Intent getInstallAppIntent(Context context, File file, boolean isNewTask) {

        Intent intent = new Intent(Intent.ACTION_VIEW);

        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//增加读权限
            String packageName = context.getPackageName();
            uri = FileProvider.getUriForFile(context, "" + packageName + ".provider", file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK is needed when starting from a non-Activity context; installApk
        // passes false.
        return isNewTask ? intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) : intent;
    }


}
