/*
 * Builds FM sender control and query commands, sends them through BluetoothDeviceCommandManager,
 * and decodes the device's feedback byte arrays into listener callbacks. Each outgoing method
 * calls build with group 3, an operation code (3 to set, 2 to query) and an item code, plus a
 * value or zero-filled placeholders. Incoming arrays enter through setCommand and go to parse.
 * parse switches on the first byte (0x02 or 0x04) and then the second, checks the exact length,
 * decodes the payload and calls the matching listener. Listeners live in static fields, one slot
 * per kind, so the last one registered receives every matching message.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandUtils;
import com.ifeegoo.lib.toolbox.log.LogManager;

public class BluetoothDeviceFmSenderManager {

	/**
	 * Created when the class loads and never reset to null in this class, so getInstance always
	 * returns this same object.
	 */
	private static BluetoothDeviceFmSenderManager sBluetoothDeviceFmSenderManager = new BluetoothDeviceFmSenderManager();
	/**
	 * Every listener field is static, so all instances share it; each setter overwrites its slot,
	 * and passing null makes parse skip that callback.
	 */
	private static OnBluetoothDeviceFmSenderStatusChangedListener sOnBluetoothDeviceFmSenderStatusChangedListener;
	private static OnBluetoothDeviceFmSenderBandRangeListener sOnBluetoothDeviceFmSenderBandRangeListener;
	private static OnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener sOnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener;
	private static OnBluetoothDeviceFmSenderVoicePromptStatusChangedListener sOnBluetoothDeviceFmSenderVoicePromptStatusChangedListener;
	private static OnBluetoothDeviceFmSenderWakeUpListener sOnBluetoothDeviceFmSenderWakeUpListener;
	private static OnBluetoothDeviceFmSenderAlbumStatusChangedListener sOnBluetoothDeviceFmSenderAlbumStatusChangedListener;
	
	/**
	 * The null branch only runs if the eagerly created field is null, which the code here never
	 * causes.
	 */
	public static BluetoothDeviceFmSenderManager getInstance() {
		
		if (sBluetoothDeviceFmSenderManager == null) {
			sBluetoothDeviceFmSenderManager = new BluetoothDeviceFmSenderManager();
		}
		
		return sBluetoothDeviceFmSenderManager;
	}
	
	/**
	 * 反馈当前FM Sender状态<br>
	 * ------------------------------<br>
	 * 状态:1表示开启;2表示关闭<br>
	 * 后四字节为当前频率<br>
	 * ------------------------------<br>
	 */
	public interface OnBluetoothDeviceFmSenderStatusChangedListener {
		/**
		 * 
		 * 收到反馈FM Sender当前状态回调
		 * 
		 * @param isOn  是否开启
		 * @param frequency 当前频率
		 */
		void onBluetoothDeviceFmSenderStatusChanged(boolean isOn, int frequency);
	}
	/**
	 * This listener is called for both the 0x02/0x03 and the 0x04/0x01 feedback, which have the
	 * same seven-byte layout.
	 */
	public void setOnBluetoothDeviceFmSenderStatusChangedListener (OnBluetoothDeviceFmSenderStatusChangedListener listener) {
		sOnBluetoothDeviceFmSenderStatusChangedListener = listener;
	}
	/**
	 *  打开FM Sender<br>
	 * ------------------------------<br>
	 * 3表示FM Sender<br>
	 * 3表示设置<br>
	 * 1表示开关<br>
	 * 1表示打开<br>
	 * ------------------------------<br>
	 */
	public void turnOn() {
		
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(3, 3, 1, 1));
	}
	/**
	 *  关闭FM Sender<br>
	 * ------------------------------<br>
	 * 3表示FM Sender<br>
	 * 3表示设置<br>
	 * 1表示开关<br>
	 * 2表示关闭<br>
	 * ------------------------------<br>
	 */
	public void turnOff() {
		
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(3, 3, 1, 2));
		
	}
	/**
	 * 获取FM Sender状态<br>
	 * ------------------------------<br>
	 * 3表示FM Sender<br>
	 * 2表示查询<br>
	 * 3表示状态<br>
	 * ------------------------------<br>
	 */
	public void getStatus() {
		
		// The five zero placeholders match the feedback body parse expects for this item: one
		// state byte plus four frequency bytes.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(3, 2, 3, new int[5]));
		
	}
	
	/**
	 * 设置频率<br>
	 * ------------------------------<br>
	 * 3表示FM Sender<br>
	 * 3表示设置<br>
	 * 2表示频率<br>
	 * ------------------------------<br>
	 */
	public void setFrequency(int frequency) {
		// data[0] to data[3] are sent in array order, and parse rebuilds ints with
		// convertByteArrayToInt, so the two helpers must use the same byte order and the array
		// must hold at least four bytes.
		byte[] data = BluetoothDeviceCommandUtils.convertIntToByteArray(frequency);
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(3, 3, 2, data[0], data[1], data[2], data[3]));
		
	}
	/**
	 * 反馈FM Sender 波段范围<br>
	 * ------------------------------<br>
	 * 2表示波段范围<br>
	 * 波段下限:四字节<br>
	 * 波段上限:四字节<br>
	 * ------------------------------<br>
	 */
	public interface OnBluetoothDeviceFmSenderBandRangeListener {
		/**
		 * 收到波段范围反馈
		 * @param lower 波段下限
		 * @param upper 波段上限
		 */
		void onBluetoothDeviceFmSenderBandRange(int lower, int upper);
	}
	public void setOnBluetoothDeviceFmSenderBandRangeListener (OnBluetoothDeviceFmSenderBandRangeListener listener) {
		sOnBluetoothDeviceFmSenderBandRangeListener = listener;
	}
	
	/**
	 * 获取FM Sender 波段范围<br>
	 * ------------------------------<br>
	 * 3表示FM Sender<br>
	 * 2表示查询<br>
	 * 2表示波段范围<br>
	 * ------------------------------<br>
	 *
	 */
	public void getBandRange() {
		
		// Eight placeholders match the band-range feedback body: four bytes for the lower bound
		// and four for the upper.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(3, 2, 2, new int[8]));
	}
	/**
	 * 发送消息<br>
	 * ------------------------------<br>
	 * 3 表示FM Sender<br>
	 * 3 表示设置<br>
	 * 3 表示发送消息<br>
	 * 处理中消息类型:<br>
	 *  1 表示Internet Connection Failure<br>
	 *  2表示 Device Battery Low<br>
	 *  3表示Last Song<br>
	 *  4表示Album Changed Failure<br>
	 * ------------------------------<br>
	 * 
	 * @param msgType 消息类型 
	 */
	public void sendMessage(int msgType) {
		// Only 1 to 4 pass, so APP_CONNECTED (5), zero or negative values send nothing and log
		// nothing.
		if (msgType >= MessageType.INTERNET_CONNECTION_FAILURE && msgType <= MessageType.ALBUM_CHANGED_FAILURE) {
			 BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(3, 3, 3, msgType));
		}
	}
	/**
	 *  消息类型
	 */
	public static final class MessageType{
		/**
		 * sendMessage bounds its check with the first and fourth of these constants, so
		 * renumbering them changes which types are sent.
		 */
		public static final int INTERNET_CONNECTION_FAILURE = 1;
		public static final int DEVICE_BATTERY_LOW = 2;
		public static final int LAST_SONG = 3;
		public static final int ALBUM_CHANGED_FAILURE = 4;
		public static final int APP_CONNECTED = 5;
	}
	/**
	 * 上下曲状态
	 */
	public static class AlbumStatus {
		/**
		 * parse maps wire bytes 1 and 2 to these constants, so their values match the bytes on the
		 * wire.
		 */
		public final static int PREVIOUS = 1;
		public final static int NEXT = 2;
	}
	/**
	 * 反馈APP上下曲状态<br>
	 * ------------------------------<br>
	 * 4表示app消息处理<br>
	 * 2表示上下曲状态<br>
	 * 1表示previous;2表示next<br>
	 * ------------------------------<br>
	 */
	public interface OnBluetoothDeviceFmSenderAlbumStatusChangedListener {
		/**
		 * parse only passes AlbumStatus.PREVIOUS or AlbumStatus.NEXT here; any other byte is
		 * logged and dropped.
		 */
		void onBluetoothDeviceFmSenderAlbumStatusChanged(int status);
	}
	public void setOnBluetoothDeviceFmSenderAlbumStatusChangedListener(OnBluetoothDeviceFmSenderAlbumStatusChangedListener listener) {
		sOnBluetoothDeviceFmSenderAlbumStatusChangedListener = listener;
	}
	/**
	 * 反馈APP PLAY唤醒<br>
	 * ------------------------------<br>
	 * 4表示app消息处理<br>
	 * 3表示PLAY唤醒<br>
	 * 1表示唤醒<br>
	 * ------------------------------<br>
	 */
	public interface OnBluetoothDeviceFmSenderWakeUpListener {
		/**
		 * Fires only when the 0x04/0x03 message carries 0x01.
		 */
		void onBluetoothDeviceFmSenderWakeUp();
	}
	public void setOnBluetoothDeviceFmSenderWakeUpListener (OnBluetoothDeviceFmSenderWakeUpListener listener) {
		sOnBluetoothDeviceFmSenderWakeUpListener = listener;
	}
	
	/**
	 * 开启播放键状态反馈<br>
	 * ------------------------------<br>
	 * 3表示FM Sender<br>
	 * 3表示设置<br>
	 * 5表示播放键消息<br>
	 * 1表示开启<br>
	 * ------------------------------<br>
	 */
	public void turnOnPlayKeySending() {
		
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(3, 3, 5, 1));
	}
	/**
	 * 关闭播放键状态反馈<br>
	 * ------------------------------<br>
	 * 3表示FM Sender<br>
	 * 3表示设置<br>
	 * 5表示播放键消息<br>
	 * 2表示关闭<br>
	 * ------------------------------<br>
	 */
	public void turnOffPlayKeySending() {
		
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(3, 3, 5, 2));
	}
	/**
	 * 播放键状态反馈状态查询<br>
	 * ------------------------------<br>
	 * 3表示FM Sender<br>
	 * 2表示获取状态<br>
	 * 5表示播放键消息<br>
	 * ------------------------------<br>
	 */
	public void getPlayKeySendingStatus() {
		
		// One placeholder matches the single state byte in the three-byte play-key feedback.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(3, 2, 5, new int[1]));
	}
	
	/**
	 * 播放键状态反馈<br>
	 * ------------------------------<br>
	 * 5表示播放键消息<br>
	 * 1表示开启;2表示关闭<br>
	 * ------------------------------<br>
	 */
	public void setOnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener(OnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener listener) {
		sOnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener = listener;
	}
	
	public interface OnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener {
		/**
		 * isOn is true for state byte 0x01 and false for 0x02; both the 0x02/0x05 and the
		 * 0x04/0x05 messages land here.
		 */
		void OnBluetoothDeviceFmSenderPlayKeySendingStatus(boolean isOn);
	}
	/**
	 * 开启FM Sender 语音包播放状态反馈<br>
	 * ------------------------------<br>
	 * 3表示FM Sender<br>
	 * 3表示设置<br>
	 * 4表示语音包播放<br>
	 * 1表示开启<br>
	 * ------------------------------<br>
	 */
	public void turnOnVoicePrompt() {
		
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(3, 3, 4, 1));
	}
	/**
	 * 关闭FM Sender 语音包播放状态反馈<br>
	 * ------------------------------<br>
	 * 3表示FM Sender<br>
	 * 3表示设置<br>
	 * 4表示语音包播放<br>
	 * 2表示关闭<br>
	 * ------------------------------<br>
	 */
	public void turnOffVoicePrompt() {
		
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(3, 3, 4, 2));
	}
	
	/**
	 * FM Sender 语音包播放状态查询<br>
	 * ------------------------------<br>
	 * 3表示FM Sender<br>
	 * 2表示状态查询<br>
	 * 4表示语音包播放<br>
	 * ------------------------------<br>
	 */
	public void getVoicePromptStatus() {
		
		// One placeholder, matching the single state byte of the three-byte voice-prompt feedback.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(3, 2, 4, new int[1]));
	}
	
	public interface OnBluetoothDeviceFmSenderVoicePromptStatusChangedListener {
		void OnBluetoothDeviceFmSenderVoicePromptStatusChanged(boolean isOn);
	}
	public void setOnBluetoothDeviceFmSenderVoicePromptStatusListener(OnBluetoothDeviceFmSenderVoicePromptStatusChangedListener  listener) {
		sOnBluetoothDeviceFmSenderVoicePromptStatusChangedListener = listener;
	}
	
	/**
	 * parse reads msg[0] and msg[1] before any length check. A null array throws
	 * NullPointerException, and an array shorter than two bytes throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setCommand(byte[] msg) {
		
		parse(msg);
	}
	private void parse(byte[] msg) {
		
		// Any first byte other than 0x02 or 0x04 is ignored without logging.
		switch (msg[0]) {
		case (byte)0x02:
			switch (msg[1]) {
			case 2:// 反馈FM Sender 波段范围
				// Exact length 10 is two header bytes plus two four-byte bounds, e.g. {0x02, 0x02,
				// l0, l1, l2, l3, u0, u1, u2, u3}. The length is checked before the listener, so a
				// wrong length is logged even when no listener is set.
				if (msg.length == 10) {
					if (sOnBluetoothDeviceFmSenderBandRangeListener != null) {
						int lower =  BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[] {msg[2], msg[3], msg[4], msg[5]});
						int upper =  BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[] {msg[6], msg[7], msg[8], msg[9]});
						sOnBluetoothDeviceFmSenderBandRangeListener.onBluetoothDeviceFmSenderBandRange(lower, upper);
					}
				}else {
					LogManager.d("command", "无效的反馈状态命令");
				}
				break;
			case 3:// 反馈当前FM Sender状态
				if (msg.length == 7) {
					if (sOnBluetoothDeviceFmSenderStatusChangedListener != null) {
						// The frequency is decoded from bytes 3 to 6 before the state byte is
						// checked. Seven bytes are two header bytes, one state byte and four
						// frequency bytes.
						int frequency = BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[] {msg[3], msg[4], msg[5], msg[6]});
						if (msg[2] == 0x01) {
							sOnBluetoothDeviceFmSenderStatusChangedListener.onBluetoothDeviceFmSenderStatusChanged(true, frequency);
						}else if (msg[2] == 0x02) {
							sOnBluetoothDeviceFmSenderStatusChangedListener.onBluetoothDeviceFmSenderStatusChanged(false, frequency);
						}else {
							LogManager.d("command", "无效的反馈状态命令");
						}
					}
				}else {
					LogManager.d("command", "无效的反馈状态命令");
				}
				break;
			case 4: // FM Sender 语音包播放反馈状态
				// Unlike the band-range and status cases, a wrong length here is dropped without a
				// log entry.
				if (msg.length == 3) {
					if (sOnBluetoothDeviceFmSenderVoicePromptStatusChangedListener != null) {
						if (msg[2] == 0x01) {
							sOnBluetoothDeviceFmSenderVoicePromptStatusChangedListener.OnBluetoothDeviceFmSenderVoicePromptStatusChanged(true);
						}else if (msg[2] == 0x02) {
							sOnBluetoothDeviceFmSenderVoicePromptStatusChangedListener.OnBluetoothDeviceFmSenderVoicePromptStatusChanged(false);
						}else {
							LogManager.debug("命令无效!");
						}
					}
				}
				break;
			case 5: //FM Sender 播放键状态反馈
				// A wrong length is dropped silently here, and state bytes other than 0x01 or 0x02
				// are only logged.
				if (msg.length == 3) {
					if (sOnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener != null) {
						if (msg[2] == 0x01) {
							sOnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener.OnBluetoothDeviceFmSenderPlayKeySendingStatus(true);
						}else if (msg[2] == 0x02) {
							sOnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener.OnBluetoothDeviceFmSenderPlayKeySendingStatus(false);
						}else {
							LogManager.debug("命令无效!");
						}
					}
				}
				break;
			}
			// Without this break, a 0x02 message would fall into the 0x04 branch and be dispatched
			// a second time on its second byte.
			break;
		case (byte)0x04:
			switch (msg[1]) {
			// Decoded exactly like 0x02/0x03 and sent to the same listener, so the callback cannot
			// tell which group the status came from.
			case 1: // APP FM当前状态
				if (msg.length == 7) {
					if (sOnBluetoothDeviceFmSenderStatusChangedListener != null) {
						int frequency = BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[] {msg[3], msg[4], msg[5], msg[6]});
						if (msg[2] == 0x01) {
							sOnBluetoothDeviceFmSenderStatusChangedListener.onBluetoothDeviceFmSenderStatusChanged(true, frequency);
						}else if (msg[2] == 0x02) {
							sOnBluetoothDeviceFmSenderStatusChangedListener.onBluetoothDeviceFmSenderStatusChanged(false, frequency);
						}else {
							LogManager.d("command", "无效的反馈状态命令");
						}
						
					}
				}else {
					LogManager.d("command", "无效的反馈状态命令");
				}
				break;
			case 2: // APP 上下曲状态
				if (msg.length == 3) {
					if (sOnBluetoothDeviceFmSenderAlbumStatusChangedListener != null) {
						// Byte 1 becomes PREVIOUS and byte 2 becomes NEXT; any other value is
						// logged and no callback runs.
						if (msg[2] == 1) {
							sOnBluetoothDeviceFmSenderAlbumStatusChangedListener.onBluetoothDeviceFmSenderAlbumStatusChanged(AlbumStatus.PREVIOUS);
						}else if (msg[2] == 2) {
							sOnBluetoothDeviceFmSenderAlbumStatusChangedListener.onBluetoothDeviceFmSenderAlbumStatusChanged(AlbumStatus.NEXT);
						}else {
							LogManager.d("command", "无效的反馈状态命令");
						}
					}
				}else {
					LogManager.d("command", "无效的反馈状态命令");
				}
				break;
			case 3: // APP PLAY唤醒
				if (msg.length == 3) {
					if (sOnBluetoothDeviceFmSenderWakeUpListener != null) {
						// Only 0x01 counts as a wake-up, and any other third byte is logged.
						if (msg[2] == 0x01) {
							sOnBluetoothDeviceFmSenderWakeUpListener.onBluetoothDeviceFmSenderWakeUp();
						}else {
							LogManager.d("command", "无效的反馈状态命令");
						}
					}
				}else {
					LogManager.d("command", "无效的反馈状态命令");
				}
				break;
			case 4:// APP 语音包播放状态
				// As in the 0x02 group, a length other than 3 is dropped without logging.
				if (msg.length == 3) {
					if (sOnBluetoothDeviceFmSenderVoicePromptStatusChangedListener != null) {
						if (msg[2] == 0x01) {
							sOnBluetoothDeviceFmSenderVoicePromptStatusChangedListener.OnBluetoothDeviceFmSenderVoicePromptStatusChanged(true);
						}else if (msg[2] == 0x02) {
							sOnBluetoothDeviceFmSenderVoicePromptStatusChangedListener.OnBluetoothDeviceFmSenderVoicePromptStatusChanged(false);
						}else {
							LogManager.debug("命令无效!");
						}
					}
				}
				break;
			case 5: // APP 播放键状态反馈
				// Same handling as the 0x02/0x05 case, with the same listener and the same silent
				// drop on a wrong length.
				if (msg.length == 3) {
					if (sOnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener != null) {
						if (msg[2] == 0x01) {
							sOnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener.OnBluetoothDeviceFmSenderPlayKeySendingStatus(true);
						}else if (msg[2] == 0x02) {
							sOnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener.OnBluetoothDeviceFmSenderPlayKeySendingStatus(false);
						}else {
							LogManager.debug("命令无效!");
						}
					}
				}
			
				break;

			}
			// A second byte that matches no case in either group falls out of the inner switch
			// with no callback and no log.
			break;
		}
	}
}
