/*
 * Service side of ILocationManager. A concrete subclass implements the eight operations, and
 * onTransact decodes each Parcel from LocationManagerProxy by transaction code, calls the matching
 * method, then writes the no-exception header followed by any result. Listener binders received
 * here become listener interfaces through the listener stubs' asInterface, and returned listeners
 * are sent back as binders.
 */
package com.rendazo.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * {@hide}
 */
public abstract class LocationManagerStub extends Binder implements
		ILocationManager {

	private static final String DESCRIPTOR = "com.rendazo.location.ILocationManager";

	/**
	 * These are offsets 0 to 7 from FIRST_CALL_TRANSACTION. LocationManagerProxy sends these same
	 * constants, so each code maps to exactly one case below.
	 */
	static final int TRANSACTION_requestLocationData = IBinder.FIRST_CALL_TRANSACTION + 0;
	static final int TRANSACTION_registerLocationListener = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_unregisterLocationListener = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_getLocationListener = IBinder.FIRST_CALL_TRANSACTION + 3;
	static final int TRANSACTION_registerCycleLocationListener = IBinder.FIRST_CALL_TRANSACTION + 4;
	static final int TRANSACTION_unregisterCycleLocationListener = IBinder.FIRST_CALL_TRANSACTION + 5;
	static final int TRANSACTION_getCycleLocationListener = IBinder.FIRST_CALL_TRANSACTION + 6;
	static final int TRANSACTION_setDataDebug = IBinder.FIRST_CALL_TRANSACTION + 7;

	/**
	 * Construct the stub at attach it to the interface.
	 */
	public LocationManagerStub() {
		// attachInterface registers this object under DESCRIPTOR so that queryLocalInterface can
		// find it for in-process callers.
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Cast an IBinder object into an com.rendazo.location.ILocationManager interface,
	 * generating a proxy if needed.
	 */
	public static ILocationManager asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null)) && (iin instanceof ILocationManager)) {
			return ((ILocationManager) iin);
		}
		return new LocationManagerProxy(obj);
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
			// INTERFACE_TRANSACTION is the framework's descriptor query. It carries no token, so
			// it is answered without enforceInterface.
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_requestLocationData: {
			data.enforceInterface(DESCRIPTOR);
			boolean _result = this.requestLocationData();
			reply.writeNoException();
			// The result goes after the exception header, in the order the proxy reads them:
			// readException, then readInt.
			reply.writeInt(((_result) ? (1) : (0)));
			return true;
		}
		case TRANSACTION_registerLocationListener: {
			data.enforceInterface(DESCRIPTOR);
			ILocationListener _arg0;
			// A binder from this process becomes the original listener object, a remote one is
			// wrapped in a LocationListenerProxy, and null stays null.
			_arg0 = LocationListenerStub.asInterface(data.readStrongBinder());
			this.registerLocationListener(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_unregisterLocationListener: {
			data.enforceInterface(DESCRIPTOR);
			this.unregisterLocationListener();
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_getLocationListener: {
			data.enforceInterface(DESCRIPTOR);
			ILocationListener _result = this.getLocationListener();
			reply.writeNoException();
			// A null listener is written as a null binder, which the proxy's asInterface turns
			// back into null.
			reply.writeStrongBinder((((_result != null)) ? (_result.asBinder())
					: (null)));
			return true;
		}
		case TRANSACTION_registerCycleLocationListener: {
			data.enforceInterface(DESCRIPTOR);
			ICycleLocationListener _arg0;
			_arg0 = CycleLocationListenerStub.asInterface(data.readStrongBinder());
			this.registerCycleLocationListener(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_unregisterCycleLocationListener: {
			data.enforceInterface(DESCRIPTOR);
			this.unregisterCycleLocationListener();
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_getCycleLocationListener: {
			data.enforceInterface(DESCRIPTOR);
			ICycleLocationListener _result = this.getCycleLocationListener();
			reply.writeNoException();
			reply.writeStrongBinder((((_result != null)) ? (_result.asBinder())
					: (null)));
			return true;
		}
		case TRANSACTION_setDataDebug: {
			data.enforceInterface(DESCRIPTOR);
			boolean _arg0;
			// Any non-zero int means true; the proxy sends 1 or 0.
			_arg0 = (0 != data.readInt());
			this.setDataDebug(_arg0);
			reply.writeNoException();
			return true;
		}
		}
		// Codes not listed, such as the framework's built-in ones, go to Binder's default
		// handling.
		return super.onTransact(code, data, reply, flags);
	}
}
