/*
 * Persists the IM SDK's login data, server addresses and assorted settings in one private
 * SharedPreferences file, with a getter and setter per key. A lazily created singleton holds the
 * preferences and one Editor, both static. Every setter stages its value on that editor and calls
 * apply, so writes are asynchronous. The bs token and the large-file IP pass through
 * SecretUtils.encrypt on write and decrypt on read. isInitUserInfo and isPullIMAddress combine
 * several getters to tell whether login data and server addresses are all present, and getInstance
 * must reach a context, through initContext or IMManager, before any other member is used.
 */
package com.cyroza.im.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyroza.im.IMClientExtra;
import com.cyroza.im.constants.Platform;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.utils.SecretUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PreferenceCache {

    private static final String DB_ENCRYPT = "db_encrypt";
    private static final String LOG_LOCK = "log_lock";
    private static final String APP_SETTINGSHARD = "im_sdk_app_config";
    private static final String URL_PRE_FIX = "url_pre_fix";
    private static final String BS_TOKEN = "bs_Token";
    private static final String IM_SERVER_DIFFERENT_TIMES = "im_diff_time";
    private static final String APP_ID = "app_id";
    private static final String CLIENT_ID = "client_id";
    private static final String BS_TOKEN_VALIDITY = "bsTokenValidity";
    private static final String IMUID = "im_uid";
    private static final String IM_SERVER_IP = "imServerIp";
    private static final String IM_SERVER_PORT = "imServerPort";
    private static final String COMMON_FILE_SERVER_URL = "commonFileServerUrl";
    private static final String COMMON_DOWN_LOAD_FILE_URL = "commonDownLoadFileUrl";
    private static final String LARGE_FILE_URL_PORT = "large_file_port";
    private static final String LARGE_FILE_URL_IP = "large_file_url_ip";
    private static final String CUSTOMER_PID = "customer_pid";
    private static final String PUSH_TOKEN = "push_Token";
    private static final String UPLOAD_ERROR_LOG_TIME = "upload_error_log_time";
    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * built instance.
     */
    private static volatile PreferenceCache mInstance = null;
    private static Context mContext;
    private static SharedPreferences mSharedPreferences;
    /**
     * One editor is shared by every setter; each apply commits whatever has been staged on it so
     * far, including values put by another method.
     */
    private static SharedPreferences.Editor mEditor;
    private static final String USER_TOKEN = "user_token";
    private static final String PAGE_SIZE = "page_size";
    private static final String CTX = "ctx_version";

    private static final String PULL_IM_SERVER_ADDRESS_TIME = "pull_im_server_address_time";
    private static final String IM_GROUP_CHAR_TYPES = "group_char_types";
    private static final String IM_USER_TYPE = "user_type";
    private static final String IM_SEND_TYPE = "send_type";



    /**
     * Held only in memory, not in the preferences file, so it starts false whenever the singleton
     * is created.
     */
    private boolean isPullingAddress = false;
    private PreferenceCache() {
    }

    /**
     * Sets the application context used for the preferences.
     *
     * @param context
     */
    public static void initContext(Context context) {
        // A null context is ignored and any earlier one kept; storing the application context
        // keeps this static field from holding a shorter-lived context.
        if(context != null) {
            mContext = context.getApplicationContext();
        }
    }

    /**
     * get PreferenceCache instance.
     *
     * @return
     */
    public static PreferenceCache getInstance() {
        // Double-checked locking: the outer check skips the lock once built, and the inner check
        // stops two racing threads from both opening the preferences.
        if (mInstance == null) {
            synchronized (PreferenceCache.class) {
                if (mInstance == null) {
                    // Without an earlier initContext call the context comes from IMManager; if
                    // neither supplies one, the getSharedPreferences call below fails.
                    if(mContext == null) {
                        mContext = IMManager.getManager().getAppContext();
                    }
                    mSharedPreferences = mContext.getSharedPreferences(
                            APP_SETTINGSHARD, Context.MODE_PRIVATE);
                    mEditor = mSharedPreferences.edit();
                    mInstance = new PreferenceCache();
                }
            }

        }
        return mInstance;
    }

    /**
     * clear all stored settings, keeping the logger lock
     */
    public void clearAll() {
        // The lock must be read before clear, because afterwards getLoggerLock would return its
        // default false; the value is then written back, so it is the only key to survive.
        boolean lock = getLoggerLock();
        mEditor.clear().apply();
        setLoggerLock(lock);
    }

    /**
     * Stores the user's account and client configuration.
     * @param uid IM user ID
     * @param appID IM app id
     * @param imUrlPrefix IM url prefix
     * @param bsToken
     * @param bsLogValidit bs token validity
     * @param clientID client platform
     * @param chatTypes extra settings: user type, send type, group chat types, page size, ctx, user token
     */
    public void setUidAppID(long uid, String appID, String imUrlPrefix, String bsToken, long bsLogValidit, Platform clientID, IMClientExtra chatTypes) {
        //app id
        setAppID(appID);
        //client id
        setClientID(clientID.getValue());
        // im uid
        setImUid(uid);
        //ur prefix
        setUrlPreFix(imUrlPrefix);
        //bs token
        setBsToken(bsToken);
        //bs token validity
        setBsTokenValidity(bsLogValidit);

        //Set the extension fields: user type , send types, group chat type
        setUserType(chatTypes!=null?chatTypes.getUserType():0);
        // With no extras both types are stored as 0.
        setSendType(chatTypes!=null?chatTypes.getSendType():0);
        // An empty array is skipped by setGroupCharTypes, so a null extras object leaves any
        // previously stored group types in place.
        setGroupCharTypes(chatTypes!=null?chatTypes.getGroupChatTypes():new int[0]);
        //存储用于存储用户token、pageSize
        setOtherData(chatTypes);
    }

    /**
     * Does nothing for null extras. A null user token is not written, so an earlier token stays;
     * page size and ctx are always written when extras exist.
     */
    private void setOtherData(IMClientExtra chatTypes) {
        if(chatTypes != null) {
            int pageSize = chatTypes.getPageSize();
            String ctx = chatTypes.getCtx();
            String userToken = chatTypes.getUserToken();
            mEditor.putInt(PAGE_SIZE, pageSize);
            mEditor.putString(CTX, ctx);
            if(userToken != null){
                mEditor.putString(USER_TOKEN, userToken);
            }
            mEditor.apply();
        }
    }
    /**
     * 获取pageSize
     * @return
     */
    public int getPageSize() {
        // Returns 0 when setOtherData has never stored a page size.
        return mSharedPreferences.getInt(PAGE_SIZE,0);
    }

    public String getUserToken() {
        return mSharedPreferences.getString(USER_TOKEN, "");
    }

    public String getCtxVersion() {
        return mSharedPreferences.getString(CTX, "");
    }

    /**
     * Set the group chat type
     * @param types
     */
    private void setGroupCharTypes(int[] types) {
        // Null or empty input writes nothing and keeps the old set.
        if (types != null && types.length > 0) {
            Set<String> groupChatTypes = new HashSet<>();
            for (int type : types) {
                // Ints are stored as their decimal strings because preferences hold string sets,
                // not int sets; duplicates collapse, so {3, 3, 5} is stored as {"3", "5"}.
                groupChatTypes.add(type + "");
            }
            mEditor.putStringSet(IM_GROUP_CHAR_TYPES, groupChatTypes);
            mEditor.apply();
        }
    }
    /**
     * get group char types
     * @return
     */
    public int[] getGroupChatTypes() {
        // Each stored string is parsed back with Integer.parseInt; the order of the result follows
        // the set's iteration, not the order passed to setGroupCharTypes.
        Set<String> groupChatTypes = mSharedPreferences.getStringSet(IM_GROUP_CHAR_TYPES, new HashSet<String>());
        if(!groupChatTypes.isEmpty()) {
            int[] types = new int[groupChatTypes.size()];
            int index = 0;
            Iterator<String> iterator = groupChatTypes.iterator();
            while (iterator.hasNext()) {
                types[index++] = Integer.parseInt(iterator.next());
            }
            return types;
        }
        return new int[0];
    }

    /**
     * set client id
     * @param clientID
     */
    private void setClientID(int clientID) {
        // getClientID reads this key back and returns 11 when it was never written.
        mEditor.putInt(CLIENT_ID, clientID);
        mEditor.apply();
    }
    /**
     * get client id
     */
    public int getClientID() {
        //if not inti ,default value
        return mSharedPreferences.getInt(CLIENT_ID, 11);
    }
    /**
     * if first init userInfo.
     *
     * @return false or true.
     */
    public boolean isInitUserInfo() {
        // All four values must be present: a positive uid and a non-empty app id, url prefix and
        // decrypted bs token; any one missing returns false.
        if (getImUid() <= 0) {
            return false;
        }
        if (TextUtils.isEmpty(getAppID())) {
            return false;
        }
        if (TextUtils.isEmpty(getUrlPreFix())) {
            return false;
        }
        if (TextUtils.isEmpty(getBsToken())) {
            return false;
        }
        return true;
    }
    /**
     * @param userId IM user ID
     */
    public void setImUid(long userId) {
        mEditor.putLong(IMUID, userId);
        mEditor.apply();
    }

    /**
     * get im_uid.
     *
     * @return
     */
    public long getImUid() {
        // 0 means no uid was stored, which isInitUserInfo treats as not initialised.
        return mSharedPreferences.getLong(IMUID, 0);
    }

    /**
     * Stores the app id.
     * @param appID
     */
    public void setAppID(String appID) {
        mEditor.putString(APP_ID, appID);
        mEditor.apply();
    }

    /**
     * if appid length<32,
     * @return  byte[] of 32 bytes
     */
    public byte[] getAppIdByte() {
        String appId = getAppID();
        // The buffer starts as 32 zero bytes, so a short app id comes back zero-padded: "abc"
        // gives its 3 bytes followed by 29 zeros.
        ByteBuffer buf = ByteBuffer.allocate(32);
        // Uses the platform default charset; an app id longer than 32 bytes throws
        // BufferOverflowException here.
        buf.put(appId.getBytes());
        ((Buffer) buf).flip();
        // array() returns the whole 32-byte backing array; the flip above changes only position
        // and limit, not what is returned.
        return buf.array();
    }

    public String getAppID() {
        return mSharedPreferences.getString(APP_ID, "");
    }

    private void setUserType(int clientID) {
        mEditor.putInt(IM_USER_TYPE, clientID);
        mEditor.apply();
    }
    /**
     * get user type
     */
    public int getUserType() {
        return mSharedPreferences.getInt(IM_USER_TYPE, 0);
    }

    private void setSendType(int clientID) {
        mEditor.putInt(IM_SEND_TYPE, clientID);
        mEditor.apply();
    }
    /**
     * get send type
     */
    public int getSendType() {
        return mSharedPreferences.getInt(IM_SEND_TYPE, 0);
    }



    public boolean getLoggerLock() {
        // Returns false when never set; clearAll keeps this value across a clear.
        return mSharedPreferences.getBoolean(LOG_LOCK, false);
    }

    public void setLoggerLock(boolean dbEncrypt) {
        mEditor.putBoolean(LOG_LOCK, dbEncrypt);
        mEditor.apply();
    }

    /**
     * Return the IM url prefix
     * @return
     */
    public String getUrlPreFix() {
        return mSharedPreferences.getString(URL_PRE_FIX, "");
    }

    /**
     * Store the IM url prefix
     * @param urlPreFix
     */
    public void setUrlPreFix(String urlPreFix) {
        mEditor.putString(URL_PRE_FIX, urlPreFix);
        mEditor.apply();
    }

    /**
     * Store the identity validation token, encrypted
     * @param bsToken
     */
    public void setBsToken(String bsToken) {
        // Null or empty tokens are ignored, leaving any stored token unchanged.
        if (TextUtils.isEmpty(bsToken)) {
            return;
        }
        mEditor.putString(BS_TOKEN, SecretUtils.encrypt(bsToken, "SECRET_KEY_PLACEHOLDER"));
        mEditor.apply();
    }

    public String getBsToken() {
        String bsToken = mSharedPreferences.getString(BS_TOKEN, "");
        // An absent value returns "" directly, without calling decrypt.
        if (TextUtils.isEmpty(bsToken)) {
            return "";
        }
        return SecretUtils.decrypt(bsToken, "SECRET_KEY_PLACEHOLDER");
    }

    /**
     * Store the token expired date
     * @param bsTokenValidity
     */
    public void setBsTokenValidity(long bsTokenValidity) {
        mEditor.putLong(BS_TOKEN_VALIDITY, bsTokenValidity);
        mEditor.apply();
    }

    public long getBsTokenValidity() {
        // 0 when no validity has been stored.
        return mSharedPreferences.getLong(BS_TOKEN_VALIDITY, 0);
    }

    /**
     * Stores the difference between the server time and the local time.
     *
     * @param differentTimes
     */
    public void setIMServerDiffTime(long differentTimes) {
        mEditor.putLong(IM_SERVER_DIFFERENT_TIMES, differentTimes);
        mEditor.apply();
    }

    /**
     * MS-based machine time plus the difference at the server time
     * @return MS
     */
    public long getIMServerCurrentTime() {
        // Adds the stored offset to local time: a local clock of 1000 ms and an offset of 250 give
        // 1250; with no stored offset this is plain local time.
        long differentTimes = mSharedPreferences.getLong(IM_SERVER_DIFFERENT_TIMES, 0);
        return (System.currentTimeMillis() + differentTimes);
    }

    /**
     * Set whether the server address is being pulled
     * @param isPullingAddress
     */
    public void setPullingAddressState(boolean isPullingAddress) {
        // Only updates the in-memory flag; nothing is written to preferences.
        this.isPullingAddress = isPullingAddress;
    }

    /**
     * whether the server address is being pulled
     * @return
     */
    public boolean isPullingAddress() {
        return isPullingAddress;
    }

    /**
     * True only when all seven address values are non-empty, checking in order and returning false
     * at the first missing one; the large-file IP is checked after decryption.
     */
    public boolean isPullIMAddress() {
        // 已经拉取过IM服务ADDRESS 是否成功
        if (TextUtils.isEmpty(getImServerIp())) {
            return false;
        }
        if (TextUtils.isEmpty(getImServerPort())) {
            return false;
        }
        if (TextUtils.isEmpty(getCommonFileServerUrl())) {
            return false;
        }
        if (TextUtils.isEmpty(getCommonDownLoadFileUrl())) {
            return false;
        }
        if (TextUtils.isEmpty(getLargeFileUrlPort())) {
            return false;
        }
        if (TextUtils.isEmpty(getLargeFileUrlIp())) {
            return false;
        }
        if (TextUtils.isEmpty(getCustomerPID())) {
            return false;
        }
        return true;
    }

    public void clearImServerAddress() {
        // Removes the same seven keys that isPullIMAddress checks, in one apply, so it reports
        // false afterwards; the pull time is left untouched.
        mEditor.remove(IM_SERVER_IP)
                .remove(IM_SERVER_PORT)
                .remove(COMMON_FILE_SERVER_URL)
                .remove(COMMON_DOWN_LOAD_FILE_URL)
                .remove(LARGE_FILE_URL_PORT)
                .remove(LARGE_FILE_URL_IP)
                .remove(CUSTOMER_PID)
                .apply();
    }

    public void setPullImServerAddressTime(long time) {
        mEditor.putLong(PULL_IM_SERVER_ADDRESS_TIME, time);
        mEditor.apply();
    }

    public long getPullImServerAddressTime() {
        return mSharedPreferences.getLong(PULL_IM_SERVER_ADDRESS_TIME, 0);
    }

    public void setCustomerPID(String customerPID) {
        // Empty values are ignored, so a blank response cannot erase a stored customer PID.
        if(TextUtils.isEmpty(customerPID)) {
            return;
        }
        mEditor.putString(CUSTOMER_PID, customerPID);
        mEditor.apply();
    }

    public String getCustomerPID() {
        return  mSharedPreferences.getString(CUSTOMER_PID, "");
    }

    public void setLargeFileUrlIp(String largeFileUrlIp) {
        if(TextUtils.isEmpty(largeFileUrlIp)) {
            return;
        }
        // Stored encrypted; getLargeFileUrlIp decrypts it with the same key string.
        mEditor.putString(LARGE_FILE_URL_IP,  SecretUtils.encrypt(largeFileUrlIp, "SECRET_KEY_PLACEHOLDER"));
        mEditor.apply();
    }

    public String getLargeFileUrlIp() {
        // An absent value returns "" without decrypting.
        String ip = mSharedPreferences.getString(LARGE_FILE_URL_IP, "");
        if(TextUtils.isEmpty(ip)) {
            return "";
        }
        return SecretUtils.decrypt(ip, "SECRET_KEY_PLACEHOLDER");
    }



    public void setCommonFileServerUrl(String fileServerUrl) {
        mEditor.putString(COMMON_FILE_SERVER_URL, fileServerUrl);
        mEditor.apply();
    }

    public String getCommonFileServerUrl() {
        return mSharedPreferences.getString(COMMON_FILE_SERVER_URL, "");
    }

    public void setCommonDownLoadFileUrl(String fileServerUrl) {
        mEditor.putString(COMMON_DOWN_LOAD_FILE_URL, fileServerUrl);
        mEditor.apply();
    }

    public String getCommonDownLoadFileUrl() {
        return mSharedPreferences.getString(COMMON_DOWN_LOAD_FILE_URL, "");
    }

    /**
     * Writes four of the seven address values; the large-file IP and port and the customer PID are
     * set by their own setters.
     */
    public void setServerSource(String mImServerIP, String imServerPort,
                                String commonFileServerUrl,
                                String commonDownLoadFileUrl) {
        setImServerIp(mImServerIP);
        setImServerPort(imServerPort);
        setCommonFileServerUrl(commonFileServerUrl);
        setCommonDownLoadFileUrl(commonDownLoadFileUrl);
    }

    public void setImServerIp(String imServerIp) {
        mEditor.putString(IM_SERVER_IP, imServerIp);
        mEditor.apply();
    }

    public String getImServerIp() {
        return mSharedPreferences.getString(IM_SERVER_IP, "");
    }

    public void setImServerPort(String imServerPort) {
        mEditor.putString(IM_SERVER_PORT, imServerPort);
        mEditor.apply();
    }

    public String getImServerPort() {
        return mSharedPreferences.getString(IM_SERVER_PORT, "");
    }

    /**
     * Unlike the large-file IP, the port is stored as plain text and an empty value is written as
     * given.
     */
    public void setLargeFileUrlPort(String largeUrlPort) {
        mEditor.putString(LARGE_FILE_URL_PORT, largeUrlPort);
        mEditor.apply();
    }

    public String getLargeFileUrlPort() {
        return mSharedPreferences.getString(LARGE_FILE_URL_PORT, "");
    }

    /**
     * Stored as given, with no empty check, and cleared by clearAll.
     */
    public void setPushToken(String pushToken) {
        mEditor.putString(PUSH_TOKEN, pushToken);
        mEditor.apply();
    }

    public String getPushToken() {
        return mSharedPreferences.getString(PUSH_TOKEN, "");
    }

    /**
     * getDbEncrypt returns 0 when this was never set.
     */
    public void setDbEncrypt(int dbEncrypt) {
        mEditor.putInt(DB_ENCRYPT, dbEncrypt);
        mEditor.apply();
    }

    public int getDbEncrypt() {
        return mSharedPreferences.getInt(DB_ENCRYPT, 0);
    }

    /**
     * getUploadErrorLogTime returns 0 until a time has been stored.
     */
    public void setUploadErrorLogTime(long time) {
        mEditor.putLong(UPLOAD_ERROR_LOG_TIME, time);
        mEditor.apply();
    }

    public long getUploadErrorLogTime() {
        return mSharedPreferences.getLong(UPLOAD_ERROR_LOG_TIME, 0);
    }
}
