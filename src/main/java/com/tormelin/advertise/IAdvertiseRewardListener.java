package com.tormelin.advertise;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface (as AIDL writes it) through which the ad process calls back the app process.
 */
public interface IAdvertiseRewardListener extends IInterface, IAdvertiseListener {

    abstract class Stub extends Binder implements IAdvertiseRewardListener {
        static final String DESCRIPTOR = "com.tormelin.advertise.IAdvertiseRewardListener";
        static final int TRANSACTION_onAdError = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onAdLoad = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onADClicked = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onAdExposure = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onPayEvent = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onAdReward = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onAdClose = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAdvertiseRewardListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAdvertiseRewardListener) {
                return (IAdvertiseRewardListener) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_onAdError || code > TRANSACTION_onAdClose) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onAdError:
                    onAdError(data.readString());
                    break;
                case TRANSACTION_onEvent:
                    onEvent(data.readString(), data.readString());
                    break;
                case TRANSACTION_onPayEvent:
                    onPayEvent(data.readInt(), data.readInt(), data.readString(), data.readString(), data.readString());
                    break;
                default:
                    int sdk = data.readInt();
                    int adType = data.readInt();
                    String unitId = data.readString();
                    String extendJson = data.readString();
                    if (code == TRANSACTION_onAdLoad) {
                        onAdLoad(sdk, adType, unitId, extendJson);
                    } else if (code == TRANSACTION_onADClicked) {
                        onADClicked(sdk, adType, unitId, extendJson);
                    } else if (code == TRANSACTION_onAdExposure) {
                        onAdExposure(sdk, adType, unitId, extendJson);
                    } else if (code == TRANSACTION_onAdReward) {
                        onAdReward(sdk, adType, unitId, extendJson);
                    } else {
                        onAdClose(sdk, adType, unitId, extendJson);
                    }
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IAdvertiseRewardListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, Object... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (Object arg : args) {
                        if (arg instanceof Integer) {
                            data.writeInt((Integer) arg);
                        } else {
                            data.writeString((String) arg);
                        }
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAdError(String errorJson) throws RemoteException {
                call(TRANSACTION_onAdError, errorJson);
            }

            @Override
            public void onAdLoad(int sdk, int adType, String unitId, String extendJson) throws RemoteException {
                call(TRANSACTION_onAdLoad, sdk, adType, unitId, extendJson);
            }

            @Override
            public void onEvent(String eventName, String bundleJson) throws RemoteException {
                call(TRANSACTION_onEvent, eventName, bundleJson);
            }

            @Override
            public void onADClicked(int sdk, int adType, String unitId, String extendJson) throws RemoteException {
                call(TRANSACTION_onADClicked, sdk, adType, unitId, extendJson);
            }

            @Override
            public void onAdExposure(int sdk, int adType, String unitId, String extendJson) throws RemoteException {
                call(TRANSACTION_onAdExposure, sdk, adType, unitId, extendJson);
            }

            @Override
            public void onPayEvent(int sdk, int adType, String unitId, String event, String extendJson) throws RemoteException {
                call(TRANSACTION_onPayEvent, sdk, adType, unitId, event, extendJson);
            }

            @Override
            public void onAdReward(int sdk, int adType, String unitId, String extendJson) throws RemoteException {
                call(TRANSACTION_onAdReward, sdk, adType, unitId, extendJson);
            }

            @Override
            public void onAdClose(int sdk, int adType, String unitId, String extendJson) throws RemoteException {
                call(TRANSACTION_onAdClose, sdk, adType, unitId, extendJson);
            }
        }
    }
}
