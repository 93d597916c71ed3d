/*
 * Downloads an image URL on a background thread into the file whose path DownloadParams derives
 * from the URL. DownloadParams may adjust the connection before the request is sent. On the main
 * thread the task then either reports failure, or broadcasts a media scan of the file and reports
 * success. A null File from doInBackground is the only failure signal, whatever the cause.
 */
package com.cyroza.mcp.wap.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cyroza.mcp.wap.plugin.BasePicturePlugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves the page's image (picture plugin "save") to the path the plugin's DownloadParams give, lets
 * the gallery know of it and answers the page: result "0", or "1" with a failReason.
 */
public class DownLoaderImageTask extends AsyncTask<Void, Void, File> {
    private static final String TAG = "DownLoaderImageTask";

    private final Activity mActivity;
    private final URL mUrl;
    private final BasePicturePlugin.DownloadParams mParams;
    private final CallbackContext mCallbackContext;

    public DownLoaderImageTask(Activity activity, URL url, BasePicturePlugin.DownloadParams params, CallbackContext callbackContext) {
        mActivity = activity;
        mUrl = url;
        mParams = params;
        mCallbackContext = callbackContext;
    }

    @Override
    protected File doInBackground(Void... voids) {
        // An empty path stops the task before any network work and ends in the failure reply.
        String path = mParams.getAbsolutePath(mUrl.toString(), mUrl);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) mUrl.openConnection();
            // This call must come before getResponseCode, because that call sends the request, and
            // the connection cannot be reconfigured afterwards.
            mParams.processConnection(connection);
            // Any status other than 200, including other 2xx codes such as 204, is a failure, and
            // nothing is written to disk.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            File dir = file.getParentFile();
            // Missing parent folders are created first. If mkdirs fails, the FileOutputStream
            // below throws and the task ends in the catch.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            return file;
        } catch (Exception e) {
            LOG.e(TAG, "download " + mUrl + " failed", e);
            // Deletes any partial file left by a failed copy; if no file was created, delete just
            // returns false.
            file.delete();
            return null;
        } finally {
            // The connection is released on every path, including the early return on a non-200
            // status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(File file) {
        // This runs on the main thread. Failure is also reported through successJsonString, so the
        // page tells the two outcomes apart by result "1" versus "0".
        if (file == null) {
            mCallbackContext.successJsonString(GWapJsonUtils.stringToJson("result", "1", "failReason", "下载失败"));
            return;
        }
        // The scan broadcast is sent before the page is answered, so the saved file can appear in
        // the gallery.
        mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        mCallbackContext.successJsonString(GWapJsonUtils.stringToJson("result", "0"));
    }
}
