/*
 * Receiving side of the cycle listener callback. A subclass implements the two callbacks, and
 * onTransact unpacks each Parcel in the order the proxy wrote it and calls them. asInterface turns
 * an IBinder into this interface: it returns the local object when the binder is in the same
 * process and wraps any other binder in a CycleLocationListenerProxy.
 */
package com.rendazo.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.rendazo.location.entities.LocationData;

/**
 * {@hide}
 */
public abstract class CycleLocationListenerStub extends Binder implements
		ICycleLocationListener {

	private static final String DESCRIPTOR = "com.rendazo.location.ICycleLocationListener";

	/**
	 * The proxy sends these same codes. Swapping them would route success data into onCycleError's
	 * reader.
	 */
	static final int TRANSACTION_onCycleLocationSuccess = IBinder.FIRST_CALL_TRANSACTION + 0;
	static final int TRANSACTION_onCycleError = IBinder.FIRST_CALL_TRANSACTION + 1;

	/**
	 * Construct the stub at attach it to the interface.
	 */
	public CycleLocationListenerStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Cast an IBinder object into an com.rendazo.location.ICycleLocationListener interface,
	 * generating a proxy if needed.
	 */
	public static ICycleLocationListener asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		// queryLocalInterface finds the object attached under DESCRIPTOR only when the binder
		// lives in this process, which lets local calls skip parcelling.
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null)) && (iin instanceof ICycleLocationListener)) {
			return ((ICycleLocationListener) iin);
		}
		return new CycleLocationListenerProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws android.os.RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_onCycleLocationSuccess: {
			// enforceInterface checks the token the proxy wrote first and throws SecurityException
			// if it differs.
			data.enforceInterface(DESCRIPTOR);
			LocationData _arg0;
			if (0 != data.readInt()) {
				_arg0 = LocationData.CREATOR.createFromParcel(data);
			} else {
				_arg0 = null;
			}
			this.onCycleLocationSuccess(_arg0);
			// The empty exception header lets the proxy's readException return normally.
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_onCycleError: {
			data.enforceInterface(DESCRIPTOR);
			int _arg0;
			_arg0 = data.readInt();
			String _arg1;
			_arg1 = data.readString();
			this.onCycleError(_arg0, _arg1);
			reply.writeNoException();
			return true;
		}
		}
		return super.onTransact(code, data, reply, flags);
	}
}
