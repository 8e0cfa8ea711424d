/*
 * Sends the reading pen's time query, echoes recognition codes back to the pen, and parses its
 * replies into two listener callbacks through one shared instance. Outgoing commands use the
 * leading code 0x07 and go through BluetoothDeviceCommandManager. Incoming bytes pass through
 * setCommand to parse, which switches on the first two bytes. Both recognized replies carry a
 * four-byte integer after those two bytes and must be exactly six bytes long; anything else is
 * logged or ignored.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import android.util.Log;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandUtils;
import com.ifeegoo.lib.toolbox.log.LogManager;

public final class BluetoothDeviceReadingPenManager {

    /**
     * Created when the class loads, and getInstance returns this object. Listeners are static: one
     * per kind, replaced by each setter call.
     */
    private static BluetoothDeviceReadingPenManager sBluetoothDeviceReadingPenManager = new BluetoothDeviceReadingPenManager();

    public static BluetoothDeviceReadingPenManager getInstance() {
        if (sBluetoothDeviceReadingPenManager == null) {
            sBluetoothDeviceReadingPenManager = new BluetoothDeviceReadingPenManager();
        }
        return sBluetoothDeviceReadingPenManager;
    }

    //----------------------------------------------------------------------------------------------
    public interface OnBluetoothDeviceReadingPenReadingListener {
        // 识别回应
        void onBluetoothDeviceReadingPenReading(int code);
    }

    private static OnBluetoothDeviceReadingPenReadingListener sOnBluetoothDeviceReadingPenReadingListener;

    public void setOnBluetoothDeviceReadingPenReadingListener(OnBluetoothDeviceReadingPenReadingListener listener) {
        sOnBluetoothDeviceReadingPenReadingListener = listener;
    }

    //----------------------------------------------------------------------------------------------
    public interface OnBluetoothDeviceReadingPenTimeInfoListener {
        // 查询时间信息
        void onBluetoothDeviceReadingPenTimeInfo(int time);
    }

    private static OnBluetoothDeviceReadingPenTimeInfoListener sOnBluetoothDeviceReadingPenTimeInfoListener;

    public void setOnBluetoothDeviceReadingPenTimeInfoListener(OnBluetoothDeviceReadingPenTimeInfoListener listener) {
        sOnBluetoothDeviceReadingPenTimeInfoListener = listener;
    }

    //----------------------------------------------------------------------------------------------
    // send command

    public void getTimeInfo() {
        // Read request with no parameters. The reply, starting 0x02 0x02, is decoded by parse into
        // the int given to the time listener.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x07, 0x02, 0x02, new int[]{}));
    }

    // 回传指令
    public void sendBackReadingCode(final int code) {
        // The code is turned into bytes by convertIntToByteArray and sent as the parameters of
        // sub-command 0x03 under operation 0x04.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x07, 0x04, 0x03, BluetoothDeviceCommandUtils.convertIntToByteArray(code)));
    }

    //----------------------------------------------------------------------------------------------
    // parse data

    public void setCommand(final byte[] data) {
        parse(data);
    }

    private void parse(final byte[] data) {
        // Two bytes are required before the switches read data[0] and data[1]. Other operation or
        // sub-command values pass through with no callback and no log.
        if ((data == null) || (data.length < 2)) {
            Log.d("command", "命令无效");
            return;
        }
        switch (data[0]) {
            case 0x02:
                switch (data[1]) {
                    case 0x02:
                        // A time reply is two header bytes plus four value bytes. A wrong length
                        // here is logged through LogManager, where the other branches use android
                        // Log.
                        if (data.length == 6) {
                            if (sOnBluetoothDeviceReadingPenTimeInfoListener != null) {
                                sOnBluetoothDeviceReadingPenTimeInfoListener.onBluetoothDeviceReadingPenTimeInfo(
                                        BluetoothDeviceCommandUtils.convertByteArrayToInt(
                                                new byte[]{data[2], data[3], data[4], data[5]}));
                            }
                        } else {
                            LogManager.d("command", "命令无效");
                        }
                        break;
                }
                break;

            case 0x04:
                switch (data[1]) {
                    case 0x01:
                        // The recognition code is decoded from bytes 2 to 5 and logged before it
                        // reaches the listener. With no listener set, it is only logged.
                        if (data.length == 6) {
                            int deviceCode = BluetoothDeviceCommandUtils.convertByteArrayToInt(
                                    new byte[]{data[2], data[3], data[4], data[5]});
                            Log.d("command", " 点读笔识别码 " + deviceCode);

                            if (sOnBluetoothDeviceReadingPenReadingListener != null) {
                                sOnBluetoothDeviceReadingPenReadingListener.onBluetoothDeviceReadingPenReading(deviceCode);
                            }
                        } else {
                            Log.d("command", "命令无效");
                        }
                        break;
                }
                break;
        }
    }
}
