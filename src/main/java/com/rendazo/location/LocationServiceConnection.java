/*
 * Connects the client to the bound location service. On connect it stores the service interface in
 * the client, registers listeners already set, and pushes debug mode; on disconnect it clears the
 * interface.
 */
package com.rendazo.location;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.rendazo.location.service.LocationServiceStub;

/**
 * 定位服务连接器，用于绑定后处理服务连接成功
 * 
 * 
 */
class LocationServiceConnection implements ServiceConnection {

	final SWLocationClient client;

	LocationServiceConnection(SWLocationClient client) {
		this.client = client;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// 连接服务
		client.locationManager = LocationServiceStub.asInterface(service);
		// Listeners and debug mode are sent only after a service interface was obtained.
		if (client.locationManager != null) {
			client.registerListeners();
			// 如果是调试模式，则在连接上后通知
			if (client.dataDebug) {
				try {
					client.locationManager.setDataDebug(true);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// A null interface makes the client's methods skip the service until the next connect.
		client.locationManager = null;
	}

}
