/*
 * Performs blocking HTTP requests to backend URLs: JSON POSTs and GETs that return text or bytes,
 * a multipart file upload and a file download. The public POST and GET entry points first call
 * getUrlParamsUrl, which appends the caller's query parameters plus fixed osType, appId, version
 * and deviceType values. They then hand off to a private worker that opens a connection through
 * getHttpURLConnection, reads the body only on HTTP 200, and disconnects. The two POST workers are
 * static synchronized, so they share the class lock and run one at a time, while the GET, upload
 * and download paths take no lock. upload and download skip the query builder and report progress
 * and outcome through an HttpListener.
 */
package com.cyroza.im.net.http;

import com.cyroza.ecmall.frame.app.GFrameApp;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cyroza.im.cache.IMServiceCache;
import com.cyroza.im.cache.PreferenceCache;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.listener.HttpListener;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Package-private and entirely static; the class keeps no per-call state between requests.
 */
class HttpUtil {
    private static final String TAG = "HttpUtil";

    /**
     * Milliseconds (30 s), passed to setConnectTimeout and, where a worker sets it, to
     * setReadTimeout.
     */
    private static final int TIMEOUT_VALUE = 30000;

    /**
     * Sent as the osType query parameter on every URL that getUrlParamsUrl builds.
     */
    public static final String OS_TYPE = "11";
    /**
     * Sent as the version query parameter on every URL that getUrlParamsUrl builds.
     */
    public static final String HTTP_VERSION_CODE = "1";

    /**
     * Returns the raw bytes of a JSON POST to the built URL. The result is null when the status is
     * not 200 or when any exception is thrown; the exception is logged, not propagated.
     */
    public static byte[] bytePost(String url
            , Map<String, String> param
            , Map<String, Object> postBody
            , Context context) {
        byte[] returnString = null;

        try {
            // URL building sits inside the try, so a failure there, such as a null url, also ends
            // in a null result.
            String urlTmpStr = getUrlParamsUrl(url, param);
            returnString = bytePostDetail(urlTmpStr, postBody, context);
        } catch (Exception e) {
            Logger.d(TAG, e);
        }
        return returnString;
    }

