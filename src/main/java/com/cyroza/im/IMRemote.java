/*
 * Binder interface the app uses to drive the IM service: callback registration, login parameters,
 * server address, connection control, logging, status, sending and stopping the service process.
 * Stub is the service side. Its onTransact checks the descriptor once for the known codes, reads
 * each method's arguments in the order the Proxy wrote them, and calls the method. It then writes
 * the exception status and, for logout, isConnected and send only, a boolean as an int. Proxy is
 * the app side and sends every method through call, which picks each argument's encoding from the
 * transaction code and the argument type.
 */
package com.cyroza.im;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.cyroza.im.data.RemoteData;

/**
 * The IM service's interface to the app (the AIDL interface, written out in Java).
 */
public interface IMRemote extends IInterface {

    void registerCallback(IMAidlCallback callback) throws RemoteException;

    void unregisterCallback(IMAidlCallback callback) throws RemoteException;

    void initLoginParam(RemoteData data) throws RemoteException;

    void initServerAddress(String ip, String port, String loadFileUrl) throws RemoteException;

    void connect() throws RemoteException;

    void disconnect() throws RemoteException;

    boolean logout() throws RemoteException;

    void setAidlLogState(boolean logState) throws RemoteException;

    boolean isConnected() throws RemoteException;

    boolean send(RemoteData data) throws RemoteException;

    void killIMServiceProcess() throws RemoteException;

    abstract class Stub extends Binder implements IMRemote {

        private static final String DESCRIPTOR = "com.cyroza.im.IMRemote";
        /**
         * The eleven codes run consecutively from FIRST_CALL_TRANSACTION. The range check in
         * onTransact and its default branch rely on TRANSACTION_killIMServiceProcess being the
         * last one.
         */
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_initLoginParam = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_initServerAddress = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_connect = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_logout = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_setAidlLogState = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_isConnected = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_send = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_killIMServiceProcess = IBinder.FIRST_CALL_TRANSACTION + 10;

        /**
         * attachInterface lets asInterface return this object directly to callers in the same
         * process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Callers in the same process get the object itself; callers in other processes get a
         * Proxy that transacts over the binder.
         */
        public static IMRemote asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMRemote) {
                return (IMRemote) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** A nullable parcelable as AIDL writes an "in" argument: a presence flag, then the object. */
        static void writeParcelable(Parcel parcel, Parcelable value) {
            // Example: null writes just 0, and a RemoteData writes 1 followed by its own fields,
            // which readRemoteData reverses. IMAidlCallback's Proxy uses this too.
            if (value == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                value.writeToParcel(parcel, 0);
            }
        }

        private static RemoteData readRemoteData(Parcel parcel) {
            // This must read exactly what writeParcelable wrote, flag first.
            return parcel.readInt() != 0 ? RemoteData.CREATOR.createFromParcel(parcel) : null;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the range skip the token check and go to Binder's default handling.
            if (code < TRANSACTION_registerCallback || code > TRANSACTION_killIMServiceProcess) {
                return super.onTransact(code, data, reply, flags);
            }
            // One token check, made before any argument is read, covers every known code.
            data.enforceInterface(DESCRIPTOR);
            // Stays false for the void methods; it is written out only for the three methods that
            // return a boolean.
            boolean result = false;
            switch (code) {
                case TRANSACTION_registerCallback:
                    // A null binder from the Proxy gives a null callback here.
                    registerCallback(IMAidlCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_unregisterCallback:
                    unregisterCallback(IMAidlCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_initLoginParam:
                    initLoginParam(readRemoteData(data));
                    break;
                case TRANSACTION_initServerAddress:
                    // The three strings are read in the order the Proxy writes them: ip, port,
                    // loadFileUrl.
                    initServerAddress(data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_connect:
                    connect();
                    break;
                case TRANSACTION_disconnect:
                    disconnect();
                    break;
                case TRANSACTION_logout:
                    result = logout();
                    break;
                case TRANSACTION_setAidlLogState:
                    // Nonzero means true, matching the 1 or 0 the Proxy writes.
                    setAidlLogState(data.readInt() != 0);
                    break;
                case TRANSACTION_isConnected:
                    result = isConnected();
                    break;
                case TRANSACTION_send:
                    result = send(readRemoteData(data));
                    break;
                default:
                    // Only TRANSACTION_killIMServiceProcess reaches this branch, since the range
                    // check and the cases above leave no other code.
                    killIMServiceProcess();
                    break;
            }
            // The exception status comes before the result, which is the order the Proxy reads
            // them in.
            reply.writeNoException();
            // Example: send returning true adds int 1 after the status, while connect adds
            // nothing.
            if (code == TRANSACTION_logout || code == TRANSACTION_isConnected || code == TRANSACTION_send) {
                reply.writeInt(result ? 1 : 0);
            }
            return true;
        }

        private static class Proxy implements IMRemote {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends one call; returns the boolean reply when the call has one. */
            private boolean call(int code, Object... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (Object arg : args) {
                        // The code, not the runtime type, picks the binder and RemoteData
                        // encodings, so a null callback or a null RemoteData is still written in
                        // the right form. Of the remaining arguments, a Boolean becomes an int and
                        // anything else is cast to String.
                        if (code == TRANSACTION_registerCallback || code == TRANSACTION_unregisterCallback) {
                            data.writeStrongBinder(arg == null ? null : ((IMAidlCallback) arg).asBinder());
                        } else if (code == TRANSACTION_initLoginParam || code == TRANSACTION_send) {
                            writeParcelable(data, (RemoteData) arg);
                        } else if (arg instanceof Boolean) {
                            data.writeInt((Boolean) arg ? 1 : 0);
                        } else {
                            data.writeString((String) arg);
                        }
                    }
                    // Flags 0 make the call wait for the service's reply.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    // A void call's reply holds only the exception status, so after readException
                    // nothing is left and the result is false. A reply for isConnected holds one
                    // more int.
                    return reply.dataAvail() > 0 && reply.readInt() != 0;
                } finally {
                    // Recycled in finally so the pooled parcels return even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(IMAidlCallback callback) throws RemoteException {
                // A null callback reaches the service as a null binder.
                call(TRANSACTION_registerCallback, callback);
            }

            @Override
            public void unregisterCallback(IMAidlCallback callback) throws RemoteException {
                call(TRANSACTION_unregisterCallback, callback);
            }

            @Override
            public void initLoginParam(RemoteData remoteData) throws RemoteException {
                call(TRANSACTION_initLoginParam, remoteData);
            }

            @Override
            public void initServerAddress(String ip, String port, String loadFileUrl) throws RemoteException {
                call(TRANSACTION_initServerAddress, ip, port, loadFileUrl);
            }

            @Override
            public void connect() throws RemoteException {
                call(TRANSACTION_connect);
            }

            @Override
            public void disconnect() throws RemoteException {
                call(TRANSACTION_disconnect);
            }

            @Override
            public boolean logout() throws RemoteException {
                return call(TRANSACTION_logout);
            }

            @Override
            public void setAidlLogState(boolean logState) throws RemoteException {
                // The value is autoboxed, so call writes it as an int.
                call(TRANSACTION_setAidlLogState, logState);
            }

            @Override
            public boolean isConnected() throws RemoteException {
                return call(TRANSACTION_isConnected);
            }

            @Override
            public boolean send(RemoteData remoteData) throws RemoteException {
                return call(TRANSACTION_send, remoteData);
            }

            @Override
            public void killIMServiceProcess() throws RemoteException {
                // Also synchronous: call returns only after the service sends its reply.
                call(TRANSACTION_killIMServiceProcess);
            }
        }
    }
}
