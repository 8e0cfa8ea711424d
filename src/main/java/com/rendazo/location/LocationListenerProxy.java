/*
 * Client-side Binder proxy for ILocationListener. It writes the interface token and then each
 * argument into a Parcel, and sends it to the remote binder using LocationListenerStub's
 * transaction codes.
 */
package com.rendazo.location;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.rendazo.location.entities.LocationData;

/**
 * {@hide}
 */
class LocationListenerProxy implements ILocationListener {

	private IBinder remote;

	LocationListenerProxy(IBinder remote) {
		this.remote = remote;
	}

	public IBinder asBinder() {
		return remote;
	}

	public String getInterfaceDescriptor() {
		return "com.rendazo.location.ILocationListener";
	}

	@Override
	public void onError(int errCode, String msg) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.rendazo.location.ILocationListener");
			_data.writeInt(errCode);
			_data.writeString(msg);
			remote.transact(LocationListenerStub.TRANSACTION_onError,
					_data, _reply, 0);
			// Rethrows any exception the receiving side wrote into the reply.
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void onLocationSuccess(LocationData data) {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.rendazo.location.ILocationListener");
			// Flag int 1 comes before the parcelled data, and 0 stands for null. The stub reads
			// the flag to decide which one it got.
			if (data != null) {
				_data.writeInt(1);
				data.writeToParcel(_data, 0);
			} else {
				_data.writeInt(0);
			}
			remote.transact(LocationListenerStub.TRANSACTION_onLocationSuccess, _data, _reply, 0);
			_reply.readException();
		} catch (Exception e) {
			Log.e("SW_ERROR", "onLocationSuccess delivery to remote listener failed", e);
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

}
