package com.rendazo.location;

import com.rendazo.location.entities.LocationData;

/**
 * 单次定位监听器：requestLocationData 的结果回调
 */
public interface LocationListener {
	void onLocationSuccess(LocationData data);

	void onError(int errorCode, String msg);
}
