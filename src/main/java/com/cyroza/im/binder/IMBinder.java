/*
 * Implements the binder by storing login and server settings in IMServiceCache, driving the
 * IMConnect singleton and fanning inbound data out to registered AIDL callbacks. A client is
 * expected to call initLoginParam and initServerAddress before connect, because connect returns
 * early until the cache holds both. logout wipes that cache, so both must be supplied again before
 * the next connect.
 */
package com.cyroza.im.binder;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyroza.im.IMAidlCallback;
import com.cyroza.im.cache.IMServiceCache;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.net.AlarmAndConnectReceiver;
import com.cyroza.im.net.IMConnect;
import com.cyroza.im.protobuf.Protocol;

/*
 * 单个Binder，提供所有功能
*/
public class IMBinder extends BaseBinder {
    private static final String TAG = "IMBinder-";
    /**
     * Holds client callbacks across processes; register ignores a callback that is already
     * present, and entries for dead client processes are dropped automatically.
     */
    private final RemoteCallbackList<IMAidlCallback> remoteCallbackList = new RemoteCallbackList<IMAidlCallback>();
    private IMConnect connect;

    public IMBinder() {
        Logger.e(TAG + "reconnect IMBinder----注册AIDL_IMBinder init");
        connect = IMConnect.getInstance();
    }

    @Override
    public void registerCallback(IMAidlCallback callback) {
        if (callback == null) {
            return;
        }
        remoteCallbackList.register(callback);
    }

    @Override
    public void unregisterCallback(IMAidlCallback callback) {
        if (callback == null) {
            return;
        }
        remoteCallbackList.unregister(callback);
    }

    @Override
    public void initLoginParam(RemoteData data) {

        // Expects a JSON string. uid, tokenValidity and clientId are unboxed from wrapper types,
        // so a missing key throws NullPointerException, while a missing sendType reads as 0.
        JSONObject object = JSON.parseObject(data.getData());
        long uid = object.getLong("uid");
        String appId = object.getString("appid");
        String urlPrefix = object.getString("urlprefix");
        String token = object.getString("token");
        long tokenValidity = object.getLong("tokenValidity");
        int sendType = object.getIntValue("sendType");
        int clientId = object.getInteger("clientId");
        Logger.d("initLoginParam----login show uid:" + uid + " appid:" + appId + " urlPrefix:" + urlPrefix + " token:***" + " tokenValidity:" + tokenValidity + "clientId:" + clientId + "sendType:" + sendType);
        // Switching to a different uid wipes the whole preference file, including the server
        // address, so in that case initServerAddress must follow initLoginParam or connect will
        // return early.
        if (IMServiceCache.getInstance().getIMUid() != uid) {
            IMServiceCache.getInstance().clearAll();
        }
        IMServiceCache.getInstance().putImUserInfo(uid, appId, urlPrefix, token, tokenValidity, sendType, clientId);

    }

    @Override
    public void initServerAddress(String ip, String port, String loadFileUrl) {
        IMServiceCache.getInstance().putIMServerUrlInfo(ip, port, loadFileUrl);
    }

    @Override
    public void connect() {
        if (!IMServiceCache.getInstance().isInitServerAddress() || !IMServiceCache.getInstance().isInitUserInfo() || IMServiceCache.getInstance().getIMUid() < 0) {
            Logger.e("connect error param is null");
            return;
        }
        // Restarts the alarm if it is stopped, for example after a previous logout, before opening
        // the connection.
        if (AlarmAndConnectReceiver.isStop()) {
            AlarmAndConnectReceiver.startAlarm(IMServiceCache.getInstance().getContext());
        }
        connect.connect();
    }


    @Override
    public boolean logout() {
        Logger.d("doCloseAppByMX... im binder logout");
        // Always returns true; afterwards connect returns early until login and server data are
        // set again, since clearAll removes both.
        AlarmAndConnectReceiver.stopAlarm(IMServiceCache.getInstance().getContext());
        IMServiceCache.getInstance().setIsSendHeartbeat(false);
        IMServiceCache.getInstance().clearAll();
        connect.disconnect();
        return true;
    }



    @Override
    public boolean isConnected() {
        return connect.isConnect();
    }

    @Override
    public boolean send(RemoteData data) {
        return connect.sendMessage(data);
    }

    @Override
    public void setAidlLogState(boolean logState) {
        // Enabling sets level 0 and turns on console and file output; disabling sets level 8 and
        // turns both off.
        Logger.setCurrentLevel(logState ? 0 : 8);
        Logger.setToCommand(logState);
        Logger.setToFile(logState);
    }

    @Override
    public void killIMServiceProcess() {
        try {
            android.os.Process.killProcess(android.os.Process.myPid());
            // System.exit runs only if killProcess has not already ended this process.
            System.exit(0);
        } catch (Exception e) {

        }
    }

    @Override
    public void disconnect() {
        if (connect == null) {
            return;
        }
        connect.disconnect();
    }



    /**
     * Synchronized because RemoteCallbackList allows only one broadcast at a time, and
     * finishBroadcast in finally must pair with every beginBroadcast. A RemoteException from one
     * callback ends the loop, so later callbacks miss this message.
     */
    @Override
    public synchronized void sendRemoteMessage(RemoteData data) {
        int size = 0;
        try {
            size = remoteCallbackList.beginBroadcast();
            IMAidlCallback callback;
            for (int i = 0; i < size; i++) {
                callback = remoteCallbackList.getBroadcastItem(i);
                if (callback != null) {
                    callback.onMessage(data);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            Logger.exception("IMCallback onMessage Exception!!!!!", e);
        } finally {
            remoteCallbackList.finishBroadcast();
        }
    }

    /**
     * Same broadcast pattern as the RemoteData overload, but delivers a Protocol frame through
     * onReceive instead of onMessage.
     */
    @Override
    public synchronized void sendRemoteMessage(Protocol pbRequestFrame) {
        int size = 0;
        try {
            size = remoteCallbackList.beginBroadcast();
            IMAidlCallback callback;
            for (int i = 0; i < size; i++) {
                callback = remoteCallbackList.getBroadcastItem(i);
                if (callback != null) {
                    callback.onReceive(pbRequestFrame);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            Logger.exception("IMCallback onMessage Exception!!!!!", e);
        } finally {
            remoteCallbackList.finishBroadcast();
        }
    }
}
