/*
 * Defines the binder contract for the sound bar service and both ends of it: Stub is the base a
 * service subclasses, and Proxy is what a client holds to call a remote one. A client call goes
 * through asInterface, then through a Proxy method that writes the interface token and any
 * argument into a parcel and sends a numbered transaction. On the service side, Stub.onTransact
 * checks the token, reads the argument in the same order and type, runs the matching method and
 * writes back an exception header and the returned Bundle. Both sides must agree on the
 * descriptor, the transaction numbers and each argument's encoding.
 */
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

    /**
     * Base class for the service side: a subclass supplies the twenty-one methods, and onTransact
     * turns each incoming transaction into one of those calls and writes its Bundle back.
     */
    abstract class Stub extends Binder implements ISoundBarManager2 {
        /**
         * Identifies this interface on the wire. Proxy writes it as the token at the start of each
         * request, the stub checks it, and queryLocalInterface uses it as the lookup key, so all
         * three must use the identical string.
         */
        private static final String DESCRIPTOR = "com.xiaomi.mitv.soundbar.api.ISoundBarManager2";

        /**
         * Transaction numbers run consecutively from FIRST_CALL_TRANSACTION, one per method.
         * Caller and service must use the same numbering, because a shifted number makes a remote
         * caller reach a different method; the token check in onTransact also relies on the range
         * being unbroken.
         */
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
            // Registers this object under DESCRIPTOR so that queryLocalInterface returns the stub
            // itself, which lets asInterface skip parceling for callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local stub when the binder lives in this process, else a proxy. */
        public static ISoundBarManager2 asInterface(IBinder obj) {
            // A null binder gives null rather than a proxy, so callers must check the result.
            if (obj == null) {
                return null;
            }
            // This returns the registered object only when the binder was created in this process;
            // for a binder from another process it yields null, and a Proxy is built instead.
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

        /**
         * Writes the no-exception header before the Bundle because Proxy.call reads them in that
         * order, readException first. Returning true tells Binder that the code was handled.
         */
        private static boolean writeResult(Parcel reply, Bundle result) {
            reply.writeNoException();
            reply.writeBundle(result);
            return true;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The interface query is answered with the descriptor before any token check, since
            // such a request carries no token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Only codes from setVolume to querySystemTraceInfo have their token checked, and
            // enforceInterface throws SecurityException when the caller wrote a different
            // descriptor. The range test works only while the codes stay consecutive.
            if (code >= TRANSACTION_setVolume && code <= TRANSACTION_querySystemTraceInfo) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_setVolume:
                    return writeResult(reply, setVolume(data.readInt()));
                case TRANSACTION_requestModuleVersion:
                    return writeResult(reply, requestModuleVersion());
                case TRANSACTION_getVolume:
                    return writeResult(reply, getVolume());
                case TRANSACTION_changeVolume:
                    return writeResult(reply, changeVolume(data.readInt()));
                case TRANSACTION_getCurrentSource:
                    return writeResult(reply, getCurrentSource());
                case TRANSACTION_setSource:
                    return writeResult(reply, setSource(data.readInt()));
                case TRANSACTION_isSubWooferConnected:
                    // Booleans arrive as an int, so any nonzero value counts as true; Proxy sends
                    // 1 for true and 0 for false.
                    return writeResult(reply, isSubWooferConnected(data.readInt() != 0));
                case TRANSACTION_setSafetyMod:
                    return writeResult(reply, setSafetyMod(data.readInt() != 0));
                case TRANSACTION_getSafetyMode:
                    return writeResult(reply, getSafetyMode());
                case TRANSACTION_getVolumeNoOfStep:
                    return writeResult(reply, getVolumeNoOfStep());
                case TRANSACTION_getWooferVolume:
                    return writeResult(reply, getWooferVolume());
                case TRANSACTION_setWooferVolume:
                    // Byte arguments are read with readByte to pair with the proxy's writeByte.
                    return writeResult(reply, setWooferVolume(data.readByte()));
                case TRANSACTION_masterReset:
                    return writeResult(reply, masterReset());
                case TRANSACTION_getMuteToneVolume:
                    return writeResult(reply, getMuteToneVolume());
                case TRANSACTION_setMuteToneVolume:
                    return writeResult(reply, setMuteToneVolume(data.readInt() != 0));
                case TRANSACTION_getSourcePriority:
                    return writeResult(reply, getSourcePriority());
                case TRANSACTION_setSourcePriority:
                    return writeResult(reply, setSourcePriority(data.readByte()));
                case TRANSACTION_connectWoofer:
                    return writeResult(reply, connectWoofer());
                case TRANSACTION_getEQControl:
                    return writeResult(reply, getEQControl());
                case TRANSACTION_setEQControl:
                    return writeResult(reply, setEQControl(data.readInt()));
                case TRANSACTION_querySystemTraceInfo:
                    return writeResult(reply, querySystemTraceInfo());
            }
            // Codes that no case handles, including system codes other than the interface query,
            // fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side, used when the service lives in another process: each method packs its
         * arguments, blocks on a transaction to the stored binder, then unpacks the reply Bundle.
         */
        private static class Proxy implements ISoundBarManager2 {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this wrapper, so passing the interface on hands
                // over the real service reference.
                return mRemote;
            }

            /** A request parcel with the interface token written. */
            private static Parcel request() {
                // Each request starts with the token because the stub enforces it before reading
                // any argument, so arguments must be written after this call.
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private Bundle call(int code) throws RemoteException {
                return call(code, request());
            }

            /**
             * Takes ownership of data: the parcel is recycled in the finally block, so a caller
             * must not touch it after passing it in.
             */
            private Bundle call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flag 0 makes an ordinary two-way call, so this waits for the service's
                    // reply; a dead or unreachable service makes transact throw RemoteException.
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows any exception the service wrote into the reply header, before the
                    // Bundle is read.
                    reply.readException();
                    // This class's loader is passed so that values stored in the Bundle can be
                    // unmarshalled in the client process.
                    return reply.readBundle(getClass().getClassLoader());
                } finally {
                    // Both parcels go back to the pool on every path, including when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle setVolume(int value) throws RemoteException {
                Parcel data = request();
                // The argument follows the token, in the order the stub reads it.
                data.writeInt(value);
                return call(TRANSACTION_setVolume, data);
            }

            @Override
            public Bundle requestModuleVersion() throws RemoteException {
                return call(TRANSACTION_requestModuleVersion);
            }

            @Override
            public Bundle getVolume() throws RemoteException {
                return call(TRANSACTION_getVolume);
            }

            @Override
            public Bundle changeVolume(int value) throws RemoteException {
                Parcel data = request();
                data.writeInt(value);
                return call(TRANSACTION_changeVolume, data);
            }

            @Override
            public Bundle getCurrentSource() throws RemoteException {
                return call(TRANSACTION_getCurrentSource);
            }

            @Override
            public Bundle setSource(int value) throws RemoteException {
                Parcel data = request();
                data.writeInt(value);
                return call(TRANSACTION_setSource, data);
            }

            @Override
            public Bundle isSubWooferConnected(boolean flag) throws RemoteException {
                Parcel data = request();
                // Booleans are sent as 1 or 0 in an int, which the stub maps back with != 0.
                data.writeInt(flag ? 1 : 0);
                return call(TRANSACTION_isSubWooferConnected, data);
            }

            @Override
            public Bundle setSafetyMod(boolean flag) throws RemoteException {
                Parcel data = request();
                data.writeInt(flag ? 1 : 0);
                return call(TRANSACTION_setSafetyMod, data);
            }

            @Override
            public Bundle getSafetyMode() throws RemoteException {
                return call(TRANSACTION_getSafetyMode);
            }

            @Override
            public Bundle getVolumeNoOfStep() throws RemoteException {
                return call(TRANSACTION_getVolumeNoOfStep);
            }

            @Override
            public Bundle getWooferVolume() throws RemoteException {
                return call(TRANSACTION_getWooferVolume);
            }

            @Override
            public Bundle setWooferVolume(byte value) throws RemoteException {
                Parcel data = request();
                // Only a single byte is sent, so the stub must read it with readByte.
                data.writeByte(value);
                return call(TRANSACTION_setWooferVolume, data);
            }

            @Override
            public Bundle masterReset() throws RemoteException {
                return call(TRANSACTION_masterReset);
            }

            @Override
            public Bundle getMuteToneVolume() throws RemoteException {
                return call(TRANSACTION_getMuteToneVolume);
            }

            @Override
            public Bundle setMuteToneVolume(boolean flag) throws RemoteException {
                Parcel data = request();
                data.writeInt(flag ? 1 : 0);
                return call(TRANSACTION_setMuteToneVolume, data);
            }

            @Override
            public Bundle getSourcePriority() throws RemoteException {
                return call(TRANSACTION_getSourcePriority);
            }

            @Override
            public Bundle setSourcePriority(byte value) throws RemoteException {
                Parcel data = request();
                data.writeByte(value);
                return call(TRANSACTION_setSourcePriority, data);
            }

            @Override
            public Bundle connectWoofer() throws RemoteException {
                return call(TRANSACTION_connectWoofer);
            }

            @Override
            public Bundle getEQControl() throws RemoteException {
                return call(TRANSACTION_getEQControl);
            }

            @Override
            public Bundle setEQControl(int value) throws RemoteException {
                Parcel data = request();
                data.writeInt(value);
                return call(TRANSACTION_setEQControl, data);
            }

            @Override
            public Bundle querySystemTraceInfo() throws RemoteException {
                return call(TRANSACTION_querySystemTraceInfo);
            }

        }
    }
}
