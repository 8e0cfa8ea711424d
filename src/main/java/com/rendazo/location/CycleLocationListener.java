package com.rendazo.location;

import com.rendazo.location.entities.LocationData;

/**
 * 轮询定位监听器：服务每次轮询得到场景数据或出错时回调
 */
public interface CycleLocationListener {
	void onCycleLocationSuccess(LocationData data);

	void onCycleError(int errorCode, String msg);
}