    /**
     * Serialises postBody with fastjson as the request body and collects a 200 response into a
     * byte array.
     */
    private static synchronized byte[] bytePostDetail(String url, Map<String, Object> postBody, Context context)
            throws IOException {
        byte[] mReturnBytes = null;

        // The url passes through GFrameApp.backend before parsing. A malformed result throws
        // MalformedURLException, which reaches bytePost and is logged there.
        URL mURL = new URL(GFrameApp.backend(url));

        HttpURLConnection postConn = getHttpURLConnection(mURL, context);
        postConn.setConnectTimeout(TIMEOUT_VALUE);
        postConn.setRequestMethod("POST");
        postConn.setReadTimeout(TIMEOUT_VALUE);
        postConn.setRequestProperty("Connection", "Keep-Alive");
        postConn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        postConn.setRequestProperty("Accept-Charset", "UTF-8");

        postConn.setDoInput(true);
        postConn.setDoOutput(true);

        StringBuilder stringBuilder = new StringBuilder();
        // A null or empty map sends an empty body of zero bytes, not "{}".
        if (postBody != null && postBody.size() > 0) {
            stringBuilder.append(JSON.toJSONString(postBody));
        }
        String timeString = stringBuilder.toString();

        // getOutputStream opens the connection. The body must be written and closed before
        // getResponseCode, which sends the request and reads the status.
        OutputStream outputStream = postConn.getOutputStream();
        outputStream.write(timeString.getBytes());
        outputStream.flush();
        outputStream.close();

        stringBuilder.delete(0, stringBuilder.length());

        int responseCode = postConn.getResponseCode();
        // Any other status leaves the result null, and the error stream is not read.
        if (responseCode == HttpURLConnection.HTTP_OK) // ok
        {
            int length = postConn.getContentLength();

            InputStream mInputStream = postConn.getInputStream();
            // Content length is unknown (-1) or zero for some responses
            byte[] buffer = new byte[length > 0 ? length : 1024];
            int len;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            // The buffer size only sets how much each read can take. The loop runs until read
            // returns -1, so the whole body is kept. For example, Content-Length 5000 gives a
            // 5000-byte buffer that may be filled over several partial reads.
            while ((len = mInputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            mReturnBytes = bos.toByteArray();

            bos.flush();
            bos.close();
            mInputStream.close();
        }
        // Disconnect runs after both 200 and non-200 responses, but is skipped when an earlier
        // step throws.
        postConn.disconnect();

        return mReturnBytes;
    }

    /**
     * 重写Post方法，采用POST方法向服务器提交数据，返回String
     *
     * @param url
     * @param param
     * @return
     */
    public static String post(String url
            , Map<String, String> param
            , Map<String, Object> postBody
            , Context context) {
        // Unlike bytePost, a null, empty or failed response becomes "", so callers cannot tell a
        // failure from an empty 200 body.
        String returnString = null;
        // Here getUrlParamsUrl is outside the try, so an exception while building the URL
        // propagates to the caller instead of being logged.
        String urlTmpStr = getUrlParamsUrl(url, param);
        Logger.d("bytePost url : " + urlTmpStr);
        try {
            returnString = post(urlTmpStr, postBody, context);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        return (TextUtils.isEmpty(returnString) ? "" : returnString);
    }

    /**
     * Shares the class lock with bytePostDetail and, like that method, sets a read timeout.
     */
    private static synchronized String post(String url, Map<String, Object> postBody, Context context)
            throws IOException {
        URL mURL = new URL(GFrameApp.backend(url));
        String mReturnString = null;

        HttpURLConnection postConn = getHttpURLConnection(mURL, context);
        postConn.setConnectTimeout(TIMEOUT_VALUE);
        postConn.setRequestMethod("POST");
        postConn.setReadTimeout(TIMEOUT_VALUE);
        postConn.setRequestProperty("Connection", "Keep-Alive");

        postConn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        postConn.setRequestProperty("Accept-Charset", "UTF-8");

        postConn.setDoInput(true);
        postConn.setDoOutput(true);

        // This one builder first holds the JSON request text and, after the clear below, the
        // response text.
        StringBuilder stringBuilder = new StringBuilder();
        if (postBody != null && postBody.size() > 0) {
            stringBuilder.append(JSON.toJSONString(postBody));
        }

        String timeString = stringBuilder.toString();

        OutputStream outputStream = postConn.getOutputStream();
        outputStream.write(timeString.getBytes());
        outputStream.flush();
        outputStream.close();

        // Clearing is required because the response is appended to this same builder. Without it,
        // the returned string would begin with the request JSON.
        stringBuilder.delete(0, stringBuilder.length());

        int responseCode = postConn.getResponseCode();

        if (responseCode == HttpURLConnection.HTTP_OK) // ok
        {
            BufferedReader mBufferedReader = new BufferedReader(new InputStreamReader(postConn.getInputStream()));
            String mString = null;
            // readLine drops line terminators, so a multi-line reply comes back joined; lines "a"
            // and "b" yield "ab".
            while ((mString = mBufferedReader.readLine()) != null) {
                stringBuilder.append(mString);
            }
            mReturnString = stringBuilder.toString();
            mBufferedReader.close();
        }
        postConn.disconnect();
        return mReturnString;
    }

    /**
     * Returns the raw bytes of a GET to the built URL, or null on a non-200 status or any
     * exception, which is logged at debug level.
     */
    public static byte[] byteGet(String url, Map<String, String> param, Context context) {
        byte[] bytes = null;
        try {
            String urlTmpStr = getUrlParamsUrl(url, param);
            bytes = byteGet(urlTmpStr, context);
        } catch (Exception e) {
            Logger.d(TAG, e);
        }
        return bytes;

    }

    /**
     * 采用Get方法从服务器端获取数据，返回字节数组
     *
     * @param url
     * @return
     * @throws IOException
     */
    private static byte[] byteGet(String url, Context context) throws IOException {
        // Not synchronized, so GETs can run at the same time as each other and as the POST
        // workers.
        URL mURL = new URL(GFrameApp.backend(url));
        byte[] bytes = null;

        HttpURLConnection getConn = getHttpURLConnection(mURL, context);
        getConn.setConnectTimeout(TIMEOUT_VALUE);
        getConn.setReadTimeout(TIMEOUT_VALUE);
        getConn.setRequestMethod("GET");
        getConn.setRequestProperty("Connection", "Keep-Alive");
        getConn.setRequestProperty("Accept-Charset", "UTF-8");

        // getResponseCode sends the GET and blocks until the status line arrives or a timeout
        // elapses.
        int responeCode = getConn.getResponseCode();

        if (responeCode == HttpURLConnection.HTTP_OK) {
            int length = getConn.getContentLength();
            InputStream mInputStream = getConn.getInputStream();
            // Content length is unknown (-1) or zero for some responses
            byte[] buffer = new byte[length > 0 ? length : 1024];
            int len;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // As in bytePostDetail, the buffer only sizes each read, and the loop keeps reading
            // until -1.
            while ((len = mInputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            bytes = bos.toByteArray();

            bos.flush();
            bos.close();
            mInputStream.close();

        }
        getConn.disconnect();
        return bytes;
    }

    /**
     * 重写get方法，采用Get方法从服务器端获取数据，返回String
     *
     * @param url
     * @param param
     * @return
     */
    public static String get(String url, Map<String, String> param, Context context) {
        // Returns null rather than "" on a non-200 status or an exception, unlike post.
        String result = null;
        try {
            String urlTmpStr = getUrlParamsUrl(url, param);
            result = get(urlTmpStr, context);
        } catch (Exception e) {
            Logger.d(TAG, e);
        }
        return result;

    }

    /**
     * Text counterpart of byteGet. It reads a 200 body line by line into a StringBuffer, joined
     * without line terminators.
     */
    private static String get(String url, Context context) throws IOException {
        URL mURL = new URL(GFrameApp.backend(url));
        String mReturnString = null;

        HttpURLConnection getConn = getHttpURLConnection(mURL, context);
        getConn.setConnectTimeout(TIMEOUT_VALUE);
        getConn.setRequestMethod("GET");
        getConn.setRequestProperty("Connection", "Keep-Alive");
        getConn.setRequestProperty("Accept-Charset", "UTF-8");

        int responeCode = getConn.getResponseCode();

        if (responeCode == HttpURLConnection.HTTP_OK) {
            BufferedReader mBufferedReader = new BufferedReader(new InputStreamReader(getConn.getInputStream()));

            StringBuffer mStringBuffer = new StringBuffer();
            String mString = null;

            while ((mString = mBufferedReader.readLine()) != null) {
                mStringBuffer.append(mString);
            }
            mReturnString = mStringBuffer.toString();

            mBufferedReader.close();
        }
        getConn.disconnect();
        return mReturnString;
    }

    /**
     * 用于直接传输文件资源
     *
     * @param url
     * @param file
     * @param listener
     * @return
     */
    public static String upload(String url, Map<String, Object> postBody, String itemName, HttpListener listener, File file, Context context) {
        // Declared outside the try so the catch block can close and disconnect whatever was
        // opened.
        HttpURLConnection uploadConn = null;
        OutputStream outStream = null;
        FileInputStream fileStream = null;
        try {
            // Multipart delimiters: each part opens with "--" + boundary + CRLF, and endSign
            // closes the body with CRLF, "--", boundary, "--", CRLF, matching the boundary
            // declared in Content-Type.
            String newLine = "\r\n";
            String preFix = "--";
            String boundary = "---------------------------";
            String endSign = newLine + preFix + boundary + preFix + newLine;

            URL mURL = new URL(GFrameApp.backend(url));
            uploadConn = getHttpURLConnection(mURL, context);
            // A chunk length of 0 selects the default chunk size, so the body is streamed as
            // written instead of being buffered whole before sending.
            uploadConn.setChunkedStreamingMode(0);
            uploadConn.setDoInput(true);
            uploadConn.setDoOutput(true);
            uploadConn.setRequestMethod("POST");
            uploadConn.setRequestProperty("Connection", "Keep-Alive");
            uploadConn.setRequestProperty("Accept-Charset", "UTF-8");
            uploadConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            StringBuilder stringBuilder = new StringBuilder();
            // Each postBody entry becomes a text part: a boundary line, a Content-Disposition
            // naming the key, a blank line, then the value and CRLF. A null value is appended as
            // the text "null".
            if (postBody != null && postBody.size() > 0) {
                for (Map.Entry<String, Object> entry : postBody.entrySet()) {
                    stringBuilder.append(preFix);
                    stringBuilder.append(boundary);
                    stringBuilder.append(newLine);
                    stringBuilder.append("Content-Disposition: form-data; name=\"");
                    stringBuilder.append(entry.getKey());
                    stringBuilder.append("\"");
                    stringBuilder.append(newLine);
                    stringBuilder.append(newLine);
                    stringBuilder.append(entry.getValue());
                    stringBuilder.append(newLine);
                }
            }

            // Built only to measure the file-part header for Content-Length. The same header is
            // rebuilt into stringBuilder below, and that copy is what gets written.
            StringBuilder dataStringBuilder = new StringBuilder();
            dataStringBuilder.append(preFix);
            dataStringBuilder.append(boundary);
            dataStringBuilder.append(newLine);
            dataStringBuilder.append("Content-Disposition: form-data; name=\"");
            dataStringBuilder.append(itemName);
            dataStringBuilder.append("\"; filename=\"");
            dataStringBuilder.append(file.getName());
            dataStringBuilder.append("\"" + newLine);
            dataStringBuilder.append("Content-Type: application/octet-stream" + newLine + newLine);

            // The total adds the file's byte count to the character counts of the file header, the
            // closing delimiter and the text parts. For example, a 1000-byte file, a 150-char
            // header and 80 chars of text parts give 1230 plus endSign's length.
            long totalLength = 0;
            totalLength += file.length();
            totalLength += dataStringBuilder.length();
            totalLength += endSign.length();
            totalLength += stringBuilder.length();
            uploadConn.setRequestProperty("Content-Length", String.valueOf(totalLength));

            outStream = uploadConn.getOutputStream();
            String bodyStr = stringBuilder.toString();
            outStream.write(bodyStr.getBytes());

            // Holds the file size in bytes, passed as the total to every transferred callback.
            long persent = file.length();
            long transferredLength = 0;
            byte[] dataByte = new byte[1024 * 10];
            int curLen = 0;
            // The text parts are already written, so the builder is reused for the file-part
            // header.
            stringBuilder.delete(0, stringBuilder.length());

            stringBuilder.append(preFix);
            stringBuilder.append(boundary);
            stringBuilder.append(newLine);
            stringBuilder.append("Content-Disposition: form-data; name=\"");
            stringBuilder.append(itemName);
            stringBuilder.append("\"; filename=\"");
            stringBuilder.append(file.getName());
            stringBuilder.append("\"");
            stringBuilder.append(newLine);
            stringBuilder.append("Content-Type: application/octet-stream");
            stringBuilder.append(newLine);
            stringBuilder.append(newLine);

            outStream.write(stringBuilder.toString().getBytes());
            fileStream = new FileInputStream(file);
            // Progress is reported after each chunk of up to 10240 bytes. With full reads, a
            // 25000-byte file gives transferred values of 10240, 20480 and 25000.
            while ((curLen = fileStream.read(dataByte)) != -1) {
                outStream.write(dataByte, 0, curLen);
                transferredLength += curLen;
                if (listener != null) {
                    listener.transferred(persent, transferredLength);
                }
            }
            fileStream.close();
            // The closing delimiter must follow the file bytes, since it ends the multipart body.
            outStream.write(endSign.getBytes());
            outStream.flush();

            // getResponseCode completes the request, and its status decides between
            // transferFinished and transferFailed.
            int responseCode = uploadConn.getResponseCode();
            Logger.d("upload responseCode: " + responseCode + uploadConn.getResponseMessage());
            String digKey = null;
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        uploadConn.getInputStream()));
                stringBuilder.delete(0, stringBuilder.length());

                String input = null;
                while ((input = in.readLine()) != null) {
                    stringBuilder.append(input);
                }
                digKey = stringBuilder.toString();
                in.close();
                if (listener != null) {
                    // Code 0 signals success. The listener receives the reply text and the file's
                    // absolute path.
                    listener.transferFinished(0, digKey, file.getAbsolutePath());
                }
            } else {
                // A non-200 code is sent through Logger.eToServer, and the listener gets -1 with
                // the file path.
                Logger.eToServer("upload errorcode:" + responseCode);
                stringBuilder.delete(0, stringBuilder.length());
                if (listener != null) {
                    listener.transferFailed(-1, file.getAbsolutePath());
                }
            }
            outStream.close();
            uploadConn.disconnect();

            // The builder holds only the response text at this point: it was cleared before the
            // response was read, and it is cleared on a non-200 code.
            // Callers can therefore receive the server reply, or null when the reply was empty
            // or the code was not 200; an exception returns "".
            if (stringBuilder.length() > 0) {
                return stringBuilder.toString();
            } else {
                return null;
            }
        } catch (Exception e) {
            // Any exception from connecting, writing or reading lands here. Open streams are
            // closed quietly, the connection is dropped, the listener gets -1, and the method
            // returns "".
            e.printStackTrace();
            Logger.eToServer("upload exception:" + e.getMessage());
            Logger.d("upload exception:", e);
            // fileStream is still null when the failure came before the file was opened;
            // closeQuietly accepts null.
            closeQuietly(fileStream);
            closeQuietly(outStream);
            if (uploadConn != null) {
                uploadConn.disconnect();
            }
            if (listener != null) {
                listener.transferFailed(-1, file.getAbsolutePath());
            }
            return "";
        }
    }

    public static boolean download(String url, File file, HttpListener handler, Context context) throws IOException {
        // Returns true only after the whole response body has been copied into file. Status 200 or
        // 206 is accepted, and the url is used without getUrlParamsUrl.
        boolean isSuccess = false;
        HttpURLConnection downloadConn = null;
        FileOutputStream outStream = null;
        try {
            URL mURL = new URL(GFrameApp.backend(url));
            downloadConn = getHttpURLConnection(mURL, context);
            downloadConn.setRequestMethod("GET");
            downloadConn.setRequestProperty("Connection", "Keep-Alive");
            downloadConn.setRequestProperty("Accept-Charset", "UTF-8");

            int responeCode = downloadConn.getResponseCode();

            if (responeCode == HttpURLConnection.HTTP_OK || responeCode == HttpURLConnection.HTTP_PARTIAL) {
                InputStream respenceStream = downloadConn.getInputStream();

                // This is -1 when the server sends no Content-Length. The value goes to
                // transferred unchanged, so listeners receive an unknown total as -1.
                long totalLength = downloadConn.getContentLength();
                long giveLength = 0;
                // FileOutputStream creates or truncates the file, and it is opened only after a
                // 200 or 206 status.
                outStream = new FileOutputStream(file);

                byte[] dataByte = new byte[1024 * 12];
                int curLen = 0;
                // For a non-empty buffer, read never returns 0, so the > 0 test ends the loop
                // exactly at -1.
                while ((curLen = respenceStream.read(dataByte)) > 0) {
                    outStream.write(dataByte, 0, curLen);
                    giveLength += curLen;
                    if (handler != null) {
                        handler.transferred(totalLength, giveLength);
                    }
                }

                outStream.close();
                respenceStream.close();

                if (handler != null) {
                    // On success the listener gets an empty string and the url, not the file path.
                    handler.transferFinished(0, "", url);
                }
                isSuccess = true;
            } else {
                if (handler != null) {
                    handler.transferFailed(-1, url);
                }
            }
            downloadConn.disconnect();
        } catch (Exception e) {
            Logger.d("HttpUtil-down load exception: " , e);
            closeQuietly(outStream);
            // A failure after the file was opened deletes the partial file. A failure before that
            // leaves any existing file untouched.
            if (outStream != null) {
                file.delete();
            }
            if (downloadConn != null) {
                downloadConn.disconnect();
            }
            if (handler != null) {
                handler.transferFailed(-1, url);
            }
        }

        return isSuccess;
    }

    /**
     * get appId from preference or the service cache
     */
    private static String getAppId() {
        // Tries PreferenceCache first. If that throws, it falls back to IMServiceCache, and if
        // that also throws it returns "". A null returned without an exception is passed on, and
        // urlEncode later turns it into "".
        String appId;
        try {
            appId = PreferenceCache.getInstance().getAppID();
        } catch (Exception ex) {
            Logger.d("getAppId get  error " + ex.getMessage());
            try {
                appId = IMServiceCache.getInstance().getAPPIdStr();
            } catch (Exception ex1) {
                Logger.d("getAppId get service appId error " + ex1.getMessage());
                appId = "";
            }
        }
        return appId;
    }

    private static String getUrlParamsUrl(String url, Map<String, String> params) {
        // A null map is replaced by a new HashMap. A caller's map is modified in place, and any
        // caller value for osType, appId, version or deviceType is overwritten.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("osType", OS_TYPE);
        params.put("appId", getAppId());
        params.put("version", HTTP_VERSION_CODE);
        params.put("deviceType", "1");

        StringBuilder mStringBuilder = new StringBuilder();
        // Pair order follows the map's iteration order, which for a HashMap is unspecified.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value;
            // token is appended as given, while every other value goes through urlEncode. For
            // example, {q:"a b"} yields q=a+b, and a null value yields q=.
            if (entry.getKey().equals("token")) {
                value = entry.getValue();
            } else {
                value = urlEncode(entry.getValue());
            }

            mStringBuilder.append(entry.getKey());
            mStringBuilder.append("=");
            mStringBuilder.append(value);
            mStringBuilder.append("&");
        }

        // The map always holds at least the four fixed entries, so a trailing & is always present
        // to remove.
        mStringBuilder.deleteCharAt(mStringBuilder.lastIndexOf("&"));//删除最后一个&

        // A url ending in ? receives the pairs directly; otherwise ? is inserted first, so
        // /api/send becomes /api/send?osType=11&appId=... in map order.
        if (url.endsWith("?")) {
            url = url + mStringBuilder.toString();
        } else {
            url = url + "?" + mStringBuilder.toString();
        }
        return url;
    }

    /**
     * Only String values are encoded, and null or any other type gives "". UTF-8 support is
     * guaranteed in Java, so the catch only logs.
     */
    private static String urlEncode(Object object) {
        String result = "";
        if (object == null) {
            return result;
        }
        try {
            if (object instanceof String) {
                result = URLEncoder.encode((String) object, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger.e(" exception e: " + e.toString());
        }
        return result;
    }

    /**
     * A close that accepts null and discards IOException, used on error paths where another
     * exception is already being handled.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Both branches call openConnection, and the https check changes only the cast. The returned
     * connection is unconnected and has nothing set, so each caller sets method, timeouts and
     * headers before its first I/O.
     */
    private static HttpURLConnection getHttpURLConnection(URL url, Context context) throws IOException {
        Logger.d("getHttpURLConnection:" + url);
        HttpURLConnection conn;
        if (url.toString().startsWith("https")) {// https
            conn = (HttpsURLConnection) url.openConnection();
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }

        return conn;
    }

}
