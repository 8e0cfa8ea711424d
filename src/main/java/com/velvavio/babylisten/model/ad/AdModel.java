/*
 * Contract for fetching an ad, reporting through a caller-supplied callback.
 */
package com.velvavio.babylisten.model.ad;

import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.model.BaseModel;

public interface AdModel extends BaseModel {

    void loadAd(RequestCallback callback);

}
