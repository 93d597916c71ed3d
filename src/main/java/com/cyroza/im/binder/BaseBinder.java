/*
 * Declares the operations of the IM service's remote binder, which extends the generated
 * IMRemote.Stub: setting login and server data, connecting and disconnecting, sending, logging and
 * callback management. IMBinder implements them for real, and IMUBinder answers each with nothing
 * or false.
 */
package com.cyroza.im.binder;

import com.cyroza.im.IMAidlCallback;
import com.cyroza.im.IMRemote;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.protobuf.Protocol;

public abstract class BaseBinder extends IMRemote.Stub {

    public abstract void disconnect();

    public abstract void sendRemoteMessage(RemoteData data);

    public abstract void sendRemoteMessage(Protocol pbRequestFrame);

    public abstract void registerCallback(IMAidlCallback callback);

    public abstract void unregisterCallback(IMAidlCallback callback);

    public abstract void initLoginParam(RemoteData data);

    public abstract void initServerAddress(String ip, String port, String loadFileUrl);

    public abstract void connect();

    public abstract boolean logout();

    public abstract void setAidlLogState(boolean logState);

    public abstract boolean isConnected();

    public abstract boolean send(RemoteData data);

    public abstract void killIMServiceProcess();

}
