/*
 * Keeps IM login and server settings in a private SharedPreferences file named im_sdk_config_1, so
 * they outlive the process, plus a few values held only in memory: the login trace id, the
 * heartbeat flag and the connection state. The binder writes user and server data, connection code
 * reads them back, and clearAll wipes every persisted key at once. Writes use apply, which updates
 * the in-memory copy immediately and saves to disk in the background.
 */
package com.cyroza.im.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyroza.im.IMService;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.utils.SecretUtils;
import com.cyroza.im.utils.Utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/*
 * 缓存
*/
public class IMServiceCache {
    private static final String TAG = "IMServiceCache-";
    private static volatile IMServiceCache mInstance;
    /**
     * Static and held only in memory; 0 means not yet generated.
     */
    private static int loginTraceId;
    private static boolean isSendHeartbeat;
    /**
     * Assigned inside getInstance before the instance is published, so every instance method can
     * rely on it.
     */
    private static SharedPreferences mSharedPreferences;
    private static final String IM_UID = "im_uid";//im uid
    private static final String APP_ID = "app_id";//im appid
    private static final String IM_TOKEN = "im_token";//im token
    private static final String IM_TOKEN_EXPIRES = "im_token_expires";//im token 失效时间
    private static final String IM_URL_PRE_FIX = "im_url_pre_fix";//im url prefix
    private static final String IM_SEND_TYPE = "send_type";
    private static final String IM_CLIENT_ID = "client_uid";
    private static final String IM_SERVER_URL_IP = "im_server_url_ip";    //im ip
    private static final String IM_SERVER_URL_PORT = "im_server_url_port";//im port
    private static final String IM_SERVER_DOWN_LOAD_FILE_URL = "im_server_down_load_file";//下载文件url
    private int mCurrentConnectState;

    private IMServiceCache() {
    }

    /**
     * The first call needs IMService.getServiceContext() to return a context; later calls reuse
     * the stored instance and preferences.
     */
    public static IMServiceCache getInstance() {
        if (mInstance == null) {
            synchronized (IMServiceCache.class) {
                if (mInstance == null) {
                    Context commonContext = IMService.getServiceContext();
                    mSharedPreferences = commonContext.getSharedPreferences("im_sdk_config_1", Context.MODE_PRIVATE);
                    mInstance = new IMServiceCache();
                }
            }
        }
        return mInstance;
    }

    public Context getContext() {
        return IMService.getServiceContext();
    }

    public void clearAll() {
        Logger.d(TAG + "IMServiceCache----clearAll....");
        // Removes every key in the file, user and server settings alike; the static trace id and
        // heartbeat flag are untouched.
        mSharedPreferences.edit().clear().apply();
    }

    public long getIMUid() {
        // Defaults to 0 when unset, which passes the uid<0 checks in isInitUserInfo and
        // IMBinder.connect.
        return mSharedPreferences.getLong(IM_UID, 0);
    }

    public void putIMUid(long uid) {
        mSharedPreferences.edit().putLong(IM_UID, uid).apply();
    }

    public String getIMToken() {
        // The token is stored only in the form returned by SecretUtils.encrypt and is read back
        // through SecretUtils.decrypt with the same key string.
        return SecretUtils.decrypt(mSharedPreferences.getString(IM_TOKEN, ""), "YOUR_TOKEN_KEY");
    }

    public void setIMToken(String imToken) {
        mSharedPreferences.edit().putString(IM_TOKEN, SecretUtils.encrypt(imToken, "YOUR_TOKEN_KEY")).apply();;
    }

    public long getIMTokenExpires() {
        return mSharedPreferences.getLong(IM_TOKEN_EXPIRES, 0L);
    }

    public void setImTokenExpires(long expires) {
        mSharedPreferences.edit().putLong(IM_TOKEN_EXPIRES, expires).apply();
    }

    public String getAPPIdStr() {
        return mSharedPreferences.getString(APP_ID, "");
    }

    /**
     * Returns a fixed 32-byte array: the app id bytes in the platform default charset, then zero
     * padding. For example, "abc" gives 3 bytes and 29 zeros; an id longer than 32 bytes makes put
     * throw BufferOverflowException.
     */
    public byte[] getAppId() {
        String appId = mSharedPreferences.getString(APP_ID, "");
        ByteBuffer tmp = ByteBuffer.allocate(32);
        tmp.put(appId.getBytes());
        ((Buffer) tmp).flip();
        byte[] bytes = tmp.array();
        return bytes;
    }

    public void putAppId(String appId) {
        mSharedPreferences.edit().putString(APP_ID, appId).apply();
    }
    private void setSendType(int compress) {
        mSharedPreferences.edit().putInt(IM_SEND_TYPE, compress).apply();
    }

