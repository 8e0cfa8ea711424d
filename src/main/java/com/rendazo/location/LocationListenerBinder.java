package com.rendazo.location;

import com.rendazo.location.entities.LocationData;

/**
 * 注册到服务端的单次定位回调 Binder，转交给客户端当前的 LocationListener
 */
class LocationListenerBinder extends LocationListenerStub {

	final SWLocationClient client;

	LocationListenerBinder(SWLocationClient client) {
		this.client = client;
	}

	@Override
	public void onLocationSuccess(LocationData data) {
		LocationListener listener = client.getLocationListener();
		if (listener != null) {
			listener.onLocationSuccess(data);
		}
	}

	@Override
	public void onError(int time, String msg) {
		LocationListener listener = client.getLocationListener();
		if (listener != null) {
			listener.onError(time, msg);
		}
	}
}
