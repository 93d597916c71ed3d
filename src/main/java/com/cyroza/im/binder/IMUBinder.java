/*
 * Null-object binder that IMBinderProxy returns when no real binder is set, so callers can invoke
 * any operation without a null check. Every method does nothing; logout, isConnected and send all
 * return false, which callers can read as failure.
 */
package com.cyroza.im.binder;

import com.cyroza.im.IMAidlCallback;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.protobuf.Protocol;

class IMUBinder extends BaseBinder {

    IMUBinder() {

    }

    @Override
    public void registerCallback(IMAidlCallback callback) {

    }

    @Override
    public void unregisterCallback(IMAidlCallback callback) {

    }

    @Override
    public void initLoginParam(RemoteData data) {

    }

    @Override
    public void initServerAddress(String ip, String port, String loadFileUrl) {

    }

    @Override
    public void connect() {

    }

    @Override
    public boolean logout() {
        return false;
    }

    @Override
    public void setAidlLogState(boolean logState) {

    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean send(RemoteData data) {
        return false;
    }

    @Override
    public void killIMServiceProcess() {

    }

    @Override
    public void disconnect() {

    }

    @Override
    public void sendRemoteMessage(RemoteData data) {

    }

    public void sendRemoteMessage(Protocol pbRequestFrame) {

    }

}
