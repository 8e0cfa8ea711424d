package com.xiaomi.mitv.soundbar.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Remote interface of SoundBarService. Every call answers a Bundle: "result" holds the value,
 * or "error" is true when the sound bar did not answer.
 */
public interface ISoundBarManager2 extends IInterface {

    Bundle setVolume(int value) throws RemoteException;
    Bundle requestModuleVersion() throws RemoteException;
    Bundle getVolume() throws RemoteException;
    Bundle changeVolume(int value) throws RemoteException;
    Bundle getCurrentSource() throws RemoteException;
    Bundle setSource(int value) throws RemoteException;
    Bundle isSubWooferConnected(boolean flag) throws RemoteException;
    Bundle setSafetyMod(boolean flag) throws RemoteException;
    Bundle getSafetyMode() throws RemoteException;
    Bundle getVolumeNoOfStep() throws RemoteException;
    Bundle getWooferVolume() throws RemoteException;
    Bundle setWooferVolume(byte value) throws RemoteException;
    Bundle masterReset() throws RemoteException;
    Bundle getMuteToneVolume() throws RemoteException;
    Bundle setMuteToneVolume(boolean flag) throws RemoteException;
    Bundle getSourcePriority() throws RemoteException;
    Bundle setSourcePriority(byte value) throws RemoteException;
    Bundle connectWoofer() throws RemoteException;
    Bundle getEQControl() throws RemoteException;
    Bundle setEQControl(int value) throws RemoteException;
    Bundle querySystemTraceInfo() throws RemoteException;

    abstract class Stub extends Binder implements ISoundBarManager2 {
        private static final String DESCRIPTOR = "com.xiaomi.mitv.soundbar.api.ISoundBarManager2";

