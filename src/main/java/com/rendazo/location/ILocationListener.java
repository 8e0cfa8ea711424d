/*
 * Callback contract for one-off location results. Unlike onError, onLocationSuccess declares no
 * RemoteException.
 */
package com.rendazo.location;

import android.os.IInterface;
import android.os.RemoteException;

import com.rendazo.location.entities.LocationData;

public interface ILocationListener extends IInterface {
	public abstract void onLocationSuccess(LocationData data);

	public abstract void onError(int time, String msg) throws RemoteException;
}
