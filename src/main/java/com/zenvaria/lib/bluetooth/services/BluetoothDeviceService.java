/*
 * Keeps a started service alive while devices are managed; it does no work of its own.
 */
package com.zenvaria.lib.bluetooth.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 设备管理期间保持进程的服务：BluetoothDeviceManager.build() 启动，release() 停止。不提供绑定。
 */
public class BluetoothDeviceService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY tells the system not to recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
