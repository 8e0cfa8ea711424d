package com.jieli.bluetoothcontrol;

/**
 * 设备的一种播放模式：模式号与设备报来的模式名（如 "music"、"radio"）
 */
public class PlayModeInfo {
	public byte mMode;
	public String mModeName;

	public PlayModeInfo(byte mode, String modeName) {
		mMode = mode;
		mModeName = modeName;
	}
}
