package com.velvavio.babylisten.constant;

public interface BluetoothConstant {
	
	/**
	 * Current bluetooth connection, mode and playback state
	 */
	public static class BluetoothState{
		public static int CURRENT_CONNECT_STATE = 0;
		public static int CURRENT_PLAY_MODE = 0;
		public static int CURRENT_PLAY_STATE = 0;
		public static int CURRENT_MODE = 0;
	}
	
	/**
	 * The device discovery fail code
	 */
	public static class Code{
		public static int DISCOVERY_FAIL_CODE = 100;
	}
}
