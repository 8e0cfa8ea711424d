/*
 * Builds outgoing command frames for a Bluetooth-connected player and decodes the data frames and
 * status replies it sends back. Each builder creates a BTCBW with a random tag, fills its command
 * block (OP, Mode_num, Mode_command, Mode_value) and any data payload, then serializes it with
 * getBtcBWFrame. Replies are paired with their command by that tag through the BTCSW helpers.
 * Incoming data frames are decoded by checking frame length, OP and Mode_num, then looking for
 * four-letter ASCII markers at fixed offsets and copying the values that follow into a
 * DevicePlayInfo. State kept between calls includes the directory package flag and no-flush value,
 * the file-name charset, the parsed play-mode list and the last reported total, start and current
 * times.
 */
package com.jieli.bluetoothcontrol;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class BTCFrameAdapter {
	private static boolean DBG = false;
	private static final int BTC_CMD_READ_DIR = 4;
	private static final int BTC_CMD_READ_DATA = 2;// 读文件
	private static final int BTC_CMD_WRITE_DATA = 3;// 下载,写文件
	private static final int BTC_CMD_CONTROL = 1;// 控制命令
	private static final int BTC_CMD_SEND_FM_INFO = 5;

	private static final int BTC_CMD_SEND_MUSIC_FILE_INFO = 7;

	private static final int BTC_CMD_SEND_ID3V2_APIC_INFO = 8;

	/**
	 * Compared against OP only after unsignedByteToInt, because 0x84 lies above the signed byte
	 * range and a direct byte comparison could not match it.
	 */
	private static final int BTC_CMD_SEND_MODE_INFO = 0x84;

	private static final int BTC_CMD_GET_RTC_TIME = 8;
	private static final int BTC_CMD_SET_RTC_TIME = 9;

	private static final int BTC_CMD_GET_RTC_ALARM = 10;

	private static final int BTC_CMD_SET_RTC_ALARM = 11;

	private static final int BTC_CMD_SET_SDK_VERSION = 12;

	private static final int BTC_USB_DIR_ADDRESS = 0x00555342;
	private static final int BTC_SD_DIR_ADDRESS = 0x00005344;
	private static final int mStoreAddress = 0x5344;

	/**
	 * Command block of the most recent control or light frame. It is assigned only by those
	 * builders, so getBTCBWTagFromBuf needs one of them to have run first.
	 */
	private BTCBW mBTCBW;
	private Context mContext;
	/**
	 * Source of the 32-bit tag put in each outgoing command. Replies are matched to a command by
	 * comparing this tag in isRightBTCSWFrame, getBTCSWFrameStatus and
	 * getDeviceModeStatusFromBTCSWFrame.
	 */
	private Random mRandom = new Random();

	/**
	 * Package flag (bytes 0-1) of the last directory listing that held items. A listing whose
	 * count is zero or equals the LMOD marker leaves it unchanged.
	 */
	private short mCurrentPackageFlag = 0;
	/**
	 * Set by each getFilePathItemListFromBuf call that passes its length check: either the item
	 * count from bytes 6-9, or 0x0000FFFF when that count is zero.
	 */
	private int noNeedFlushState = 0;
	private short mCurrentCRC = 0;

	/**
	 * Charset name chosen from the top four bits of a mode word (0 gives UTF-16LE, 1 GB2312, 2
	 * GBK). Other codes keep the previous choice, so the value carries over from one frame to the
	 * next.
	 */
	private String CharType = "";

	/**
	 * Mode list from the last mode-info frame that yielded names; getPlayModeName searches it.
	 */
	private List<PlayModeInfo> mPlayModeInfoList;

	private static final String TAG = "BTCFrameAdapter";

	/**
	 * Last total, start and current play times seen in any frame, -1 until reported. The mode-info
	 * path copies them into its result, so a frame without a time field still reports the last
	 * known values.
	 */
	private int myTotalTime = -1;
	private int myStartTime = -1;
	private int myCurrentTime = -1;

	public BTCFrameAdapter(Context context) {
		super();
		mContext = context;
	}

	/**
	 * Linear search that returns the name of the first entry whose mMode equals mode. It returns
	 * an empty string when no mode list has been parsed yet or no entry matches.
	 */
	public String getPlayModeName(int mode) {
		if (mPlayModeInfoList != null) {
			for (int i = 0; i < mPlayModeInfoList.size(); i++) {
				PlayModeInfo playModeInfo = mPlayModeInfoList.get(i);
				if (playModeInfo.mMode == mode) {
					return playModeInfo.mModeName;
				}
			}
		}

		return "";
	}

	/**
	 * Builds a directory read as a control command (OP 1, Mode_num 1, Mode_command 0xfe) whose
	 * payload is the PATH block from getPathDATAS. Mode_value starts with pathItemNum as two
	 * big-endian bytes, so 0x0102 gives 0x01 then 0x02. Up to 13 caller bytes follow at indices
	 * 2-14, and longer input is cut.
	 */
	public byte[] getReadDirCmdFrame(byte[] path, int pathItemNum,
			boolean isUSBMode, byte[] Mode_value, int dir) {
		BTCBW cbw = new BTCBW();

		cbw.BTCBW_tag = mRandom.nextInt();
		// The declared transfer length comes from a separate getPathDATAS call, so it matches the
		// payload built below only while both calls receive the same arguments.
		cbw.BTCBW_DataTransferLength = BTCFrameAdapter.this.getPathDATAS(
				path, isUSBMode, dir).length;
		cbw.BTCBW_CB.OP = BTC_CMD_CONTROL;
		cbw.BTCBW_CB.Mode_num = 1;
		cbw.BTCBW_CB.Mode_command = (byte) 0xfe;
		cbw.BTCBW_CB.Mode_value[0] = (byte) (pathItemNum >> 8);
		cbw.BTCBW_CB.Mode_value[1] = (byte) pathItemNum;
		if (Mode_value != null) {
			System.arraycopy(Mode_value, 0, cbw.BTCBW_CB.Mode_value, 2,
					Mode_value.length <= 13 ? Mode_value.length : 13);
		}

		cbw.data = this.getPathDATAS(path, isUSBMode, dir);

		byte[] frame = cbw.getBtcBWFrame();

		return frame;
	}

	/**
	 * Wraps a path in nested blocks. content is [0 for USB, 1 otherwise][0][path length, 2
	 * bytes][dir, 4 bytes][path]. temp is "PATH", 4 bytes of content length, then content. The
	 * result is a 2-byte head built from 0xFF 0xFF, a 2-byte CRC16_Check of temp, 2 bytes of temp
	 * length, then temp. A 10-byte path gives content of 18 bytes, temp of 26 and a result of 32.
	 */
	public byte[] getPathDATAS(byte[] path, boolean isUSBMode, int dir) {
		byte[] datas = new byte[path.length + 8 + 8 + 6];

		byte[] temp = new byte[path.length + 8 + 8];

		byte[] content = new byte[path.length + 8];
		content[0] = (byte) (isUSBMode ? 0x00 : 0x01);
		content[1] = 0;
		System.arraycopy(
				DataTypeChangeHelper.little_intToByte(path.length, 2), 0,
				content, 2, 2);
		System.arraycopy(DataTypeChangeHelper.little_intToByte(dir, 4), 0,
				content, 4, 4);
		System.arraycopy(path, 0, content, 8, path.length);

		// temp reserves four bytes for this tag, so the length field written at offset 4 assumes
		// StringToByte returns exactly four bytes here.
		byte[] PATH = DataTypeChangeHelper.StringToByte("PATH");
		System.arraycopy(PATH, 0, temp, 0, PATH.length);

		byte[] temp1 = DataTypeChangeHelper.little_intToByte(
				DataTypeChangeHelper.byteArrayToInt(DataTypeChangeHelper
						.int2byte(content.length)), 4);

		System.arraycopy(temp1, 0, temp, 4, temp1.length);
		System.arraycopy(content, 0, temp, 8, content.length);

		byte[] HEAD = DataTypeChangeHelper.little_intToByte(
				DataTypeChangeHelper.toInt(new byte[] { (byte) 0xFF,
						(byte) 0xFF }), 2);
		System.arraycopy(HEAD, 0, datas, 0, HEAD.length);

		// The CRC covers only temp (tag, length and content), not the head or the length field
		// written after it.
		int temp3 = DataTypeChangeHelper.CRC16_Check(temp, 2);
		byte[] CRC = DataTypeChangeHelper.little_intToByte(
				DataTypeChangeHelper.toInt(DataTypeChangeHelper
						.intToByte(temp3)), 2);
		System.arraycopy(CRC, 0, datas, 2, CRC.length);

		byte[] temp2 = DataTypeChangeHelper.little_intToByte(temp.length, 2);
		System.arraycopy(temp2, 0, datas, 4, temp2.length);
		System.arraycopy(temp, 0, datas, 6, temp.length);
		return datas;
	}

	/**
	 * Returns the frame's tag, bytes 4-7 read big-endian, only when the buffer is longer than 15
	 * bytes and bytes 0-3 equal BTCBW_signature. Otherwise it returns -1, which cannot be told
	 * apart from a genuine tag of -1.
	 */
	public int getBTCFrameTag(byte[] buf) {
		int tag = -1;
		if (buf.length > 15) {
			int b0 = buf[0];
			int b1 = buf[1];
			int b2 = buf[2];
			int b3 = buf[3];
			// Bytes 1-3 are masked so that sign extension of negative bytes cannot spill into
			// higher bits. Byte 0 needs no mask because the shift by 24 pushes its extension out.
			tag = b0 << 24 | b1 << 16 & 0x00FF0000 | b2 << 8 & 0x0000FF00 | b3
					& 0x000000FF;
			// frame magic "JLBT"
			if (tag == BTCBW.BTCBW_signature) {
				b0 = buf[4];
				b1 = buf[5];
				b2 = buf[6];
				b3 = buf[7];
				tag = b0 << 24 | b1 << 16 & 0x00FF0000 | b2 << 8 & 0x0000FF00
						| b3 & 0x000000FF;
			} else {
				tag = -1;
			}
		}
		return tag;
	}

	/**
	 * directive is read as [Mode_num][Mode_command][Mode_value...]. One byte sets only Mode_num,
	 * two bytes add Mode_command, and longer arrays copy at most 13 value bytes: 5 bytes copy 3
	 * and 20 bytes copy 13. An empty array falls into the last branch and throws on directive[0].
	 * The new block is kept in mBTCBW.
	 */
	public byte[] getControlCmdFrame(short controlCmd, byte[] directive) {
		byte[] frame = null;

		mBTCBW = new BTCBW();
		mBTCBW.BTCBW_tag = mRandom.nextInt();

		// controlCmd is narrowed to a byte, so only its low 8 bits reach the frame.
		mBTCBW.BTCBW_CB.OP = (byte) controlCmd;

		if (directive != null) {
			if (directive.length == 1) {
				mBTCBW.BTCBW_CB.Mode_num = directive[0];
			} else if (directive.length == 2) {
				mBTCBW.BTCBW_CB.Mode_num = directive[0];
				mBTCBW.BTCBW_CB.Mode_command = directive[1];
			} else {
				mBTCBW.BTCBW_CB.Mode_num = directive[0];
				mBTCBW.BTCBW_CB.Mode_command = directive[1];

				System.arraycopy(directive, 2, mBTCBW.BTCBW_CB.Mode_value, 0,
						directive.length <= 15 ? directive.length - 2 : 13);
			}
		}

		// No payload is attached to a plain control frame.
		mBTCBW.data = null;

		frame = mBTCBW.getBtcBWFrame();

		return frame;
	}

	/**
	 * Variant that sets Mode_num and up to 13 Mode_value bytes from index 0, leaving Mode_command
	 * at the BTCBW default. mode is truncated to its low byte.
	 */
	public byte[] getControlCmdFrame(short controlCmd, short mode, byte[] value) {
		byte[] frame = null;

		mBTCBW = new BTCBW();
		mBTCBW.BTCBW_tag = mRandom.nextInt();

		mBTCBW.BTCBW_CB.OP = (byte) controlCmd;
		mBTCBW.BTCBW_CB.Mode_num = (byte) mode;

		if (value != null) {
			System.arraycopy(value, 0, mBTCBW.BTCBW_CB.Mode_value, 0,
					value.length <= 13 ? value.length : 13);
		}

		mBTCBW.data = null;

		frame = mBTCBW.getBtcBWFrame();

		return frame;
	}

	/**
	 * Same as the previous variant, but it also sets Mode_command from the low byte of command.
	 */
	public byte[] getControlCmdFrame(short controlCmd, short mode, short command, byte[] value) {
		byte[] frame = null;

		mBTCBW = new BTCBW();
		mBTCBW.BTCBW_tag = mRandom.nextInt();

		mBTCBW.BTCBW_CB.OP = (byte) controlCmd;
		mBTCBW.BTCBW_CB.Mode_num = (byte) mode;

		mBTCBW.BTCBW_CB.Mode_command = (byte) command;

		if (value != null) {
			System.arraycopy(value, 0, mBTCBW.BTCBW_CB.Mode_value, 0,
					value.length <= 13 ? value.length : 13);
		}

		mBTCBW.data = null;

		frame = mBTCBW.getBtcBWFrame();

		return frame;
	}

	/**
	 * Control frame that also carries lightData as its payload. The declared transfer length is
	 * read from lightData.length, so lightData must be non-null.
	 */
	public byte[] getLightControlCmdFrame(short controlCmd, short mode,
			short command, byte[] value, byte[] lightData) {
		byte[] frame = null;

		mBTCBW = new BTCBW();
		mBTCBW.BTCBW_tag = mRandom.nextInt();

		mBTCBW.BTCBW_DataTransferLength = lightData.length;

		mBTCBW.BTCBW_CB.OP = (byte) controlCmd;
		mBTCBW.BTCBW_CB.Mode_num = (byte) mode;

		mBTCBW.BTCBW_CB.Mode_command = (byte) command;

		if (value != null) {
			System.arraycopy(value, 0, mBTCBW.BTCBW_CB.Mode_value, 0,
					value.length <= 13 ? value.length : 13);
		}

		mBTCBW.data = lightData;

		frame = mBTCBW.getBtcBWFrame();

		return frame;
	}

	/**
	 * Checks that a reply names the expected entry. The name runs from byte 12 up to the first CR
	 * LF found at or after it, decoded as UTF-16LE when byte 7 is 0 and as US-ASCII otherwise. It
	 * matches when it equals string1 ignoring case, or when string1 contains a slash and ends with
	 * "/" plus the name (case-sensitive). For example, "/music/a.mp3" against a decoded "a.mp3"
	 * passes.
	 */
	boolean isReceiveBufCurrect(String string1, byte[] buf1) {
		if (string1 == null || buf1 == null || buf1.length < 14) {
			return false;
		}

		int pahtLen = 0;
		String xxstr = "";
		byte charState = buf1[7];
		// The bound stops one short of the end so that buf1[i + 1] stays in range. With no CR LF
		// the decoded name stays empty.
		for (int i = 12; i < buf1.length - 1; i++) {
			if (buf1[i] == 0x0D && buf1[i + 1] == 0x0A) {
				pahtLen = i - 12;

				try {
					xxstr = new String(buf1, 12, pahtLen,
							charState == 0 ? "UTF-16LE" : "US-ASCII");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				break;
			}
		}

		if (!xxstr.equalsIgnoreCase(string1)) {
			if (string1.lastIndexOf('/') == -1) {
				return false;
			}
			if (!string1.endsWith("/" + xxstr)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Compares fileItem with the bytes from index 6 up to the first CR LF found at or after index
	 * 12, using FilePathItem.isFileItemEqual. A CR LF at 20 compares bytes 6-19, which is 14
	 * bytes. Returns false when there is no CR LF or the inputs are shorter than 10 and 17 bytes.
	 */
	boolean isReceiveBufCurrect(byte[] fileItem, byte[] buf1) {
		if (fileItem == null || fileItem.length < 10 || buf1 == null || buf1.length < 17) {
			return false;
		}

		int pahtLen = 0;
		for (int i = 12; i < buf1.length - 1; i++) {
			if (buf1[i] == 0x0D && buf1[i + 1] == 0x0A) {
				pahtLen = i - 6;
				byte[] temp = new byte[pahtLen];
				System.arraycopy(buf1, 6, temp, 0, temp.length);
				return FilePathItem.isFileItemEqual(fileItem, temp);
			}
		}

		return false;
	}

	/**
	 * Turns a string of hex digit pairs into bytes. An odd trailing digit is dropped by len / 2,
	 * and a non-hex pair makes Integer.parseInt throw NumberFormatException.
	 */
	private static byte[] hexStringToByteArray(String s) {
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < data.length; i++) {
			int index = i * 2;
			data[i] = (byte) Integer.parseInt(s.substring(index, index + 2), 16);
		}
		return data;
	}

	/**
	 * Parses a directory listing. Bytes 0-1 are the package flag, bytes 6-9 a big-endian item
	 * count, and items from byte 10 onward are separated by CR LF. Returns null for buffers of 10
	 * bytes or fewer, and an empty list when the count is zero or equals the LMOD marker.
	 */
	public List<FilePathItem> getFilePathItemListFromBuf(byte[] buf1)
			throws UnsupportedEncodingException {
		List<FilePathItem> filePathItemList = new ArrayList<FilePathItem>();
		if (buf1 == null || buf1.length <= 10) {
			return null;
		}

		short Package_Flag = (short) ((buf1[0] << 8) | (buf1[1] & 0x00FF));

		int total_item = buf1[6] << 24 | buf1[7] << 16 & 0x00FF0000
				| buf1[8] << 8 & 0x0000FF00 | buf1[9] & 0x000000FF;// 目录个数

		Log.e(TAG, "total_item:" + total_item);

		// noFlush is built from the same bytes as total_item and so holds the same value unless
		// the count is zero.
		int noFlush = buf1[6] << 24 | buf1[7] << 16 & 0x00FF0000;
		noFlush = noFlush | buf1[8] << 8 & 0x0000FF00 | buf1[9] & 0x000000FF;

		if (total_item != 0) {
			byte[] temp = null;
			if (total_item != 0x4c4d4f44) {// LMOD
				temp = new byte[buf1.length - 10];
				System.arraycopy(buf1, 10, temp, 0, temp.length);

				// Splitting on the text "0d 0a" assumes encodeHexStr writes lowercase pairs
				// separated by single spaces. The spaces are removed again before each piece is
				// turned back into bytes.
				String xxstr = Test.Hex.encodeHexStr(temp);

				String[] strings = xxstr.split("0d 0a");

				// Stops at the smaller of the declared count and the number of pieces. Pieces that
				// FilePathItem.create rejects as null are skipped but still counted, so the list
				// can be shorter than total_item.
				for (int i = 0; i < total_item; i++) {

					if (i >= strings.length)
						break;

					FilePathItem item = FilePathItem
							.create(hexStringToByteArray(strings[i]
									.replace(" ", "").toString()));

					if (item != null) {
						filePathItemList.add(item);
					}

				}

				mCurrentPackageFlag = Package_Flag;
			}

		} else {
			// An empty listing is reported through getReceiveNoNeedFlushstate as 0x0000FFFF rather
			// than 0.
			noFlush = 0x0000FFFF;
		}

		noNeedFlushState = noFlush;

		return filePathItemList;
	}

	/**
	 * Returns the value stored by the last getFilePathItemListFromBuf call, or 0 before any call.
	 */
	public int getReceiveNoNeedFlushstate() {
		if (noNeedFlushState != 0) {
			return noNeedFlushState;
		}
		return 0;
	}

	/**
	 * Bytes 0-1 as a signed big-endian short. Returns -1 for buffers under 2 bytes, which is also
	 * what a flag of 0xFFFF reads as.
	 */
	public short getReceivePackageFlag(byte[] buf1) {
		short Package_Flag = -1;

		if (buf1 == null || buf1.length < 2) {
			return -1;
		}

		Package_Flag = (short) ((buf1[0] << 8) | (buf1[1] & 0x00FF));

		return Package_Flag;
	}

	/**
	 * Bytes 4-5 as an unsigned big-endian length in 0-65535, so 0x01 0x2C gives 300. Returns -1
	 * when fewer than 6 bytes are present.
	 */
	public int getReceiveDataPackageLength(byte[] buf) {
		int mLenEnd = -1;

		if (buf == null || buf.length < 6) {
			return -1;
		}

		byte[] mLen = new byte[2];

		System.arraycopy(buf, 4, mLen, 0, mLen.length);

		ByteBuffer bb = ByteBuffer.wrap(mLen, 0, mLen.length);

		bb.order(ByteOrder.BIG_ENDIAN);

		mLenEnd = bb.getShort() & 0xFFFF;

		return mLenEnd;
	}

	/**
	 * Bytes 2-3 as a signed big-endian short. Returns -1 for buffers under 4 bytes, and a CRC of
	 * 0xFFFF also reads as -1.
	 */
	public short getReceivePackageCRC(byte[] buf) {
		short CRC = -1;

		if (buf == null || buf.length < 4) {
			return -1;
		}

		CRC = (short) ((buf[2] << 8) | (buf[3] & 0x00FF));

		return CRC;
	}

	/**
	 * Status reply that echoes Tag with the given status; fields not set here keep their BTCSW
	 * defaults.
	 */
	public byte[] getReadDirCSWFrame(int Tag, byte BTCSW_status) {
		BTCSW cbw = new BTCSW();

		cbw.BTCSW_Tag = Tag;
		cbw.BTCSW_status = BTCSW_status;

		byte[] frame = cbw.getBtcSwFrame();

		return frame;
	}

	/**
	 * Same as above, but it also sets DATA_PACKAGE_FLAG, which getDevicePlayInfoFromBTCSW maps to
	 * cswState.
	 */
	public byte[] getReadDirCSWFrame(int Tag, byte BTCSW_status,
			int DATA_PACKAGE_FLAG) {
		BTCSW cbw = new BTCSW();

		cbw.BTCSW_Tag = Tag;
		cbw.BTCSW_status = BTCSW_status;
		cbw.DATA_PACKAGE_FLAG = DATA_PACKAGE_FLAG;

		byte[] frame = cbw.getBtcSwFrame();

		return frame;
	}

	/**
	 * Returns true only when buf parses as a BTCSW and its tag equals the tag of the command it
	 * answers.
	 */
	public boolean isRightBTCSWFrame(byte[] buf, int tag) {
		BTCSW cbw = BTCSW.createFromBuf(buf);

		if (cbw != null) {
			return cbw.BTCSW_Tag == tag;
		} else {
			return false;
		}
	}

	public boolean isBTCSWFrame(byte[] buf) {
		BTCSW cbw = BTCSW.createFromBuf(buf);

		if (cbw != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the status of a reply whose tag matches. It returns -1 for unparseable buffers or a
	 * different tag, which is the same value a status byte of 0xFF would give.
	 */
	public byte getBTCSWFrameStatus(byte[] buf, int tag) {
		BTCSW cbw = BTCSW.createFromBuf(buf);

		if (cbw != null) {
			if (cbw.BTCSW_Tag == tag) {
				return cbw.BTCSW_status;
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}

	/**
	 * Serializes a status block whose only set field is the residue. getDevicePlayInfoFromBTCSW
	 * reads byte 11 of this frame to tell a missing device apart from other status-1 replies.
	 */
	public byte[] getBTCSWFrameErrorState(int BTCSW_DataResidue) {
		BTCSW cbw = new BTCSW();

		cbw.BTCSW_DataResidue = BTCSW_DataResidue;

		return cbw.getBtcSwFrame();
	}

	/**
	 * Upper 16 bits of the residue of a matching reply, so a residue of 0x00030000 gives 3. The
	 * unsigned shift keeps the top bit from sign-extending before the short cast.
	 */
	public short getDeviceModeStatusFromBTCSWFrame(byte[] buf, int tag) {
		BTCSW cbw = BTCSW.createFromBuf(buf);

		if (cbw != null) {
			if (cbw.BTCSW_Tag == tag) {
				return (short) (cbw.BTCSW_DataResidue >>> 16);
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}

	public BTCSW getBTCSWStructFromBuf(byte[] buf) {
		BTCSW cbw = BTCSW.createFromBuf(buf);

		return cbw;
	}

	public BTCBW getBTCBWStructFromBuf(byte[] buf) {
		BTCBW cbw = BTCBW.createFromBuf(buf);

		return cbw;
	}

	/**
	 * Returns the tag of the last control or light frame built. mBTCBW is null until one is built,
	 * so calling this first throws NullPointerException.
	 */
	public int getBTCBWTagFromBuf() {
		BTCBW cbw = new BTCBW();
		cbw.BTCBW_tag = mBTCBW.BTCBW_tag;

		return cbw.BTCBW_tag;
	}

	public boolean isRightBTCBWFrameFromDevice(byte[] buf) {
		BTCBW cbw = BTCBW.createFromBuf(buf);

		return cbw != null;
	}

	/**
	 * Builds a station list from a BTCBW payload, but only when the declared length equals the
	 * payload size. Entries start at index 1 as 3-byte triples (station number, frequency high
	 * byte, frequency low byte), and data[31] must equal the number of triples read. A 32-byte
	 * payload gives 10 triples at indices 1-30, so data[31] must be 10; any mismatch returns null.
	 */
	public List<Map<String, Integer>> getRadioStationListFromBTCBWFrame(
			byte[] buf) {
		BTCBW cbw = BTCBW.createFromBuf(buf);

		if (cbw != null && cbw.data != null) {
			if (cbw.BTCBW_DataTransferLength == cbw.data.length) {
				List<Map<String, Integer>> listMaps = new ArrayList<Map<String, Integer>>();
				byte selectedStationIndex = cbw.data[31];
				byte index_ = 0;
				for (int i = 1; i < cbw.data.length - 2; i += 3) {
					byte item_num = cbw.data[i];
					byte item_adc_h = cbw.data[i + 1];
					byte item_adc_l = cbw.data[i + 2];

					// The frequency is an unsigned big-endian 16-bit value, so bytes 0x22 0x1E
					// give 8734.
					int item_adc = item_adc_h << 8 & 0x0000FF00 | item_adc_l
							& 0x000000FF;
					Map<String, Integer> map = new HashMap<String, Integer>();
					map.put("station_index", (int) item_num);
					map.put("station_frequency", item_adc);
					listMaps.add(map);
					// index_ is a byte, so counts above 127 wrap before they are compared with the
					// signed count byte.
					index_++;
				}

				if (selectedStationIndex != index_) {
					return null;
				}
				return listMaps;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Decodes a short status frame by skipping the first 6 bytes and reading the rest as marker
	 * fields. A 26-byte frame may carry "CURT" with the current time at buf 14-15 and "TOTT" with
	 * the total time at buf 24-25; both are also stored in the shared time fields. An "LMOD"
	 * marker yields the light data. Buffers under 10 bytes throw on the first copy.
	 */
	public DevicePlayInfo getDevicePlayInfoFromBTCBW(byte[] buf) {
		DevicePlayInfo info = new DevicePlayInfo();

		byte[] dataHead = new byte[buf.length - 6];
		System.arraycopy(buf, 6, dataHead, 0, dataHead.length);
		byte[] title = new byte[4];
		System.arraycopy(dataHead, 0, title, 0, title.length);

		Log.i(TAG, "-------------buf.length:" + buf.length);

		if (buf.length == 26) {
			dataHead = new byte[buf.length - 6];
			System.arraycopy(buf, 6, dataHead, 0, dataHead.length);
			byte[] timeTitle = new byte[4];
			System.arraycopy(dataHead, 0, timeTitle, 0, timeTitle.length);
			if (DataTypeChangeHelper.ByteToString(timeTitle).equals("CURT")) {
				int currentTime = dataHead[8] << 8 & 0x0000ff00
						| dataHead[9] & 0x000000ff;
				info.currentTime = currentTime;

				myCurrentTime = info.currentTime;

				Log.i(TAG, "-------------this.myCurrentTime:" + myCurrentTime);
			}

			timeTitle = new byte[4];
			System.arraycopy(dataHead, 10, timeTitle, 0, timeTitle.length);
			if (DataTypeChangeHelper.ByteToString(timeTitle).equals("TOTT")) {
				int totalTime = buf[24] << 8 & 0x0000ff00 | buf[25] & 0x000000ff;

				info.totalTime = totalTime;

				myTotalTime = info.totalTime;
			}
		}

		// The light data list starts with the mode read from dataHead 8-9. Parameter bytes sit 9
		// apart at dataHead 18, 27, 36 and 45. Mode 0 adds nothing more, mode 1 adds two values,
		// mode 2 adds four, mode 3 is handled below, and any other mode adds one.
		if (DataTypeChangeHelper.ByteToString(title).equals("LMOD")) {
			List<Integer> list = new ArrayList<Integer>();
			int mode = dataHead[8] << 8 & 0x0000ff00 | dataHead[9] & 0x000000ff;
			if (mode == 0) {
				list.add(mode);
			} else if (mode == 1) {
				list.add(mode);
				list.add(dataHead[18] & 0x000000ff);
				list.add(dataHead[27] & 0x000000ff);
			} else if (mode == 2) {
				list.add(mode);
				list.add(dataHead[18] & 0x000000ff);
				list.add(dataHead[27] & 0x000000ff);
				list.add(dataHead[36] & 0x000000ff);
				list.add(dataHead[45] & 0x000000ff);
			} else if (mode == 3) {
				// Mode 3 packs a flicker level into bits 7-6 of dataHead[18] (11 gives 1, 10 gives
				// 2, 01 gives 3, 00 gives 4) and a value into bits 0-3. For example, 0x9A gives
				// flicker level 2 and value 10; dataHead[27] follows in the list.
				list.add(mode);
				byte frequency_byte = (byte) (dataHead[18] & 0x000000FF);
				byte frequency_8bit_bit7 = (byte) ((frequency_byte & 0x80) >> 7);
				byte frequency_8bit_bit6 = (byte) ((frequency_byte & 0x40) >> 6);
				if ((frequency_8bit_bit7 == 1) && (frequency_8bit_bit6 == 1)) { // frequency bit7 to bit6 -> 11
					info.flickerLevel = 1;
				} else if ((frequency_8bit_bit7 == 1)
						&& (frequency_8bit_bit6 == 0)) {// frequency bit7 to bit6 -> 10
					info.flickerLevel = 2;
				} else if ((frequency_8bit_bit7 == 0)
						&& (frequency_8bit_bit6 == 1)) {// frequency bit7 to bit6 -> 01
					info.flickerLevel = 3;
				} else if ((frequency_8bit_bit7 == 0)
						&& (frequency_8bit_bit6 == 0)) {// frequency bit7 to bit6 -> 00
					info.flickerLevel = 4;
				}
				int bit0_to_bit3 = frequency_byte & 0x0000000F;
				list.add(bit0_to_bit3);
				list.add(dataHead[27] & 0x000000ff);
			} else {
				list.add(mode);
				list.add(dataHead[18] & 0x000000ff);
			}

			info.mLightData = list;
		}

		return info;
	}

	/**
	 * Decodes a BTCBW and its raw frame into a DevicePlayInfo. Fields are located by frame length,
	 * OP and Mode_num, then by four-letter markers. After a 37-byte prefix, each field is its
	 * marker, four more bytes, then its value, so markers at 0, 9 and 27 have values at 8, 17 and
	 * 35. Several branches return early, which skips the time copy, the play-mode list and the
	 * mMode assignment at the end.
	 */
	public DevicePlayInfo getDevicePlayInfoFromBTCBW(BTCBW cbw, byte[] buf) {
		Log.i(TAG, "------getDevicePlayInfoFromBTCBW");
		DevicePlayInfo info = new DevicePlayInfo();

		// Mode_value[0] is taken as the play status only for these Mode_num and Mode_command
		// pairs; all other pairs leave mStatus at its default.
		if ((cbw.BTCBW_CB.Mode_num == 0x00) && (cbw.BTCBW_CB.Mode_command == 0x02)) {
			info.mStatus = cbw.BTCBW_CB.Mode_value[0];
		} else if ((cbw.BTCBW_CB.Mode_num == 0x01) && (cbw.BTCBW_CB.Mode_command == 0x03)) {
			info.mStatus = cbw.BTCBW_CB.Mode_value[0];
		} else if ((cbw.BTCBW_CB.Mode_num == 0x02) && (cbw.BTCBW_CB.Mode_command == 0x03)) {
			info.mStatus = cbw.BTCBW_CB.Mode_value[0];
		} else if ((cbw.BTCBW_CB.Mode_num == 0x03) && (cbw.BTCBW_CB.Mode_command == 0x03)) {
			info.mStatus = cbw.BTCBW_CB.Mode_value[0];
		} else if ((cbw.BTCBW_CB.Mode_num == 0x02) && (cbw.BTCBW_CB.Mode_command == 0x02)) {
			info.mStatus = cbw.BTCBW_CB.Mode_value[0];
		} else if ((cbw.BTCBW_CB.Mode_num == 0x03) && (cbw.BTCBW_CB.Mode_command == 0x02)) {
			info.mStatus = cbw.BTCBW_CB.Mode_value[0];
		} else if ((cbw.BTCBW_CB.Mode_num == 0x04) && (cbw.BTCBW_CB.Mode_command == 0x02)) {
			info.mStatus = cbw.BTCBW_CB.Mode_value[0];
		} else if ((cbw.BTCBW_CB.Mode_num == 0x05) && (cbw.BTCBW_CB.Mode_command == 0x02)) {
			info.mStatus = cbw.BTCBW_CB.Mode_value[0];
		}

		Log.i(TAG, "----------------------buf.length:" + buf.length);

		// A 46-byte frame with OP 1 and Mode_num 1 may carry "PLCU" at 37-40, with the play mode
		// at 45.
		if ((buf.length == 46) && (cbw.BTCBW_CB.OP == 0x01)
				&& (cbw.BTCBW_CB.Mode_num == 0x01)) {
			byte PLCU[] = new byte[4];
			System.arraycopy(buf, 37, PLCU, 0, PLCU.length);
			if (DataTypeChangeHelper.ByteToString(PLCU).equals("PLCU")) {
				info.mCurPlayMode = buf[45];
			}
		}
		// Any 46-byte frame with "EQCU" at 37 returns at once with only the current EQ and status
		// set, skipping every later step including mMode.
		if (buf.length == 46) {
			byte EQCU[] = new byte[4];
			System.arraycopy(buf, 37, EQCU, 0, EQCU.length);
			if (DataTypeChangeHelper.ByteToString(EQCU).equals("EQCU")) {
				info.mCurrrentEQ = buf[45];

				Log.i(TAG, "接收到当前的EQ:" + buf[45]);
				return info;
			}
		}

		// 55-byte frames are read from the payload rather than the raw buffer: "MVOL" at data 6
		// with the maximum at 14, and "CVOL" at data 15 with the volume at 23. The marker test
		// uses contains rather than equals.
		if ((buf.length == 55) && (cbw.BTCBW_CB.OP == 0x01)
				&& (cbw.data != null)) {
			byte MVOL[] = new byte[4];
			System.arraycopy(cbw.data, 6, MVOL, 0, MVOL.length);
			if (DataTypeChangeHelper.ByteToString(MVOL).contains("MVOL")) {
				info.mVolumeMax = cbw.data[14];
			}
			MVOL = new byte[4];
			System.arraycopy(cbw.data, 15, MVOL, 0, MVOL.length);
			if (DataTypeChangeHelper.ByteToString(MVOL).contains("CVOL")) {
				info.mVolume = cbw.data[23];
			}
		}

		// 46-byte OP 1 frames may carry "CVOL" at payload offset 6 with the volume at 14. This
		// check runs after the PLCU check, so both can apply to the same frame.
		if ((buf.length == 46) && (cbw.BTCBW_CB.OP == 0x01)
				&& (cbw.data != null)) {

			byte CVOL[] = new byte[4];
			System.arraycopy(cbw.data, 6, CVOL, 0, CVOL.length);
			if (DataTypeChangeHelper.ByteToString(CVOL).contains("CVOL")) {

				info.mVolume = cbw.data[14];
			}
		}

		if ((cbw.BTCBW_CB.OP == 0x8a) && (cbw.BTCBW_CB.Mode_num == 1)) {
			info.pointerOffset = buf[2] << 24 & 0xff000000 | buf[3] << 16
					& 0x00ff0000 | buf[4] << 8 & 0x0000ff00 | buf[5]
					& 0x000000ff;
			info.fileLength = buf[6] << 24 & 0xff000000 | buf[7] << 16
					& 0x00ff0000 | buf[8] << 8 & 0x0000ff00 | buf[9]
					& 0x000000ff;
		}

		// Frames of 200 bytes or more with OP 1 and Mode_num 1 are read as a full status table in
		// testdata, which is buf after its first 37 bytes. Markers sit at MVOL 0, CVOL 9, EQVL 27
		// (six 10-byte bands from 35), EQCU 95, PLCU 113, CDEV 122, TOTT 151, SATT 161, CURT 171
		// and FILN 181, each with its value eight bytes after the marker. CLUS sits 12 bytes from
		// the end, with the cluster number in the last four bytes.
		if ((buf.length >= 200) && (cbw.data != null)
				&& (cbw.BTCBW_CB.OP == 0x01) && (cbw.BTCBW_CB.Mode_num == 0x01)) {
			byte testdata[] = new byte[buf.length - 31 - 6];
			System.arraycopy(buf, 37, testdata, 0, (buf.length - 31 - 6));
			byte[] IFO = new byte[4];
			System.arraycopy(testdata, testdata.length - 12, IFO, 0, 4);
			if (DataTypeChangeHelper.ByteToString(IFO).equals("CLUS")) {
				int temp = testdata[testdata.length - 4] << 24 & 0xff000000
						| testdata[testdata.length - 3] << 16 & 0x00ff0000
						| testdata[testdata.length - 2] << 8 & 0x0000ff00
						| testdata[testdata.length - 1] & 0x000000ff;
				info.clusNum = temp;
			}
			IFO = new byte[4];
			System.arraycopy(testdata, 0, IFO, 0, 4);

			byte testIFO[] = new byte[4];
			System.arraycopy(testdata, 9, testIFO, 0, 4);
			if (DataTypeChangeHelper.ByteToString(IFO).contains("MVOL")) {
				info.mVolumeMax = testdata[8];
			}
			if (DataTypeChangeHelper.ByteToString(testIFO).contains("CVOL")) {
				info.mVolume = testdata[17];
			}

			testIFO = new byte[4];
			System.arraycopy(testdata, 27, testIFO, 0, 4);

			if (DataTypeChangeHelper.ByteToString(testIFO).contains("EQVL")) {
				List<byte[]> testbyte = new ArrayList<byte[]>();
				byte testTT[] = new byte[10];
				System.arraycopy(testdata, 35, testTT, 0, 10);
				testbyte.add(testTT);
				testTT = new byte[10];
				System.arraycopy(testdata, 45, testTT, 0, 10);
				testbyte.add(testTT);
				testTT = new byte[10];
				System.arraycopy(testdata, 55, testTT, 0, 10);
				testbyte.add(testTT);
				testTT = new byte[10];
				System.arraycopy(testdata, 65, testTT, 0, 10);
				testbyte.add(testTT);
				testTT = new byte[10];
				System.arraycopy(testdata, 75, testTT, 0, 10);
				testbyte.add(testTT);
				testTT = new byte[10];
				System.arraycopy(testdata, 85, testTT, 0, 10);
				testbyte.add(testTT);

				info.mEQSeekBarValueList = testbyte;
			}

			testIFO = new byte[4];
			System.arraycopy(testdata, 95, testIFO, 0, 4);

			if (DataTypeChangeHelper.ByteToString(testIFO).contains("EQCU")) {
				info.mCurrrentEQ = testdata[103];
			}

			testIFO = new byte[4];
			System.arraycopy(testdata, 113, testIFO, 0, 4);

			if (DataTypeChangeHelper.ByteToString(testIFO).equals("PLCU")) {
				info.mCurPlayMode = testdata[121];
				Log.e(TAG, "info.mCurPlayMode:" + info.mCurPlayMode);
			}

			byte[] testIFO1 = new byte[4];
			System.arraycopy(testdata, 122, testIFO1, 0, 4);

			if (DataTypeChangeHelper.ByteToString(testIFO1).equals("CDEV")) {
				info.mCurPlayDevice = testdata[130];
				Log.e("musicdebug", "info.mCurPlayDevice:"
						+ info.mCurPlayDevice);
			}

			testIFO1 = new byte[4];
			System.arraycopy(testdata, 151, testIFO1, 0, 4);

			if (DataTypeChangeHelper.ByteToString(testIFO1).equals("TOTT")) {
				int totalTime = testdata[159] << 8 & 0x0000ff00
						| testdata[160] & 0x000000ff;
				info.totalTime = totalTime;
				myTotalTime = info.totalTime;
			}

			testIFO1 = new byte[4];
			// Markers near the end are copied only when enough bytes remain. Otherwise testIFO1
			// stays zero-filled, the equals test fails, and short tables skip the field.
			if (testdata.length - 161 > testIFO1.length) {
				System.arraycopy(testdata, 161, testIFO1, 0, testIFO1.length);
			}

			if (DataTypeChangeHelper.ByteToString(testIFO1).equals("SATT")) {
				int startTime = testdata[169] << 8 & 0x0000ff00
						| testdata[170] & 0x000000ff;
				info.startTime = startTime;
				myStartTime = info.startTime;
			}

			testIFO1 = new byte[4];
			if (testdata.length - 171 >= testIFO1.length) {
				System.arraycopy(testdata, 171, testIFO1, 0, testIFO1.length);
			}
			if (DataTypeChangeHelper.ByteToString(testIFO1).equals("CURT")) {
				int currentTime = testdata[179] << 8 & 0x0000ff00
						| testdata[180] & 0x000000ff;
				info.currentTime = currentTime;
				myCurrentTime = info.currentTime;
			}

			testIFO1 = new byte[4];
			if (testdata.length - 181 >= testIFO1.length) {
				System.arraycopy(testdata, 181, testIFO1, 0, 4);
			}

			// The name length is testdata[188] and the name starts at 189. A negative length (byte
			// 0x80 or above) or a length running past the end leaves fileName null. The charset
			// code is the top four bits of the 32-bit word at 185-188, whose low byte is that same
			// length byte; a value of 0x10 at 185 selects GB2312.
			if (testdata.length > 188
					&& DataTypeChangeHelper.ByteToString(testIFO1).equals("FILN")) {

				int len = testdata[188];
				byte fileName[] = null;
				if (len > 0 && len <= testdata.length - 189) {
					fileName = new byte[len];
					System.arraycopy(testdata, 189, fileName, 0, len);
				}
				int totalMode = testdata[185] << 24 & 0xff000000
						| testdata[186] << 16 & 0x00ff0000 | testdata[187] << 8
						& 0x0000ff00 | testdata[188] & 0x000000ff;

				// the top 4 bits select the file name charset
				int _i = totalMode >> 28;

				// The shift is arithmetic, so a word with bit 31 set gives a negative code that
				// falls to the default and keeps the earlier CharType.
				switch (_i) {
				case 0:
					CharType = "UTF-16LE";
					break;
				case 1:
					CharType = "GB2312";
					break;
				case 2:
					CharType = "GBK";
					break;
				default:
					break;
				}

				if (fileName != null && fileName.length > 0)
					info.mPlayingFileName = DataTypeChangeHelper.ByteToString(fileName, CharType);
			}
		}

		// Frames of at least 51 bytes, except those with Mode_command 48 or 49, carry the
		// mode-name list. dataHead is buf without its first 6 bytes, dataHead[8] is the mode
		// count, and the top four bits of dataHead 4-7 choose CharType.
		if (buf.length >= 51) {
			switch (cbw.BTCBW_CB.Mode_command) {
			case 48:
			case 49:
				break;

			default:
				Log.i(TAG, "---buf.length:" + buf.length);
				byte[] dataHead = new byte[buf.length - 6];
				System.arraycopy(buf, 6, dataHead, 0, buf.length - 6);
				byte[] title = new byte[4];
				System.arraycopy(dataHead, 0, title, 0, title.length);
				String QDPL = DataTypeChangeHelper.ByteToString(title);
				int QDEV = dataHead[6];
				int size = dataHead[7];
				int upiD = dataHead[8];

				Log.i(TAG, "---count:" + upiD);

				if (upiD == 2) {
					info.modeNum = (byte) upiD;
				}

				int totalMode = dataHead[4] << 24 & 0xff000000
						| dataHead[5] << 16 & 0x00ff0000 | dataHead[6] << 8
						& 0x0000ff00 | dataHead[7] & 0x000000ff;

				int _i = totalMode >> 28;

				switch (_i) {
				case 0:
					CharType = "UTF-16LE";
					break;
				case 1:
					CharType = "GB2312";
					break;
				case 2:
					CharType = "GBK";
					break;
				default:
					break;
				}

				List<String> listNames = new ArrayList<String>();
				try {
				// Mode names are chained. The first length is the big-endian short at dataHead
				// 15-16, with the name starting at 17. After each name come six bytes and then the
				// next length, so the next name starts nine bytes past the previous name's last
				// byte. With a 4-byte first name, index is 20, the second length is at 27-28 and
				// the second name starts at 29.
				switch (upiD) {
				case 1:
					// A 148-byte dataHead (a 154-byte frame) with one mode returns without parsing
					// any names.
					if (dataHead.length == 148) {
						return info;
					}
					int d1BufLen1 = dataHead[15] << 8 & 0x0000ff00
							| dataHead[16] & 0x000000ff;
					byte[] buf1 = new byte[d1BufLen1];
					System.arraycopy(dataHead, 17, buf1, 0, d1BufLen1);
					listNames.add(DataTypeChangeHelper.ByteToString(buf1));
					break;
				case 2:
					d1BufLen1 = dataHead[15] << 8 & 0x0000ff00 | dataHead[16]
							& 0x000000ff;
					buf1 = new byte[d1BufLen1];
					System.arraycopy(dataHead, 17, buf1, 0, d1BufLen1);
					listNames.add(DataTypeChangeHelper.ByteToString(buf1));
					int index = 16 + d1BufLen1;
					int d1BufLen2 = dataHead[index + 1 + 6] << 8 & 0x0000ff00
							| dataHead[index + 2 + 6] & 0x000000ff;
					buf1 = new byte[d1BufLen2];
					System.arraycopy(dataHead, index + 3 + 6, buf1, 0,
							d1BufLen2);
					listNames.add(DataTypeChangeHelper.ByteToString(buf1));
					break;
				case 3:
					int d1BufLen3 = dataHead[15] << 8 & 0x0000ff00
							| dataHead[16] & 0x000000ff;

					// Certain length values end parsing early here, as in the count-6 branch; the
					// info gathered so far is returned.
					if (d1BufLen3 == 0x65f6) {
						return info;
					}
					buf1 = new byte[d1BufLen3];
					System.arraycopy(dataHead, 17, buf1, 0, d1BufLen3);
					listNames.add(DataTypeChangeHelper.ByteToString(buf1));
					int _index = 16 + d1BufLen3;
					d1BufLen2 = dataHead[_index + 1 + 6] << 8 & 0x0000ff00
							| dataHead[_index + 2 + 6] & 0x000000ff;
					if (d1BufLen2 == 0x7a00 || d1BufLen2 == 0xd0a) {
						return info;
					}
					buf1 = new byte[d1BufLen2];
					System.arraycopy(dataHead, _index + 3 + 6, buf1, 0,
							d1BufLen2);
					listNames.add(DataTypeChangeHelper.ByteToString(buf1));
					int _index2 = _index + 8 + d1BufLen2;
					int d1BufLen3_3 = dataHead[_index2 + 1 + 6] << 8
							& 0x0000ff00 | dataHead[_index2 + 2 + 6]
							& 0x000000ff;
					buf1 = new byte[d1BufLen3_3];
					System.arraycopy(dataHead, _index2 + 3 + 6, buf1, 0,
							d1BufLen3_3);
					listNames.add(DataTypeChangeHelper.ByteToString(buf1));

					break;
				case 4:
					d1BufLen1 = dataHead[15] << 8 & 0x0000ff00 | dataHead[16]
							& 0x000000ff;
					buf1 = new byte[d1BufLen1];
					System.arraycopy(dataHead, 17, buf1, 0, d1BufLen1);
					listNames.add(DataTypeChangeHelper.ByteToString(buf1));
					index = 16 + d1BufLen1;
					d1BufLen2 = dataHead[index + 1 + 6] << 8 & 0x0000ff00
							| dataHead[index + 2 + 6] & 0x000000ff;
					buf1 = new byte[d1BufLen2];
					System.arraycopy(dataHead, index + 3 + 6, buf1, 0,
							d1BufLen2);
					listNames.add(DataTypeChangeHelper.ByteToString(buf1));
					int index3 = index + 8 + d1BufLen2;
					int d1BufLen3_1 = dataHead[index3 + 1 + 6] << 8
							& 0x0000ff00 | dataHead[index3 + 2 + 6]
							& 0x000000ff;
					buf1 = new byte[d1BufLen3_1];
					System.arraycopy(dataHead, index3 + 3 + 6, buf1, 0,
							d1BufLen3_1);
					listNames.add(DataTypeChangeHelper.ByteToString(buf1));
					int index4 = index3 + 8 + d1BufLen3_1;
					int d1BufLen3_2 = dataHead[index4 + 1 + 6] << 8
							& 0x0000ff00 | dataHead[index4 + 2 + 6]
							& 0x000000ff;
					buf1 = new byte[d1BufLen3_2];
					System.arraycopy(dataHead, index4 + 3 + 6, buf1, 0,
							d1BufLen3_2);
					listNames.add(DataTypeChangeHelper.ByteToString(buf1));
					break;
				case 5:
					d1BufLen1 = dataHead[15] << 8 & 0x0000ff00 | dataHead[16]
							& 0x000000ff;
					buf1 = new byte[d1BufLen1];
					System.arraycopy(dataHead, 17, buf1, 0, d1BufLen1);
					listNames.add(DataTypeChangeHelper.ByteToString(buf1));
					index = 16 + d1BufLen1;
					d1BufLen2 = dataHead[index + 1 + 6] << 8 & 0x0000ff00
							| dataHead[index + 2 + 6] & 0x000000ff;
					buf1 = new byte[d1BufLen2];
					System.arraycopy(dataHead, index + 3 + 6, buf1, 0,
							d1BufLen2);
					listNames.add(DataTypeChangeHelper.ByteToString(buf1));
					index3 = index + 8 + d1BufLen2;
					d1BufLen3_1 = dataHead[index3 + 1 + 6] << 8 & 0x0000ff00
							| dataHead[index3 + 2 + 6] & 0x000000ff;
					buf1 = new byte[d1BufLen3_1];
					System.arraycopy(dataHead, index3 + 3 + 6, buf1, 0,
							d1BufLen3_1);
					listNames.add(DataTypeChangeHelper.ByteToString(buf1));
					index4 = index3 + 8 + d1BufLen3_1;
					d1BufLen3_2 = dataHead[index4 + 1 + 6] << 8 & 0x0000ff00
							| dataHead[index4 + 2 + 6] & 0x000000ff;
					buf1 = new byte[d1BufLen3_2];
					System.arraycopy(dataHead, index4 + 3 + 6, buf1, 0,
							d1BufLen3_2);
					listNames.add(DataTypeChangeHelper.ByteToString(buf1));
					int index5 = index4 + 8 + d1BufLen3_2;
					d1BufLen3_3 = dataHead[index5 + 1 + 6] << 8
							& 0x0000ff00 | dataHead[index5 + 2 + 6]
							& 0x000000ff;
					buf1 = new byte[d1BufLen3_3];
					System.arraycopy(dataHead, index5 + 3 + 6, buf1, 0,
							d1BufLen3_3);
					listNames.add(DataTypeChangeHelper.ByteToString(buf1));
					break;
				case 6:
					d1BufLen1 = dataHead[15] << 8 & 0x0000ff00 | dataHead[16]
							& 0x000000ff;
					buf1 = new byte[d1BufLen1];
					if (d1BufLen1 == 0x8f20) {
						return info;
					}
					System.arraycopy(dataHead, 17, buf1, 0, d1BufLen1);
					listNames.add(DataTypeChangeHelper.ByteToString(buf1));
					index = 16 + d1BufLen1;
					d1BufLen2 = dataHead[index + 1 + 6] << 8 & 0x0000ff00
							| dataHead[index + 2 + 6] & 0x000000ff;
					buf1 = new byte[d1BufLen2];

					// Returns early when the second name's declared length exceeds the bound
					// computed here from dataHead length and the first name length.
					if (buf1.length > (dataHead.length - 16 + d1BufLen1 + 9)) {
						return info;
					}
					System.arraycopy(dataHead, index + 3 + 6, buf1, 0,
							d1BufLen2);
					listNames.add(DataTypeChangeHelper.ByteToString(buf1));
					index3 = index + 8 + d1BufLen2;
					d1BufLen3_1 = dataHead[index3 + 1 + 6] << 8 & 0x0000ff00
							| dataHead[index3 + 2 + 6] & 0x000000ff;
					buf1 = new byte[d1BufLen3_1];
					System.arraycopy(dataHead, index3 + 3 + 6, buf1, 0,
							d1BufLen3_1);
					listNames.add(DataTypeChangeHelper.ByteToString(buf1));
					index4 = index3 + 8 + d1BufLen3_1;
					d1BufLen3_2 = dataHead[index4 + 1 + 6] << 8 & 0x0000ff00
							| dataHead[index4 + 2 + 6] & 0x000000ff;
					buf1 = new byte[d1BufLen3_2];
					System.arraycopy(dataHead, index4 + 3 + 6, buf1, 0,
							d1BufLen3_2);
					listNames.add(DataTypeChangeHelper.ByteToString(buf1));
					index5 = index4 + 8 + d1BufLen3_2;
					d1BufLen3_3 = dataHead[index5 + 1 + 6] << 8 & 0x0000ff00
							| dataHead[index5 + 2 + 6] & 0x000000ff;
					buf1 = new byte[d1BufLen3_3];
					System.arraycopy(dataHead, index5 + 3 + 6, buf1, 0,
							d1BufLen3_3);
					listNames.add(DataTypeChangeHelper.ByteToString(buf1));
					int index6 = index5 + 8 + d1BufLen3_3;
					int d1BufLen3_4 = dataHead[index6 + 1 + 6] << 8
							& 0x0000ff00 | dataHead[index6 + 2 + 6]
							& 0x000000ff;
					buf1 = new byte[d1BufLen3_4];
					System.arraycopy(dataHead, index6 + 3 + 6, buf1, 0,
							d1BufLen3_4);
					listNames.add(DataTypeChangeHelper.ByteToString(buf1));
					break;
				default:
					break;
				}
				} catch (IndexOutOfBoundsException e) {
					// A length that runs past the buffer raises IndexOutOfBoundsException from an
					// index or a copy. It is caught here and the partly filled info is returned,
					// skipping all later steps.
					return info;
				}

				List<PlayModeInfo> playModeInfoList = new ArrayList<PlayModeInfo>();

				// Counts 1-6 each add exactly that many names, so listNames.get(i) stays in range.
				// For any other count listNames is empty and no entries are made. Each entry's
				// mode number is its position in the list.
				for (int i = 0; i < upiD; i++) {
					byte mode = (byte) i;

					if (listNames != null && listNames.size() > 0) {
						PlayModeInfo item = new PlayModeInfo(mode,
								listNames.get(i));
						playModeInfoList.add(item);
					}
				}

				// 141-byte frames with OP 1 and Mode_num 0 hold the volume and EQ part of the
				// status table (MVOL, CVOL, EQVL with six 10-byte bands, EQCU) at the same offsets
				// as the full table.
				if ((buf.length == 141) && (cbw.data != null)
						&& (cbw.BTCBW_CB.OP == 0x01)
						&& (cbw.BTCBW_CB.Mode_num == 0x00)) {
					byte testdata[] = new byte[buf.length - 31 - 6];
					System.arraycopy(buf, 37, testdata, 0,
							(buf.length - 31 - 6));
					byte testdata2[] = new byte[4];
					System.arraycopy(testdata, 0, testdata2, 0, 4);
					byte testdata3[] = new byte[4];
					System.arraycopy(testdata, 9, testdata3, 0, 4);

					if (DataTypeChangeHelper.ByteToString(testdata2).contains("MVOL")) {
						info.mVolumeMax = testdata[8];
					}
					if (DataTypeChangeHelper.ByteToString(testdata3).contains("CVOL")) {
						info.mVolume = testdata[17];
					}

					testdata2 = new byte[4];
					System.arraycopy(testdata, 27, testdata2, 0, 4);

					if (DataTypeChangeHelper.ByteToString(testdata2).contains("EQVL")) {
						List<byte[]> testbyte = new ArrayList<byte[]>();
						byte testTT[] = new byte[10];
						System.arraycopy(testdata, 35, testTT, 0, 10);
						testbyte.add(testTT);
						testTT = new byte[10];
						System.arraycopy(testdata, 45, testTT, 0, 10);
						testbyte.add(testTT);
						testTT = new byte[10];
						System.arraycopy(testdata, 55, testTT, 0, 10);
						testbyte.add(testTT);
						testTT = new byte[10];
						System.arraycopy(testdata, 65, testTT, 0, 10);
						testbyte.add(testTT);
						testTT = new byte[10];
						System.arraycopy(testdata, 75, testTT, 0, 10);
						testbyte.add(testTT);
						testTT = new byte[10];
						System.arraycopy(testdata, 85, testTT, 0, 10);
						testbyte.add(testTT);

						info.mEQSeekBarValueList = testbyte;
					}

					testdata2 = new byte[4];
					System.arraycopy(testdata, 95, testdata2, 0, 4);

					if (DataTypeChangeHelper.ByteToString(testdata2).contains("EQCU")) {
						info.mCurrrentEQ = testdata[103];
					}
				}
				// Frames over 56 bytes with OP 1 and Mode_num 2 or 3 start with the FM fields.
				// FMCF at 0 has the station index at 8, FMCP at 9 has the frequency at 17-18, and
				// FMTF at 19 has the expected station count at 27 and 3-byte station triples from
				// 28.
				if ((buf.length > 56) && (cbw.data != null)
						&& (cbw.BTCBW_CB.OP == 0x01)
						&& ((cbw.BTCBW_CB.Mode_num == 0x03) || (cbw.BTCBW_CB.Mode_num == 0x02))) {
					byte testdata[] = new byte[buf.length - 31 - 6];
					System.arraycopy(buf, 37, testdata, 0,
							(buf.length - 31 - 6));
					byte testdata2[] = new byte[4];
					System.arraycopy(testdata, 0, testdata2, 0, 4);
					byte testdata3[] = new byte[4];
					System.arraycopy(testdata, 9, testdata3, 0, 4);
					byte testdata4[] = new byte[4];
					System.arraycopy(testdata, 19, testdata4, 0, 4);

					if (DataTypeChangeHelper.ByteToString(testdata2).equals("FMCF")) {

						info.mStationIndex = testdata[8];
					}
					if (DataTypeChangeHelper.ByteToString(testdata3).equals("FMCP")) {
						info.mStationFrequency = (short) ((testdata[17] << 8) & 0xFF00 | testdata[18] & 0xFF);
					}
					if (DataTypeChangeHelper.ByteToString(testdata4).equals("FMTF")) {
						testdata2 = new byte[testdata.length - 28];

						if (testdata2.length > 0) {
							System.arraycopy(testdata, 28, testdata2, 0,
									testdata2.length);
						}
						List<Map<String, Integer>> listMaps = new ArrayList<Map<String, Integer>>();
						byte selectedStationIndex = testdata[27];
						byte index_ = 0;
						for (int i = 0; i < testdata2.length - 2; i += 3) {
							byte item_num = testdata2[i];
							byte item_adc_h = testdata2[i + 1];
							byte item_adc_l = testdata2[i + 2];

							int item_adc = item_adc_h << 8 & 0x0000FF00
									| item_adc_l & 0x000000FF;
							Map<String, Integer> map = new HashMap<String, Integer>();
							map.put("station_index", (int) item_num);
							map.put("station_frequency", item_adc);
							listMaps.add(map);
							index_++;
						}

						// The list is kept only when the number of triples read equals the count
						// the device sent.
						if (selectedStationIndex == index_) {
							info.mStationList = listMaps;
						}
					}
				}

				// Frames over 143 bytes with OP 1 and Mode_num 2 or 3 must begin with MVOL, or the
				// method returns. The table then holds the volume and EQ fields, followed by FMCF
				// at 104, FMCP at 113 and FMTF at 123, with the count at 131 and triples from 132.
				if ((buf.length > 143) && (cbw.data != null)
						&& (cbw.BTCBW_CB.OP == 0x01)
						&& ((cbw.BTCBW_CB.Mode_num == 0x03) || (cbw.BTCBW_CB.Mode_num == 0x02))) {
					byte testdata[] = new byte[buf.length - 31 - 6];
					System.arraycopy(buf, 37, testdata, 0,
							(buf.length - 31 - 6));
					byte testIFO1[] = new byte[4];
					System.arraycopy(testdata, 0, testIFO1, 0, 4);
					byte testIFO2[] = new byte[4];
					System.arraycopy(testdata, 9, testIFO2, 0, 4);

					if (!DataTypeChangeHelper.ByteToString(testIFO1).contains("MVOL")) {
						return info;
					}
					if (DataTypeChangeHelper.ByteToString(testIFO1).contains("MVOL")) {
						info.mVolumeMax = testdata[8];
					}
					if (DataTypeChangeHelper.ByteToString(testIFO2).contains("CVOL")) {
						info.mVolume = testdata[17];
					}

					testIFO1 = new byte[4];
					System.arraycopy(testdata, 27, testIFO1, 0, 4);

					if (DataTypeChangeHelper.ByteToString(testIFO1).contains("EQVL")) {
						List<byte[]> testbyte = new ArrayList<byte[]>();
						byte testTT[] = new byte[10];
						System.arraycopy(testdata, 35, testTT, 0, 10);
						testbyte.add(testTT);
						testTT = new byte[10];
						System.arraycopy(testdata, 45, testTT, 0, 10);
						testbyte.add(testTT);
						testTT = new byte[10];
						System.arraycopy(testdata, 55, testTT, 0, 10);
						testbyte.add(testTT);
						testTT = new byte[10];
						System.arraycopy(testdata, 65, testTT, 0, 10);
						testbyte.add(testTT);
						testTT = new byte[10];
						System.arraycopy(testdata, 75, testTT, 0, 10);
						testbyte.add(testTT);
						testTT = new byte[10];
						System.arraycopy(testdata, 85, testTT, 0, 10);
						testbyte.add(testTT);

						info.mEQSeekBarValueList = testbyte;
					}

					testIFO1 = new byte[4];
					System.arraycopy(testdata, 95, testIFO1, 0, 4);

					if (DataTypeChangeHelper.ByteToString(testIFO1).contains("EQCU")) {
						info.mCurrrentEQ = testdata[103];
					}

					testIFO1 = new byte[4];
					System.arraycopy(testdata, 104, testIFO1, 0, 4);
					testIFO2 = new byte[4];
					System.arraycopy(testdata, 113, testIFO2, 0, 4);
					byte testIFO3[] = new byte[4];
					System.arraycopy(testdata, 123, testIFO3, 0, 4);

					if (DataTypeChangeHelper.ByteToString(testIFO1).equals("FMCF")) {

						info.mStationIndex = testdata[112];
					}
					if (DataTypeChangeHelper.ByteToString(testIFO2).equals("FMCP")) {
						info.mStationFrequency = (short) ((testdata[121] << 8) & 0xFF00 | testdata[122] & 0xFF);
					}
					if (DataTypeChangeHelper.ByteToString(testIFO3).equals("FMTF")) {
						// 123 + 8 + 1 is the offset of the first triple, so this array covers the
						// rest of testdata from 132 onward.
						testIFO1 = new byte[testdata.length - 123 - 8 - 1];

						if (testIFO1.length > 0) {
							System.arraycopy(testdata, 132, testIFO1, 0,
									testIFO1.length);
						}
						List<Map<String, Integer>> listMaps = new ArrayList<Map<String, Integer>>();
						byte selectedStationIndex = testdata[131];
						byte index_ = 0;
						for (int i = 0; i < testIFO1.length - 2; i += 3) {
							byte item_num = testIFO1[i];
							byte item_adc_h = testIFO1[i + 1];
							byte item_adc_l = testIFO1[i + 2];

							int item_adc = item_adc_h << 8 & 0x0000FF00
									| item_adc_l & 0x000000FF;
							Map<String, Integer> map = new HashMap<String, Integer>();
							map.put("station_index", (int) item_num);
							map.put("station_frequency", item_adc);
							listMaps.add(map);
							index_++;
						}

						if (selectedStationIndex == index_) {
							info.mStationList = listMaps;
						}
					}
				}

				// 123-byte frames hold six 10-byte EQ bands at buf 54-113 and the current EQ at
				// buf[122].
				if (buf.length == 123) {
					List<byte[]> testbyte = new ArrayList<byte[]>();
					byte testTT[] = new byte[10];
					System.arraycopy(buf, 54, testTT, 0, 10);
					testbyte.add(testTT);
					testTT = new byte[10];
					System.arraycopy(buf, 64, testTT, 0, 10);
					testbyte.add(testTT);
					testTT = new byte[10];
					System.arraycopy(buf, 74, testTT, 0, 10);
					testbyte.add(testTT);
					testTT = new byte[10];
					System.arraycopy(buf, 84, testTT, 0, 10);
					testbyte.add(testTT);
					testTT = new byte[10];
					System.arraycopy(buf, 94, testTT, 0, 10);
					testbyte.add(testTT);
					testTT = new byte[10];
					System.arraycopy(buf, 104, testTT, 0, 10);
					testbyte.add(testTT);

					info.mEQSeekBarValueList = testbyte;

					info.mCurrrentEQ = buf[122];
				}

				if (buf.length == 15) {
					byte LCRU[] = new byte[4];
					System.arraycopy(buf, 6, LCRU, 0, 4);
					if (DataTypeChangeHelper.ByteToString(LCRU).equals("LCRU")) {
						info.lightNum = buf[14];
					}
				}

				// 83-byte frames hold six 10-byte EQ bands at buf 14-73 and the current EQ at
				// buf[82].
				if (buf.length == 83) {
					List<byte[]> testbyte = new ArrayList<byte[]>();
					byte testTT[] = new byte[10];
					System.arraycopy(buf, 14, testTT, 0, 10);
					testbyte.add(testTT);
					testTT = new byte[10];
					System.arraycopy(buf, 24, testTT, 0, 10);
					testbyte.add(testTT);
					testTT = new byte[10];
					System.arraycopy(buf, 34, testTT, 0, 10);
					testbyte.add(testTT);
					testTT = new byte[10];
					System.arraycopy(buf, 44, testTT, 0, 10);
					testbyte.add(testTT);
					testTT = new byte[10];
					System.arraycopy(buf, 54, testTT, 0, 10);
					testbyte.add(testTT);
					testTT = new byte[10];
					System.arraycopy(buf, 64, testTT, 0, 10);
					testbyte.add(testTT);

					info.mEQSeekBarValueList = testbyte;

					info.mCurrrentEQ = buf[82];
				}

				// Covers OP 1, Mode_num 1 frames of at least 87 bytes whose first byte is not
				// 0xFF. CLUS, 12 bytes from the end, gives the cluster number in the last four
				// bytes. FILN at 96, read only when at least 100 bytes exist, gives a file name
				// whose length is buf[103] and which starts at 104.
				if ((buf.length >= 87) && (buf[0] != (byte) 0xFF)
						&& (cbw.BTCBW_CB.OP == 0x01)
						&& (cbw.BTCBW_CB.Mode_num == 0x01)) {
					byte FILN[] = new byte[4];
					if (buf.length >= 100) {
						System.arraycopy(buf, 96, FILN, 0, 4);
					}
					byte clus[] = new byte[4];
					System.arraycopy(buf, buf.length - 12, clus, 0, 4);
					if (DataTypeChangeHelper.ByteToString(clus).equals("CLUS")) {
						int temp = buf[buf.length - 4] << 24 & 0xff000000
								| buf[buf.length - 3] << 16 & 0x00ff0000
								| buf[buf.length - 2] << 8 & 0x0000ff00
								| buf[buf.length - 1] & 0x000000ff;
						info.clusNum = temp;
					}

					// These length checks keep the name copy inside the buffer and reject a
					// negative length byte.
					if ((cbw.BTCBW_CB.OP == 0x01)
							&& (cbw.BTCBW_CB.Mode_num == 0x01)
							&& (DataTypeChangeHelper.ByteToString(FILN).equals("FILN"))
							&& (buf.length > 103) && (buf[103] >= 0)
							&& (buf[103] <= buf.length - 104)) {
						int len = buf[103];
						byte fileName[] = new byte[len];

						System.arraycopy(buf, 104, fileName, 0, len);
						int fileNameMode = buf[100] << 24 & 0xff000000
								| buf[101] << 16 & 0x00ff0000 | buf[102] << 8
								& 0x0000ff00 | buf[103] & 0x000000ff;

						// As in the full table, the top four bits of bytes 100-103 choose
						// CharType, and codes other than 0-2 keep the previous one.
						int charIndex = fileNameMode >> 28;

						switch (charIndex) {
						case 0:
							CharType = "UTF-16LE";
							break;
						case 1:
							CharType = "GB2312";
							break;
						case 2:
							CharType = "GBK";
							break;
						default:
							break;
						}

						info.mPlayingFileName = DataTypeChangeHelper.ByteToString(fileName,
								CharType);
					}
				}
				// Frames over 100 bytes with OP 1 and Mode_num 1 may hold CDEV at 37 (device at
				// 45), TOTT at 66 (total at 74-75), SATT at 76 (start at 84-85) and CURT at 86
				// (current at 94-95). Each time value is also saved in the shared fields.
				if (buf.length > 100) {
					byte testdata2[] = new byte[4];
					System.arraycopy(buf, 37, testdata2, 0, 4);

					if ((cbw.BTCBW_CB.OP == 0x01)
							&& (cbw.BTCBW_CB.Mode_num == 0x01)
							&& DataTypeChangeHelper.ByteToString(testdata2).equals("CDEV")) {
						info.mCurPlayDevice = buf[45];
						Log.e("musicdebug",
								"22=============info.mCurPlayDevice:"
										+ info.mCurPlayDevice);
					}

					byte[] TOTE = new byte[4];
					System.arraycopy(buf, 66, TOTE, 0, 4);
					if ((cbw.BTCBW_CB.OP == 0x01)
							&& (cbw.BTCBW_CB.Mode_num == 0x01)
							&& (DataTypeChangeHelper.ByteToString(TOTE).equals("TOTT"))) {
						int totalTime = buf[74] << 8 & 0x0000ff00
								| buf[75] & 0x000000ff;
						info.totalTime = totalTime;
						myTotalTime = info.totalTime;
					}

					byte[] SATT = new byte[4];
					System.arraycopy(buf, 76, SATT, 0, 4);
					if ((cbw.BTCBW_CB.OP == 0x01)
							&& (cbw.BTCBW_CB.Mode_num == 0x01)
							&& (DataTypeChangeHelper.ByteToString(SATT).equals("SATT"))) {
						int startTime = buf[84] << 8 & 0x0000ff00
								| buf[85] & 0x000000ff;
						info.startTime = startTime;
						myStartTime = info.startTime;
					}

					byte[] CURT = new byte[4];
					System.arraycopy(buf, 86, CURT, 0, 4);
					if ((cbw.BTCBW_CB.OP == 0x01)
							&& (cbw.BTCBW_CB.Mode_num == 0x01)
							&& (DataTypeChangeHelper.ByteToString(CURT).equals("CURT"))) {
						int currentTime = buf[94] << 8 & 0x0000ff00
								| buf[95] & 0x000000ff;
						info.currentTime = currentTime;
						myCurrentTime = info.currentTime;
					}
				}

				// 47-byte OP 1, Mode_num 1 frames carry only CURT at 37, with the current time at
				// 45-46.
				if (buf.length == 47) {
					byte[] CURT = new byte[4];
					System.arraycopy(buf, 37, CURT, 0, 4);
					if ((cbw.BTCBW_CB.OP == 0x01)
							&& (cbw.BTCBW_CB.Mode_num == 0x01)
							&& (DataTypeChangeHelper.ByteToString(CURT).equals("CURT"))) {
						int currentTime = buf[45] << 8 & 0x0000ff00
								| buf[46] & 0x000000ff;
						info.currentTime = currentTime;
						myCurrentTime = info.currentTime;
					}
				}

				// Light data is read as in the short-frame decoder but from buf offset 37, so LMOD
				// sits at 37 and the mode at 45-46.
				if ((cbw.BTCBW_CB.OP == 0x01)
						&& ((cbw.BTCBW_CB.Mode_num == 0x01) || (cbw.BTCBW_CB.Mode_num == 0x02))) {
					List<Integer> list = new ArrayList<Integer>();
					byte[] dataHead1 = new byte[buf.length - 31 - 6];
					System.arraycopy(buf, 37, dataHead1, 0, dataHead1.length);

					byte[] type = new byte[4];
					System.arraycopy(dataHead1, 0, type, 0, 4);
					if (DataTypeChangeHelper.ByteToString(type).equals("LMOD")) {
						int mode = dataHead1[8] << 8 & 0x0000ff00
								| dataHead1[9] & 0x000000ff;
						if (mode == 0) {
							list.add(mode);
						} else if (mode == 1) {
							list.add(mode);
							list.add(dataHead1[18] & 0x000000ff);
							list.add(dataHead1[27] & 0x000000ff);
						} else if (mode == 2) {
							list.add(mode);
							list.add(dataHead1[18] & 0x000000ff);
							list.add(dataHead1[27] & 0x000000ff);
							list.add(dataHead1[36] & 0x000000ff);
							list.add(dataHead1[45] & 0x000000ff);
						} else if (mode == 3) {
							list.add(mode);
							byte frequency_byte = (byte) (dataHead1[18] & 0x000000FF);
							byte frequency_8bit_bit7 = (byte) ((frequency_byte & 0x80) >> 7);
							byte frequency_8bit_bit6 = (byte) ((frequency_byte & 0x40) >> 6);
							if ((frequency_8bit_bit7 == 1)
									&& (frequency_8bit_bit6 == 1)) { // frequency bit7 to bit6 -> 11
								info.flickerLevel = 1;
							} else if ((frequency_8bit_bit7 == 1)
									&& (frequency_8bit_bit6 == 0)) {// frequency bit7 to bit6 -> 10
								info.flickerLevel = 2;
								info.flickerLevel = 2;
							} else if ((frequency_8bit_bit7 == 0)
									&& (frequency_8bit_bit6 == 1)) {// frequency bit7 to bit6 -> 01
								info.flickerLevel = 3;
							} else if ((frequency_8bit_bit7 == 0)
									&& (frequency_8bit_bit6 == 0)) {// frequency bit7 to bit6 -> 00
								info.flickerLevel = 4;
							}
							int bit0_to_bit3 = frequency_byte & 0x0000000F;
							list.add(bit0_to_bit3);
							list.add(dataHead1[27] & 0x000000ff);
						} else {
							list.add(mode);
							list.add(dataHead1[18] & 0x000000ff);
						}

						info.mLightData = list;
					}
				}

				// Frames of 49 bytes or more with OP 1 and Mode_num 2 or 3 may hold three fields.
				// FMCF at 37 gives the station index at 45, and FMCP at 46 gives the frequency at
				// 54-55. FMTF at 37 gives a station list whose byte count is buf[44] - 1, copied
				// from 46 and capped at the array size, with buf[45] as the expected count.
				if ((buf.length >= 49)
						&& (cbw.BTCBW_CB.OP == 0x01)
						&& ((cbw.BTCBW_CB.Mode_num == 0x03) || (cbw.BTCBW_CB.Mode_num == 0x02))) {
					byte[] testdata2 = new byte[4];
					System.arraycopy(buf, 37, testdata2, 0, 4);
					byte testdata[] = new byte[4];
					System.arraycopy(buf, 46, testdata, 0, 4);

					if (DataTypeChangeHelper.ByteToString(testdata).equals("FMCP")) {
						info.mStationFrequency = (short) ((buf[54] << 8) & 0xFF00 | buf[55] & 0xFF);
					}

					testdata = new byte[4];
					System.arraycopy(buf, 37, testdata, 0, 4);

					if (DataTypeChangeHelper.ByteToString(testdata).equals("FMCF")) {
						info.mStationIndex = buf[45];
					}
					if (DataTypeChangeHelper.ByteToString(testdata2).equals("FMTF")) {
						byte[] testIFO1 = new byte[buf.length - 31 - 6
								- 8
								- 1];
						// Bytes past stationDataLength stay zero but are still read as triples, so
						// those zero triples count toward index_.
						int stationDataLength = buf[44] - 1;
						if (stationDataLength > 0) {
							System.arraycopy(buf, 46, testIFO1, 0,
									Math.min(stationDataLength, testIFO1.length));
						}
						List<Map<String, Integer>> listMaps = new ArrayList<Map<String, Integer>>();
						byte selectedStationIndex = buf[45];
						byte index_ = 0;
						for (int i = 0; i < testIFO1.length - 2; i += 3) {
							byte item_num = testIFO1[i];
							byte item_adc_h = testIFO1[i + 1];
							byte item_adc_l = testIFO1[i + 2];

							int item_adc = item_adc_h << 8 & 0x0000FF00
									| item_adc_l & 0x000000FF;
							Map<String, Integer> map = new HashMap<String, Integer>();
							map.put("station_index", (int) item_num);
							map.put("station_frequency", item_adc);

							listMaps.add(map);
							index_++;
						}

						if (selectedStationIndex == index_) {
							info.mStationList = listMaps;
						}
					}
				}

				// The times come from the shared fields, so a frame without a time field reports
				// the last values seen, or -1 before any.
				info.totalTime = myTotalTime;
				info.startTime = myStartTime;
				info.currentTime = myCurrentTime;

				// With no mode names the method returns here, leaving mMode and the stored mode
				// list untouched.
				if (playModeInfoList.size() == 0) {
					return info;
				}

				info.mPlayModeInfoList = playModeInfoList;
				// Kept for getPlayModeName.
				mPlayModeInfoList = playModeInfoList;
				break;
			}
		}

		// mMode is set from the command block's Mode_num for every frame that reaches this point
		// without an early return.
		info.mMode = cbw.BTCBW_CB.Mode_num;

		Log.i("BTCFrameAdapter",
				"------------DataTypeChangeHelper.unsignedByteToInt(cbw.BTCBW_CB.OP):"
						+ DataTypeChangeHelper.unsignedByteToInt(cbw.BTCBW_CB.OP));

		if (DataTypeChangeHelper.unsignedByteToInt(cbw.BTCBW_CB.OP) == BTC_CMD_SEND_MODE_INFO) {
			info.mmMode = cbw.BTCBW_CB.Mode_num;

			Log.i("BTCFrameAdapter", "----info.mMode:" + info.mmMode);
		}

		// Applies to OP 7 or 8 with more than 5 payload bytes. Bytes 0-3 are the big-endian file
		// id and byte 4 is the name charset: 0 means UTF-16LE over the rest, and 1 means GBK with
		// trailing zero bytes trimmed. Other charset values leave the name unset, and mNeedId3Info
		// is set either way.
		if ((cbw.data != null)
				&& (cbw.data.length > 5)
				&& ((cbw.BTCBW_CB.OP == (byte) 0x8) || (cbw.BTCBW_CB.OP == (byte) 0x7))) {
			info.mPlayingFileId = cbw.data[0] << 24 & 0xff000000 | cbw.data[1]
					<< 16 & 0x00ff0000 | cbw.data[2] << 8 & 0x0000ff00
					| cbw.data[3] & 0x000000ff;
			byte charType = cbw.data[4];
			int MP3_TOTAL_LENGTH = cbw.BTCBW_DataCBLength;

			try {
				if (charType == 0x00) {
					info.mPlayingFileName = new String(cbw.data, 5,
							(cbw.data.length - 5), "UTF-16LE");
				} else if (charType == 0x01) {
					// Trimming stops at index 5, so at least one byte is decoded. A 12-byte
					// payload whose last two bytes are zero and whose byte 9 is not zero decodes
					// bytes 5-9.
					int index = cbw.data.length - 1;
					while ((index > 5) && (cbw.data[index] == 0)) {
						index--;
					}
					info.mPlayingFileName = new String(cbw.data, 5, index + 1
							- 5, "GBK");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			info.mNeedId3Info = true;
		}

		return info;
	}

	/**
	 * Turns a status block into result flags and returns null for a null block. isRead selects
	 * between the directory-read mapping and the general one. Both set cswState to 0 or 1 from
	 * DATA_PACKAGE_FLAG when the status is 0, and both map statuses 1, 3, 4, 5, 6, 7 and 8 to
	 * cswResult or the matching flags.
	 */
	public DevicePlayInfo getDevicePlayInfoFromBTCSW(BTCSW cbw, boolean isRead) {
		if (cbw == null) {
			return null;
		}

		DevicePlayInfo info = new DevicePlayInfo();

		if (isRead) {
			if ((cbw.BTCSW_status == 0) && (cbw.DATA_PACKAGE_FLAG == 0)) {

				info.cswState = 0;
			} else if ((cbw.BTCSW_status == 0) && (cbw.DATA_PACKAGE_FLAG != 0)) {
				info.cswState = 1;
			}
			if (cbw.BTCSW_status == 0) {// 识别成功
				info.cswOK = true;
				info.cswResult = 0;
				info.noDevice = 0;
			} else if ((cbw.BTCSW_status == 1)
					&& (getBTCSWFrameErrorState(cbw.BTCSW_DataResidue)[11] == 32)) {// 找不到设备
				// Byte 11 of the frame rebuilt from the residue being 32 marks a missing device;
				// any other status-1 reply is taken as a matching directory CRC.
				info.mMediaNotReady = true;
				info.noDevice = 1;

				info.cswResult = 1;
			} else if (cbw.BTCSW_status == 1) {
				info.mBrowserReadDirCRCEqualed = true;

				info.cswResult = 1;
			} else if (cbw.BTCSW_status == 2) {
				info.mBrowserReadDirError = true;
			} else if (cbw.BTCSW_status == 3) {
				info.cswResult = 3;
			} else if (cbw.BTCSW_status == 4) {
				info.cswResult = 4;
			} else if (cbw.BTCSW_status == 5) {// 设备忙
				info.mDeviceBusy = true;

				info.cswResult = 5;
			} else if (cbw.BTCSW_status == 6) {// 版本不一致
				info.versionNoPaired = 6;
			} else if (cbw.BTCSW_status == 7) {
				info.versionPaired = 7;
			} else if (cbw.BTCSW_status == 8) {// 升级
				info.updateState = 8;
			}
		} else {
			Log.i(TAG, "----------csw status:" + cbw.BTCSW_status + "---fw ack:"
					+ cbw.DATA_PACKAGE_FLAG);
			if ((cbw.BTCSW_status == 0) && (cbw.DATA_PACKAGE_FLAG == 0)) {

				info.cswState = 0;
			} else if ((cbw.BTCSW_status == 0) && (cbw.DATA_PACKAGE_FLAG != 0)) {
				info.cswState = 1;
			}

			// The top byte of the residue is read as the device mode.
			info.mMode = (byte) (cbw.BTCSW_DataResidue >>> 24);

			if (info.mStatus == 6) {
				info.mBrowserMediaChanged = true;
			} else if ((cbw.BTCSW_status == 1)
					&& (getBTCSWFrameErrorState(cbw.BTCSW_DataResidue)[11] == 32)) {// 找不到设备
				info.mMediaNotReady = true;
				info.noDevice = 1;

				info.cswResult = 1;
			} else if (cbw.BTCSW_status == 1) {
				// Outside directory reads, a status-1 reply without the missing-device byte only
				// sets cswResult, and status 2 is not mapped at all.
				info.cswResult = 1;
			} else if (cbw.BTCSW_status == 3) {
				info.cswResult = 3;
			} else if (cbw.BTCSW_status == 4) {
				info.cswResult = 4;
			} else if (cbw.BTCSW_status == 5) {// 设备忙
				info.mDeviceBusy = true;

				info.cswResult = 5;
			} else if (cbw.BTCSW_status == 0) {// 识别成功
				info.cswOK = true;
				info.noDevice = 0;

				info.cswResult = 0;
			} else if (cbw.BTCSW_status == 6) {// 版本不一致
				info.versionNoPaired = 6;
			} else if (cbw.BTCSW_status == 7) {
				info.versionPaired = 7;
			} else if (cbw.BTCSW_status == 8) {// 升级
				info.updateState = 8;
			}
		}

		return info;
	}

	/**
	 * Asks the device for its RTC time with a bare command: a random tag and OP
	 * BTC_CMD_GET_RTC_TIME, no mode fields and no payload.
	 */
	public byte[] getReadRctTimeFrame() {
		BTCBW cbw = new BTCBW();

		cbw.BTCBW_tag = mRandom.nextInt();
		cbw.BTCBW_CB.OP = BTC_CMD_GET_RTC_TIME; // 0x08

		byte[] frame = cbw.getBtcBWFrame();

		return frame;
	}

	/**
	 * Same bare request, but for the RTC alarm.
	 */
	public byte[] getReadRctAlarmFrame() {
		BTCBW cbw = new BTCBW();

		cbw.BTCBW_tag = mRandom.nextInt();
		cbw.BTCBW_CB.OP = BTC_CMD_GET_RTC_ALARM; // 0x0a

		byte[] frame = cbw.getBtcBWFrame();

		return frame;
	}
}
