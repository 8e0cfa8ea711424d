package com.zenvaria.lib.bluetooth.commands;

/**
 * 自定义命令协议。一帧：
 * [0] 帧头 0xAA，[1] 整帧长度，[2] 设备类型，[3] 命令类型，[4] 命令码，[5..n-2] 参数，
 * [n-1] 校验和（前面所有字节之和的低 8 位）。
 * 命令类型：1 校验，2 查询，3 设置，4 设备反馈。
 * 帧通过 BluzManager 的自定义命令收发：App 发出用 COMMAND_KEY_SEND，设备发来用 COMMAND_KEY_RECEIVE。
 */
public final class BluetoothDeviceCommandProtocol {
    public static final int COMMAND_KEY_SEND = 0x81;
    public static final int COMMAND_KEY_RECEIVE = 0x01;

    public static final int HEAD = 0xAA;
    /** 帧头、长度、设备类型、命令类型、命令码 */
    public static final int HEADER_LENGTH = 5;
    /** 最短的一帧：头部加校验和 */
    public static final int MIN_LENGTH = HEADER_LENGTH + 1;

    public static final int TYPE_VERIFICATION = 1;

    private BluetoothDeviceCommandProtocol() {
    }
}
