/*
 * Remote interface of the location service. It requests a location, registers, fetches and
 * unregisters a plain listener and a cycle listener, and switches data debug mode.
 * LocationManagerStub implements the receiving side and LocationManagerProxy the calling side.
 */
package com.rendazo.location;

import android.os.IInterface;
import android.os.RemoteException;

public interface ILocationManager extends IInterface {

	public abstract boolean requestLocationData() throws RemoteException;
	
	public abstract void registerLocationListener(ILocationListener listener)
			throws RemoteException;
	
	public abstract ILocationListener getLocationListener() throws RemoteException;
	
	public abstract void unregisterLocationListener() throws RemoteException;
	
	public abstract void registerCycleLocationListener(ICycleLocationListener listener)
			throws RemoteException;
	
	public abstract ICycleLocationListener getCycleLocationListener() throws RemoteException;
	
	public abstract void unregisterCycleLocationListener() throws RemoteException;
	
	public abstract void setDataDebug(boolean debug) throws RemoteException;

	
}
