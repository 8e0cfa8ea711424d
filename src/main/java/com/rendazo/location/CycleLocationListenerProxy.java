/*
 * Client-side Binder proxy for cycle listener callbacks. Each call packs its arguments into a
 * Parcel after the interface token, sends it on the remote binder with a CycleLocationListenerStub
 * code, and rethrows any exception the receiver reported.
 */
package com.rendazo.location;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.rendazo.location.entities.LocationData;

/**
 * {@hide}
 */
class CycleLocationListenerProxy implements ICycleLocationListener {

	/**
	 * Binder of the listener in the other process. Every call transacts on it synchronously (flags
	 * 0).
	 */
	private IBinder remote;

	CycleLocationListenerProxy(IBinder remote) {
		this.remote = remote;
	}

	public IBinder asBinder() {
		return remote;
	}

	public String getInterfaceDescriptor() {
		return "com.rendazo.location.ICycleLocationListener";
	}

	@Override
	public void onCycleError(int errCode, String msg) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.rendazo.location.ICycleLocationListener");
			_data.writeInt(errCode);
			_data.writeString(msg);
			remote.transact(CycleLocationListenerStub.TRANSACTION_onCycleError,
					_data, _reply, 0);
			// Rethrows an exception that the remote onTransact wrote into the reply, so a failed
			// callback does not return normally.
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void onCycleLocationSuccess(LocationData data) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.rendazo.location.ICycleLocationListener");
			// A flag int comes first: 1 followed by the parcelled data, or 0 for null. The stub
			// reads the same flag to rebuild either an object or null.
			if (data != null) {
				_data.writeInt(1);
				data.writeToParcel(_data, 0);
			} else {
				_data.writeInt(0);
			}
			remote.transact(CycleLocationListenerStub.TRANSACTION_onCycleLocationSuccess, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

}
