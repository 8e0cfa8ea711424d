/*
 * Routes a received frame to the manager for its device type, read from byte 2, and passes that
 * manager a copy that starts at the command type and drops the checksum. parse does not check the
 * head, length or checksum; isCommandValid in BluetoothDeviceCommandManager does that. Each
 * manager is reached through its getInstance singleton, so all frames of one type go to the same
 * object.
 */
package com.zenvaria.lib.bluetooth.commands;

import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceAlarmClockManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceColorLampManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceCommonLampManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceFmSenderManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceOBDManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceReadingPenManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceRemoteControllerManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceSoundBoxManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;

/**
 * 把设备发来的一帧按设备类型（[2]）交给对应的管理类；交出的是从命令类型开始、不含校验和的部分：
 * [命令类型, 命令码, 参数...]
 */
public final class BluetoothDeviceCommandResolver {

    private BluetoothDeviceCommandResolver() {
    }

    public static void parse(byte[] command) {
        // The copy is command.length minus 4 bytes long, taken from index 3. For an 8-byte frame
        // [head, length, device type, command type, key, p1, p2, checksum], that gives the four
        // bytes command type, key, p1, p2.
        byte[] data = new byte[command.length - BluetoothDeviceCommandProtocol.HEADER_LENGTH + 1];
        System.arraycopy(command, 3, data, 0, data.length);
        switch (command[2]) {
            case BluetoothDeviceManager.DeviceType.LAMP_COMMON:
                BluetoothDeviceCommonLampManager.getInstance().setCommand(data);
                break;
            case BluetoothDeviceManager.DeviceType.LAMP_COLOR:
                BluetoothDeviceColorLampManager.getInstance().setCommand(data);
                break;
            case BluetoothDeviceManager.DeviceType.FM_SENDER:
                BluetoothDeviceFmSenderManager.getInstance().setCommand(data);
                break;
            case BluetoothDeviceManager.DeviceType.SOUND_BOX:
                BluetoothDeviceSoundBoxManager.getInstance().setCommand(data);
                break;
            case BluetoothDeviceManager.DeviceType.REMOTE_CONTROLLER:
                BluetoothDeviceRemoteControllerManager.getInstance().setCommand(data);
                break;
            case BluetoothDeviceManager.DeviceType.READING_PEN:
                BluetoothDeviceReadingPenManager.getInstance().setCommand(data);
                break;
            case BluetoothDeviceManager.DeviceType.ALARM_CLOCK:
                BluetoothDeviceAlarmClockManager.getInstance().setCommand(data);
                break;
            case BluetoothDeviceManager.DeviceType.CAR_OBD:
                BluetoothDeviceOBDManager.getInstance().setCommand(data);
                break;
            // A device type that matches no case is ignored, with nothing logged.
            default:
                break;
        }
    }
}