    public byte getSendType() {
        // Stored as an int but narrowed to a byte, so values above 127 wrap; for example, 200
        // becomes -56.
        return (byte) mSharedPreferences.getInt(IM_SEND_TYPE, 0);
    }

    public int getLoginTraceId() {
        // Generated lazily on first use and then reused; setLoginTraceId(0) makes the next call
        // generate a new id.
        if (loginTraceId == 0) {
            loginTraceId = Utils.getPBTraceId();
        }
        Logger.d("loginTraceId is::::::" + loginTraceId);
        return loginTraceId;
    }
    private void putClientId(int clientId) {
        mSharedPreferences.edit().putInt(IM_CLIENT_ID, clientId).apply();
    }
    public byte getClientId() {
        // Falls back to 11 when no client id has been stored, for example after clearAll; narrowed
        // to a byte like the send type.
        return (byte) mSharedPreferences.getInt(IM_CLIENT_ID, 11);
    }

    public void setLoginTraceId(int loginTraceId) {
        IMServiceCache.loginTraceId = loginTraceId;
    }

    public boolean isSendHeartbeat() {
        return isSendHeartbeat;
    }

    public void setIsSendHeartbeat(boolean isSendHeartBeat) {
        isSendHeartbeat = isSendHeartBeat;
    }

    public void putImUserInfo(long uid, String appId, String urlPrefix, String token, long tokenExpires, int sendType, int clientId) {
        this.putIMUid(uid);
        this.putAppId(appId);
        this.putClientId(clientId);
        this.putImUrlPreFix(urlPrefix);
        this.setIMToken(token);
        this.setImTokenExpires(tokenExpires);
        this.setSendType(sendType);
    }

    /**
     * Requires a non-negative uid, a non-empty app id and a non-empty decrypted token; the URL
     * prefix, expiry, send type and client id are not checked.
     */
    public boolean isInitUserInfo() {
        long uid = getIMUid();
        if (uid < 0) {
            return false;
        }
        String appId = getAPPIdStr();
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        String imToken = getIMToken();
        if (TextUtils.isEmpty(imToken)) {
            return false;
        }
        return true;
    }

    public void putIMServerUrlInfo(String imUrl, String imPort, String imLoadFileUrl) {
        Logger.d(TAG + "putIMServerUrlInfo----imUrl=" + imUrl + "-imPort=" + imPort + "-loadFileUrl" + imLoadFileUrl);
        this.setImUrl(imUrl);
        this.setImPort(imPort);
        this.setLoadFileUrl(imLoadFileUrl);
    }

    public boolean isInitServerAddress() {
        String imUrl = getImUrl();
        if (TextUtils.isEmpty(imUrl)) {
            return false;
        }

        // An unset port reads as 0 and passes this check; only a stored negative number fails it.
        int port = getIMPort();
        if (port < 0) {
            return false;
        }

        String loadFileUrl = getLoadFileUrl();
        if (TextUtils.isEmpty(loadFileUrl)) {
            return false;
        }
        return true;
    }

    public String getImUrlPreFix() {
        return mSharedPreferences.getString(IM_URL_PRE_FIX, "");
    }

    public void putImUrlPreFix(String urlPrefix) {
        mSharedPreferences.edit().putString(IM_URL_PRE_FIX, urlPrefix).apply();
    }

    public String getImUrl() {
        return mSharedPreferences.getString(IM_SERVER_URL_IP, "");
    }

    public void setImUrl(String url) {
        mSharedPreferences.edit().putString(IM_SERVER_URL_IP, url).apply();
    }

    public int getIMPort() {
        String port = mSharedPreferences.getString(IM_SERVER_URL_PORT, "");
        if (TextUtils.isEmpty(port)) {
            return 0;
        }
        // A stored port that is not a decimal integer makes parseInt throw NumberFormatException,
        // which propagates to isInitServerAddress and its callers.
        return Integer.parseInt(port);
    }

    public void setImPort(String port) {
        mSharedPreferences.edit().putString(IM_SERVER_URL_PORT, port).apply();
    }

    public String getLoadFileUrl() {
        return mSharedPreferences.getString(IM_SERVER_DOWN_LOAD_FILE_URL, "");
    }

    public void setLoadFileUrl(String url) {
        mSharedPreferences.edit().putString(IM_SERVER_DOWN_LOAD_FILE_URL, url).apply();
    }

    /**
     * Connection state lives only in this instance; it is neither persisted nor cleared by
     * clearAll.
     */
    public void setCurrentConnectState(int currentState) {
        mCurrentConnectState = currentState;
    }

    public int getCurrentConnectState() {
        return this.mCurrentConnectState;
    }

}
