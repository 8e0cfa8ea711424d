package com.xiaomi.mitv.soundbar.callback;

import android.bluetooth.BluetoothDevice;

/**
 * 搜索到新设备之后的回调
 */
public abstract class DeviceSearchCallback implements Callback {

    /**
     * 发现新设备
     *
     * @param device 搜到的设备
     */
    public void newDeviceFound(BluetoothDevice device) {
    }

    /**
     * 搜索出现异常
     *
     * @param errCode    错误码
     * @param errMessage 错误信息
     */
    @Override
    public abstract void onException(String errCode, String errMessage);

    /**
     * Integer codes are forwarded as decimal text to the abstract String overload, which every
     * subclass must implement.
     */
    @Override
    public void onException(int errCode, String errMessage) {
        onException(String.valueOf(errCode), errMessage);
    }
}
