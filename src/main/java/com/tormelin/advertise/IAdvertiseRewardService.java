package com.tormelin.advertise;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface (as AIDL writes it) of {@link AdvertiseService}: load or show full-screen ads
 * in the ad process. Ad lists and extras travel as JSON; key names the showing activity.
 */
public interface IAdvertiseRewardService extends IInterface {

    void loadAdvertise(String advertisesJson, String argsJson, IAdvertiseRewardListener listener) throws RemoteException;

    void showAdvertise(int key, String advertisesJson, String argsJson, IAdvertiseRewardListener listener) throws RemoteException;

    void release(int key) throws RemoteException;

    abstract class Stub extends Binder implements IAdvertiseRewardService {
        static final String DESCRIPTOR = "com.tormelin.advertise.IAdvertiseRewardService";
        static final int TRANSACTION_loadAdvertise = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_showAdvertise = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAdvertiseRewardService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAdvertiseRewardService) {
                return (IAdvertiseRewardService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_loadAdvertise:
                    data.enforceInterface(DESCRIPTOR);
                    loadAdvertise(data.readString(), data.readString(), IAdvertiseRewardListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_showAdvertise:
                    data.enforceInterface(DESCRIPTOR);
                    showAdvertise(data.readInt(), data.readString(), data.readString(), IAdvertiseRewardListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_release:
                    data.enforceInterface(DESCRIPTOR);
                    release(data.readInt());
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IAdvertiseRewardService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void send(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void loadAdvertise(String advertisesJson, String argsJson, IAdvertiseRewardListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(advertisesJson);
                data.writeString(argsJson);
                data.writeStrongBinder(listener == null ? null : listener.asBinder());
                send(TRANSACTION_loadAdvertise, data);
            }

            @Override
            public void showAdvertise(int key, String advertisesJson, String argsJson, IAdvertiseRewardListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(key);
                data.writeString(advertisesJson);
                data.writeString(argsJson);
                data.writeStrongBinder(listener == null ? null : listener.asBinder());
                send(TRANSACTION_showAdvertise, data);
            }

            @Override
            public void release(int key) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(key);
                send(TRANSACTION_release, data);
            }
        }
    }
}
