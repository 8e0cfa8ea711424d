/*
 * Callback contract for cycle location results: LocationData on success, or an int code with a
 * message on error.
 */
package com.rendazo.location;

import android.os.IInterface;
import android.os.RemoteException;

import com.rendazo.location.entities.LocationData;

public interface ICycleLocationListener extends IInterface {
	public abstract void onCycleError(int time, String msg) throws RemoteException;
	
	public abstract void onCycleLocationSuccess(LocationData data)  throws RemoteException;
}
