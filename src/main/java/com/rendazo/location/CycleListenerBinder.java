package com.rendazo.location;

import com.rendazo.location.entities.LocationData;

/**
 * 注册到服务端的轮询回调 Binder，转交给客户端当前的 CycleLocationListener
 */
class CycleListenerBinder extends CycleLocationListenerStub {

	final SWLocationClient client;

	CycleListenerBinder(SWLocationClient client) {
		this.client = client;
	}

	@Override
	public void onCycleError(int time, String msg) {
		CycleLocationListener listener = client.getCycleLocationListener();
		if (listener != null) {
			listener.onCycleError(time, msg);
		}
	}

	@Override
	public void onCycleLocationSuccess(LocationData data) {
		CycleLocationListener listener = client.getCycleLocationListener();
		if (listener != null) {
			listener.onCycleLocationSuccess(data);
		}
	}
}
