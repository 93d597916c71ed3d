/*
 * Binder glue for the callbacks the IM service makes into the app. Stub is the receiving side and
 * turns incoming transactions back into onMessage and onReceive calls. Its Proxy is the sending
 * side and packs each call into a Parcel before transacting it. Both sides must agree on the
 * descriptor and the two transaction codes. A nullable argument travels as an int flag followed by
 * the object, written with IMRemote.Stub.writeParcelable.
 */
package com.cyroza.im;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.cyroza.im.data.RemoteData;
import com.cyroza.im.protobuf.Protocol;

/**
 * Callback from the IM service to the app (the AIDL interface, written out in Java): decoded
 * results as RemoteData, raw frames as Protocol.
 */
public interface IMAidlCallback extends IInterface {

    void onMessage(RemoteData data) throws RemoteException;

    void onReceive(Protocol protocol) throws RemoteException;

    abstract class Stub extends Binder implements IMAidlCallback {

        private static final String DESCRIPTOR = "com.cyroza.im.IMAidlCallback";
        /**
         * Both processes must use the same codes; changing one on only one side sends calls to the
         * wrong method.
         */
        static final int TRANSACTION_onMessage = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onReceive = IBinder.FIRST_CALL_TRANSACTION + 1;

        /**
         * attachInterface lets asInterface find this object locally and skip the Proxy when the
         * caller and the callback share a process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMAidlCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process this returns the object itself; otherwise calls go through a
            // Proxy over the binder.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMAidlCallback) {
                return (IMAidlCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // INTERFACE_TRANSACTION is the system's descriptor query, and answering it
                    // lets the peer check which interface this is.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onMessage:
                    // This checks the token the Proxy writes first, so a parcel meant for another
                    // interface fails with an exception.
                    data.enforceInterface(DESCRIPTOR);
                    // A zero flag means the sender passed null; otherwise the object is rebuilt
                    // from the rest of the parcel.
                    onMessage(data.readInt() != 0 ? RemoteData.CREATOR.createFromParcel(data) : null);
                    // Writing no exception lets the Proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onReceive:
                    data.enforceInterface(DESCRIPTOR);
                    onReceive(data.readInt() != 0 ? Protocol.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMAidlCallback {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onMessage(RemoteData remoteData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    IMRemote.Stub.writeParcelable(data, remoteData);
                    // Flags 0 make the call synchronous, so the caller waits until the app has
                    // handled it; the reply carries only the exception status.
                    remote.transact(TRANSACTION_onMessage, data, reply, 0);
                    // Rethrows on this side any exception the other side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels come from a pool and are recycled in finally, even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onReceive(Protocol protocol) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    IMRemote.Stub.writeParcelable(data, protocol);
                    remote.transact(TRANSACTION_onReceive, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
