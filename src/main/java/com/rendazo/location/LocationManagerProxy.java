/*
 * Calling side of ILocationManager across processes. Every method follows the same sequence:
 * obtain two Parcels, write the interface token, write any arguments, transact with the matching
 * LocationManagerStub code, call readException, read any result, and recycle both Parcels in
 * finally. Listener arguments travel as their binders, and listener results are turned back into
 * interfaces through the listener stubs' asInterface.
 */
package com.rendazo.location;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * {@hide}
 */
class LocationManagerProxy implements ILocationManager {

	/**
	 * Binder of the remote service. Every call transacts on it with flags 0, so the calling thread
	 * waits for the reply.
	 */
	private IBinder remote;

	LocationManagerProxy(IBinder remote) {
		this.remote = remote;
	}

	public IBinder asBinder() {
		return remote;
	}

	public String getInterfaceDescriptor() {
		return "com.rendazo.location.ILocationManager";
	}

	@Override
	public ICycleLocationListener getCycleLocationListener()
			throws RemoteException {
		// Parcels come from a pool and go back in the finally block, even when transact or
		// readException throws.
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		ICycleLocationListener _result;
		try {
			_data.writeInterfaceToken("com.rendazo.location.ILocationManager");
			remote.transact(
					LocationManagerStub.TRANSACTION_getCycleLocationListener,
					_data, _reply, 0);
			// readException must come before any result, because the stub writes the exception
			// header first.
			_reply.readException();
			// A null binder in the reply yields null. A binder from this process yields the local
			// listener object; any other binder is wrapped in a CycleLocationListenerProxy.
			_result = CycleLocationListenerStub.asInterface(_reply
					.readStrongBinder());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public ILocationListener getLocationListener() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		ILocationListener _result;
		try {
			_data.writeInterfaceToken("com.rendazo.location.ILocationManager");
			remote.transact(
					LocationManagerStub.TRANSACTION_getLocationListener, _data,
					_reply, 0);
			_reply.readException();
			_result = LocationListenerStub.asInterface(_reply
					.readStrongBinder());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public void registerCycleLocationListener(ICycleLocationListener listener)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.rendazo.location.ILocationManager");
			// The listener is sent as its binder so the service can call back into it. Null is
			// written as a null binder and arrives as a null listener.
			_data.writeStrongBinder((((listener != null)) ? (listener.asBinder())
					: (null)));
			remote.transact(
					LocationManagerStub.TRANSACTION_registerCycleLocationListener,
					_data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void registerLocationListener(ILocationListener listener)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.rendazo.location.ILocationManager");
			_data.writeStrongBinder((((listener != null)) ? (listener.asBinder())
					: (null)));
			remote.transact(
					LocationManagerStub.TRANSACTION_registerLocationListener,
					_data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public boolean requestLocationData() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result;
		try {
			_data.writeInterfaceToken("com.rendazo.location.ILocationManager");
			remote.transact(
					LocationManagerStub.TRANSACTION_requestLocationData, _data,
					_reply, 0);
			_reply.readException();
			// The stub writes the boolean as 1 or 0, and any non-zero int reads as true.
			_result = (0 != _reply.readInt());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public void setDataDebug(boolean debug) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.rendazo.location.ILocationManager");
			// Booleans travel as ints: true is 1 and false is 0, matching the stub's non-zero
			// test.
			_data.writeInt(((debug) ? (1) : (0)));
			remote.transact(LocationManagerStub.TRANSACTION_setDataDebug,
					_data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void unregisterCycleLocationListener() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.rendazo.location.ILocationManager");
			// Only the token is sent; the request names no listener.
			remote.transact(
					LocationManagerStub.TRANSACTION_unregisterCycleLocationListener,
					_data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void unregisterLocationListener() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.rendazo.location.ILocationManager");
			remote.transact(
					LocationManagerStub.TRANSACTION_unregisterLocationListener,
					_data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

}