        static final int TRANSACTION_setVolume = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_requestModuleVersion = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getVolume = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_changeVolume = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getCurrentSource = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setSource = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_isSubWooferConnected = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_setSafetyMod = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getSafetyMode = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getVolumeNoOfStep = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getWooferVolume = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_setWooferVolume = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_masterReset = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getMuteToneVolume = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_setMuteToneVolume = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_getSourcePriority = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_setSourcePriority = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_connectWoofer = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_getEQControl = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_setEQControl = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_querySystemTraceInfo = IBinder.FIRST_CALL_TRANSACTION + 20;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local stub when the binder lives in this process, else a proxy. */
        public static ISoundBarManager2 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISoundBarManager2) {
                return (ISoundBarManager2) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static boolean writeResult(Parcel reply, Bundle result) {
            reply.writeNoException();
            reply.writeBundle(result);
            return true;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setVolume:
                    data.enforceInterface(DESCRIPTOR);
                    return writeResult(reply, setVolume(data.readInt()));
                case TRANSACTION_requestModuleVersion:
                    data.enforceInterface(DESCRIPTOR);
                    return writeResult(reply, requestModuleVersion());
                case TRANSACTION_getVolume:
                    data.enforceInterface(DESCRIPTOR);
                    return writeResult(reply, getVolume());
                case TRANSACTION_changeVolume:
                    data.enforceInterface(DESCRIPTOR);
                    return writeResult(reply, changeVolume(data.readInt()));
                case TRANSACTION_getCurrentSource:
                    data.enforceInterface(DESCRIPTOR);
                    return writeResult(reply, getCurrentSource());
                case TRANSACTION_setSource:
                    data.enforceInterface(DESCRIPTOR);
                    return writeResult(reply, setSource(data.readInt()));
                case TRANSACTION_isSubWooferConnected:
                    data.enforceInterface(DESCRIPTOR);
                    return writeResult(reply, isSubWooferConnected(data.readInt() != 0));
                case TRANSACTION_setSafetyMod:
                    data.enforceInterface(DESCRIPTOR);
                    return writeResult(reply, setSafetyMod(data.readInt() != 0));
                case TRANSACTION_getSafetyMode:
                    data.enforceInterface(DESCRIPTOR);
                    return writeResult(reply, getSafetyMode());
                case TRANSACTION_getVolumeNoOfStep:
                    data.enforceInterface(DESCRIPTOR);
                    return writeResult(reply, getVolumeNoOfStep());
                case TRANSACTION_getWooferVolume:
                    data.enforceInterface(DESCRIPTOR);
                    return writeResult(reply, getWooferVolume());
                case TRANSACTION_setWooferVolume:
                    data.enforceInterface(DESCRIPTOR);
                    return writeResult(reply, setWooferVolume(data.readByte()));
                case TRANSACTION_masterReset:
                    data.enforceInterface(DESCRIPTOR);
                    return writeResult(reply, masterReset());
                case TRANSACTION_getMuteToneVolume:
                    data.enforceInterface(DESCRIPTOR);
                    return writeResult(reply, getMuteToneVolume());
                case TRANSACTION_setMuteToneVolume:
                    data.enforceInterface(DESCRIPTOR);
                    return writeResult(reply, setMuteToneVolume(data.readInt() != 0));
                case TRANSACTION_getSourcePriority:
                    data.enforceInterface(DESCRIPTOR);
                    return writeResult(reply, getSourcePriority());
                case TRANSACTION_setSourcePriority:
                    data.enforceInterface(DESCRIPTOR);
                    return writeResult(reply, setSourcePriority(data.readByte()));
                case TRANSACTION_connectWoofer:
                    data.enforceInterface(DESCRIPTOR);
                    return writeResult(reply, connectWoofer());
                case TRANSACTION_getEQControl:
                    data.enforceInterface(DESCRIPTOR);
                    return writeResult(reply, getEQControl());
                case TRANSACTION_setEQControl:
                    data.enforceInterface(DESCRIPTOR);
                    return writeResult(reply, setEQControl(data.readInt()));
                case TRANSACTION_querySystemTraceInfo:
                    data.enforceInterface(DESCRIPTOR);
                    return writeResult(reply, querySystemTraceInfo());
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISoundBarManager2 {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Bundle call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readBundle(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle setVolume(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(value);
                return call(TRANSACTION_setVolume, data);
            }

            @Override
            public Bundle requestModuleVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return call(TRANSACTION_requestModuleVersion, data);
            }

            @Override
            public Bundle getVolume() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return call(TRANSACTION_getVolume, data);
            }

            @Override
            public Bundle changeVolume(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(value);
                return call(TRANSACTION_changeVolume, data);
            }

            @Override
            public Bundle getCurrentSource() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return call(TRANSACTION_getCurrentSource, data);
            }

            @Override
            public Bundle setSource(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(value);
                return call(TRANSACTION_setSource, data);
            }

            @Override
            public Bundle isSubWooferConnected(boolean flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(flag ? 1 : 0);
                return call(TRANSACTION_isSubWooferConnected, data);
            }

            @Override
            public Bundle setSafetyMod(boolean flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(flag ? 1 : 0);
                return call(TRANSACTION_setSafetyMod, data);
            }

            @Override
            public Bundle getSafetyMode() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return call(TRANSACTION_getSafetyMode, data);
            }

            @Override
            public Bundle getVolumeNoOfStep() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return call(TRANSACTION_getVolumeNoOfStep, data);
            }

            @Override
            public Bundle getWooferVolume() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return call(TRANSACTION_getWooferVolume, data);
            }

            @Override
            public Bundle setWooferVolume(byte value) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeByte(value);
                return call(TRANSACTION_setWooferVolume, data);
            }

            @Override
            public Bundle masterReset() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return call(TRANSACTION_masterReset, data);
            }

            @Override
            public Bundle getMuteToneVolume() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return call(TRANSACTION_getMuteToneVolume, data);
            }

            @Override
            public Bundle setMuteToneVolume(boolean flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(flag ? 1 : 0);
                return call(TRANSACTION_setMuteToneVolume, data);
            }

            @Override
            public Bundle getSourcePriority() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return call(TRANSACTION_getSourcePriority, data);
            }

            @Override
            public Bundle setSourcePriority(byte value) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeByte(value);
                return call(TRANSACTION_setSourcePriority, data);
            }

            @Override
            public Bundle connectWoofer() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return call(TRANSACTION_connectWoofer, data);
            }

            @Override
            public Bundle getEQControl() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return call(TRANSACTION_getEQControl, data);
            }

            @Override
            public Bundle setEQControl(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(value);
                return call(TRANSACTION_setEQControl, data);
            }

            @Override
            public Bundle querySystemTraceInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return call(TRANSACTION_querySystemTraceInfo, data);
            }

        }
    }
}
