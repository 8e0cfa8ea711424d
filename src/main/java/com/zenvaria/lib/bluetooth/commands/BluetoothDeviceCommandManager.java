/*
 * Builds custom-command frames, checks received ones and sends frames through a shared
 * BluzManager. Every build overload ends in the byte-array form, which fills the header, copies
 * the parameters and appends the checksum. isCommandValid recomputes that checksum the same way to
 * test an incoming frame. setBluzManager must be called before send, or send drops the frame and
 * logs an error.
 */
package com.zenvaria.lib.bluetooth.commands;

import com.actions.ibluz.manager.BluzManager;
import com.ifeegoo.lib.toolbox.log.LogManager;

/**
 * 组帧、校验并通过 BluzManager 发送自定义命令（帧格式见 {@link BluetoothDeviceCommandProtocol}）
 */
public final class BluetoothDeviceCommandManager {

    /**
     * Shared by all callers; it stays null until setBluzManager runs.
     */
    private static BluzManager sBluzManager;

    private BluetoothDeviceCommandManager() {
    }

    public static void setBluzManager(BluzManager bluzManager) {
        sBluzManager = bluzManager;
    }

    /**
     * 设备类型必须设置且每个都在 1..9 之内（0xff 表示通用命令，也可以）
     */
    public static boolean isValidDeviceType(int[] deviceTypes) {
        if (deviceTypes == null || deviceTypes.length == 0) {
            return false;
        }
        for (int type : deviceTypes) {
            // For example, {1, 0xff} passes and {0, 3} fails on the 0; a null or empty array fails
            // too.
            if ((type < 1 || type > 9) && type != 0xff) {
                return false;
            }
        }
        return true;
    }

    /** 每个参数取低 8 位 */
    public static byte[] build(int deviceType, int commandType, int commandKey, int... params) {
        byte[] data = new byte[params == null ? 0 : params.length];
        for (int i = 0; i < data.length; i++) {
            // The cast keeps the low 8 bits, so 0x1FF becomes 0xFF; null varargs give an empty
            // parameter list.
            data[i] = (byte) params[i];
        }
        return build(deviceType, commandType, commandKey, data);
    }

    /** 第一个参数取低 8 位，后面接 data */
    public static byte[] build(int deviceType, int commandType, int commandKey, int param, byte[] data) {
        return build(deviceType, commandType, commandKey, concat(new int[]{param}, data));
    }

    /** 前三个参数各取低 8 位，后面接 data */
    public static byte[] build(int deviceType, int commandType, int commandKey, int param1, int param2, int param3,
                               byte[] data) {
        return build(deviceType, commandType, commandKey, concat(new int[]{param1, param2, param3}, data));
    }

    private static byte[] concat(int[] head, byte[] data) {
        byte[] params = new byte[head.length + (data == null ? 0 : data.length)];
        for (int i = 0; i < head.length; i++) {
            params[i] = (byte) head[i];
        }
        if (data != null) {
            System.arraycopy(data, 0, params, head.length, data.length);
        }
        return params;
    }

    public static byte[] build(int deviceType, int commandType, int commandKey, byte[] params) {
        int paramLength = params == null ? 0 : params.length;
        byte[] command = new byte[BluetoothDeviceCommandProtocol.MIN_LENGTH + paramLength];
        command[0] = (byte) BluetoothDeviceCommandProtocol.HEAD;
        // The length byte counts the whole frame, header and checksum included. Only frames of up
        // to 255 bytes keep it equal to command.length, which isCommandValid requires.
        command[1] = (byte) command.length;
        command[2] = (byte) deviceType;
        command[3] = (byte) commandType;
        command[4] = (byte) commandKey;
        if (paramLength > 0) {
            System.arraycopy(params, 0, command, BluetoothDeviceCommandProtocol.HEADER_LENGTH, paramLength);
        }
        // For example, build(1, 3, 5, 0x10, 0x20) gives AA 08 01 03 05 10 20 EB, since 0xAA + 8 +
        // 1 + 3 + 5 + 0x10 + 0x20 = 235 = 0xEB.
        command[command.length - 1] = checksum(command, command.length - 1);
        return command;
    }

    /** 没有连接（BluzManager 未就绪）时不发送 */
    public static void send(byte[] command) {
        if (sBluzManager == null) {
            LogManager.e("command", "BluzManager is not ready, command dropped");
            return;
        }
        LogManager.debug("App sends command to device", new Object[]{"command:", command});
        // The frame goes out as the payload of custom command COMMAND_KEY_SEND, with both int
        // arguments set to 0.
        sBluzManager.sendCustomCommand(BluetoothDeviceCommandProtocol.COMMAND_KEY_SEND, 0, 0, command);
    }

    /** 帧头、长度字节与校验和都对才有效 */
    public static boolean isCommandValid(byte[] command) {
        if (command == null || command.length < BluetoothDeviceCommandProtocol.MIN_LENGTH) {
            return false;
        }
        // Checks run cheapest first: size, then the head byte, then the length byte, then the
        // checksum over every byte but the last.
        if ((command[0] & 0xff) != BluetoothDeviceCommandProtocol.HEAD) {
            return false;
        }
        if ((command[1] & 0xff) != command.length) {
            return false;
        }
        return command[command.length - 1] == checksum(command, command.length - 1);
    }

    static byte checksum(byte[] command, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += command[i] & 0xff;
        }
        // Only the low 8 bits of the sum are kept, so carries past 255 are dropped.
        return (byte) sum;
    }
}
