package com.jieli.bluetoothcontrol;

import java.util.List;
import java.util.Map;

/**
 * 从一帧 BTCBW/BTCSW 解析出的设备状态。-1（对象为 null）表示这一帧没有带该字段，
 * BluetoothControl.updateDevicePlayInfo 只用带了的字段覆盖自己的状态。
 */
public class DevicePlayInfo {
	public byte mMode = -1;
	public byte mmMode = -1;
	public byte modeNum = -1;
	public byte mStatus = -1;
	public byte mVolume = -1;
	public byte mVolumeMax = -1;
	public byte mCurPlayMode = -1;
	public byte mCurPlayDevice = -1;
	public byte mCurrrentEQ = -1;
	public byte mCycleMode = -1;
	public byte mEqMode = -1;
	public byte mUsbSdMode = -1;
	public byte mStationIndex = -1;
	public byte mStationAmount = -1;
	public short mStationFrequency = -1;
	public byte flickerLevel = -1;
	public byte lightNum = -1;

	public int mPlayingFileId = -1;
	public String mPlayingFileName;
	public boolean mNeedId3Info;

	public int pointerOffset = -1;
	public int fileLength = -1;
	public int clusNum = -1;
	public int totalTime = -1;
	public int startTime = -1;
	public int currentTime = -1;

	public boolean cswOK;
	public int cswResult = -1;
	public int cswState = -1;
	public int noDevice = -1;
	public int updateState = -1;
	public int versionNoPaired = -1;
	public int versionPaired = -1;

	public boolean mBrowserMediaChanged;
	public boolean mBrowserReadDirCRCEqualed;
	public boolean mBrowserReadDirError;
	public boolean mDeviceBusy;
	public boolean mMediaNotReady;

	public List<byte[]> mEQSeekBarValueList;
	public List<Integer> mLightData;
	public List<Map<String, Integer>> mStationList;
	public List<PlayModeInfo> mPlayModeInfoList;
	public RtcInfo mRtcInfo;
}
