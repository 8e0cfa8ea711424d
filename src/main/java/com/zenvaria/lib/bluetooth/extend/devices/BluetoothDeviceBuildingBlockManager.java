package com.zenvaria.lib.bluetooth.extend.devices;

import com.ifeegoo.lib.toolbox.log.LogManager;

/**
 * Singleton created eagerly when the class loads. getInstance hands back that same instance.
 */
public class BluetoothDeviceBuildingBlockManager {

	private static BluetoothDeviceBuildingBlockManager sBluetoothDeviceBuildingBlockManager = new BluetoothDeviceBuildingBlockManager();

	public static BluetoothDeviceBuildingBlockManager getInstance() {
		if (sBluetoothDeviceBuildingBlockManager == null) {
			sBluetoothDeviceBuildingBlockManager = new BluetoothDeviceBuildingBlockManager();
		}
		return sBluetoothDeviceBuildingBlockManager;
	}

	/**
	 * data must be non-null and hold at least two bytes, because parse reads data[0] and data[1]
	 * before any length check.
	 */
	public void setCommand(byte[] data) {
		parse(data);
	}

	private void parse(byte[] data) {

		// data[0] picks the command group and data[1] the command within it. Unlisted values fall
		// through with no effect.
		switch (data[0]) {
		case 0x02:
			switch (data[1]) {
			case 0x01:
				break;
			case 0x02:
				// Expected total lengths: group 0x02 has 10 bytes for command 0x02 and 7 for 0x03.
				// Group 0x04 has 7 for 0x01 and 3 for 0x02 and 0x03. A mismatch is only logged.
				if (data.length != 10)
					LogManager.d("command", "无效的反馈状态命令");
				break;
			case 0x03:
				if (data.length != 7)
					LogManager.d("command", "无效的反馈状态命令");
				break;
			}
			break;

		case 0x04:
			switch (data[1]) {
			case 0x01:
				if (data.length != 7)
					LogManager.d("command", "无效的反馈状态命令");
				break;
			case 0x02:
				if (data.length != 3)
					LogManager.d("command", "无效的反馈状态命令");
				break;
			case 0x03:
				if (data.length != 3)
					LogManager.d("command", "无效的反馈状态命令");
				break;
			}
			break;
		}
	}

	/**
	 * Listeners are static, so one registration serves every instance. A later set call replaces
	 * the earlier listener, and passing null clears it.
	 */
	private static OnBluetoothDeviceBuildingBlockKeyChangeListener sOnBuildingBlockKeyChangeListener;

	/** 当 设备 有 按 键 产 生 时 */
	public static interface OnBluetoothDeviceBuildingBlockKeyChangeListener {
		void onKeyChanged(int key);
	}

	public void setBluetoothDeviceBuildingBlockKeyChangeListener(OnBluetoothDeviceBuildingBlockKeyChangeListener onBuildingBlockKeyChangeListener) {
		BluetoothDeviceBuildingBlockManager.sOnBuildingBlockKeyChangeListener = onBuildingBlockKeyChangeListener;
	}

	/** 硬 件 按 键 事 件 */
	public static final class BuildingBlockKeyEvent {
		/** 上 一 曲 */
		public static final int EventPrev = 0x01;
		/** 播 放 */
		public static final int EventPlay = 0x02;
		/** 暂 停 */
		public static final int EventPause = 0x03;
		/** 下 一 曲 */
		public static final int EventNext = 0x04;
	}

	private static OnBluetoothDeviceBuildingBlockCurrentPathListener sOnBuildingBlockCurrentPathListener;

	/** 获 取 / 查 询 当 前 设 备 数 据 播 放 器 当前的 路 径 */
	public static interface OnBluetoothDeviceBuildingBlockCurrentPathListener {
		void onCurrentPath(int folderIndex, int itemIndex, int list);
	}

	public void setOnBluetoothDeviceBuildingBlockCurrentPathListener(OnBluetoothDeviceBuildingBlockCurrentPathListener onBuildingBlockCurrentPathListener) {
		BluetoothDeviceBuildingBlockManager.sOnBuildingBlockCurrentPathListener = onBuildingBlockCurrentPathListener;
	}

	/** 设 备 获 取 / 查 询 当 前 设 备 数 据 播 放 器 当前的 路 径 */
	public void getBluetoothDeviceBuildingBlockCurrentPath() {

	}

	/** 设 置当前 路 径 */
	public void setBluetoothDeviceBuildingBlockCurrentPath(int folderIndex, int itemSize, int fileIndex) {

	}

	private static OnBluetoothDeviceBuildingBlockCurrentContentListener sOnBuildingBlockCurrentContentListener;

	/** 获 取 / 查 询 当 前 设 备 中 当前路 径 下 面的 内 容 */
	public static interface OnBluetoothDeviceBuildingBlockCurrentContentListener {
		void onCurrentContent(String[] content);
	}

	public void setOnBluetoothDeviceBuildingBlockCurrentContentListener(OnBluetoothDeviceBuildingBlockCurrentContentListener onBuildingBlockCurrentContentListener) {
		BluetoothDeviceBuildingBlockManager.sOnBuildingBlockCurrentContentListener = onBuildingBlockCurrentContentListener;
	}

	/** 设 备 获 取 / 查 询 当 前 设 备 中 当前路 径 下 面的 内 容 */
	public void getBluetoothDeviceBuildingBlockCurrentContent() {

	}

}
