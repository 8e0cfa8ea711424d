package com.jieli.bluetoothcontrol;

/**
 * 设备的 RTC 时间（读取 RTC 后随 12320 消息交给界面）
 */
public class RtcInfo {
}
