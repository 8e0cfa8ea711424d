/*
 * Holds a lazily created singleton around the location SDK client. The static init hands a Context
 * to SWLocationClient.initialization, and the instance methods then reach the SDK through
 * SWLocationClient.getInstance(). The cycleListener field doubles as the registered flag: register
 * attaches a listener only while it is null and unregister detaches only while it is set, so
 * repeated calls do nothing. The listener's success and error callbacks have empty bodies, so
 * delivered locations and errors are dropped.
 */
package com.velvavio.babylisten.cloud;

import android.content.Context;

import com.velvavio.babylisten.utils.LogUtils;
import com.rendazo.location.CycleLocationListener;
import com.rendazo.location.SWLocationClient;
import com.rendazo.location.entities.LocationData;

/**
 * 舒维定位管理器
 */
public class RendazoLocationManager {
    public static final String TAG = "RendazoManager---";

    private static RendazoLocationManager instance;
    private RendazoCycleListener cycleListener;

    /**
     * The null check inside the class lock keeps two threads from both creating an instance.
     */
    public static RendazoLocationManager getInstance() {
        if (instance == null) {
            synchronized (RendazoLocationManager.class) {
                if (instance == null) {
                    instance = new RendazoLocationManager();
                }
            }
        }
        return instance;
    }

    private RendazoLocationManager(){}

    /** 初始化舒维定位SDK */
    public static void init(Context context){
        LogUtils.logDebug(TAG+"rendazo init");
        SWLocationClient.initialization(context);
    }

    public void registerLocationListener() {
        if (cycleListener == null) {
            cycleListener = new RendazoCycleListener();
            SWLocationClient.getInstance().registerCycleLocationListener(cycleListener);
            LogUtils.logDebug(TAG+"--registerLocationListener");
        }
    }

    public void unregisterLocationListener2() {
        if (cycleListener != null){
            cycleListener = null;
            SWLocationClient.getInstance().unregisterCycleLocationListener();
            LogUtils.logDebug(TAG+"--unregisterLocationListener");
        }
    }

    class RendazoCycleListener implements CycleLocationListener{

        @Override
        public void onCycleLocationSuccess(LocationData locationData) {

        }

        @Override
        public void onCycleError(int errorCode, String failReason) {

        }
    }
}
