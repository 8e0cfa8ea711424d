/*
 * Reads ID3v2 tag bytes into a map of selected text frames and the attached-picture frame, and
 * splits a picture frame into its parts. getTags decodes the header's synchsafe size, then
 * parse_v3_frames walks the 10-byte frame headers, keeping title, album, artist and two ReplayGain
 * entries (decoded through normalizeTaginfo and getDecodedString) plus the raw APIC body.
 * APICFrameInfo.setBuf runs the same frame walker over a buffer holding one frame and splits the
 * APIC body into encoding, MIME type, picture type, description and image bytes. b2le32, b2be32
 * and swap32 assemble 32-bit values from bytes.
 */
package com.jieli.bluetoothcontrol;

import android.graphics.Bitmap;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Vector;

public class ID3v2Info { 
	private static final String TAG = "ID3v2Info";
	/**
	 * Frames declaring more than 512 KiB end the frame walk.
	 */
	private static final long MAX_PKT_SIZE = 512*1024;
	/**
	 * Values of the text-encoding byte that starts a text frame body, as compared in
	 * getDecodedString.
	 */
	private static int ID3_ENC_LATIN = 0x00;
	private static int ID3_ENC_UTF16LE = 0x01;
	private static int ID3_ENC_UTF16BE = 0x02;
	private static int ID3_ENC_UTF8	= 0x03;
	public String mFileName = null;
	public int mFileId = -1;
	public byte[] mInfoBuf = null;
	public APICFrameInfo mApicInfo = new APICFrameInfo(); 
	/**
	 * Result of getTags on mInfoBuf; stays null when the buffer is null or has 10 bytes or fewer.
	 */
	private HashMap mTags = null;
	private Bitmap mBmp;
		
	public ID3v2Info() {
		
	}

	public ID3v2Info(String fileName, int fileId, byte[] tagBuffer) {
		mFileName = fileName;
		mFileId = fileId;
		mInfoBuf = tagBuffer;
		mTags = getTags(tagBuffer);
	}
	
	public void setInfoBuf(byte[] tagBuffer) {
		mInfoBuf = tagBuffer;
		mTags = getTags(tagBuffer);
	}
	
	public void setApicFrameBuf(byte[] apicFrameBuffer) {
		HashMap framehash;
		if (apicFrameBuffer == null || apicFrameBuffer.length <= 10) {
			return ;
		}
		
		// use V3 methods
		framehash = parse_v3_frames(apicFrameBuffer, apicFrameBuffer.length, false);

		return ;
	}
	
	/**
	 * setBuf expects a buffer that starts with the 10-byte APIC frame header, not just its body.
	 */
	public class APICFrameInfo {
		public byte mTextEncoding;
		public String mMime;
		public byte mPictureType;
		public String mPictureDescript;
		public byte[] mPictureData;
		
		@Override
		public String toString() {
			return "{mTextEncoding=" + (int)mTextEncoding + " mMime=" + mMime + " mPictureType=" + (int)mPictureType + 
				" mPictureDescript=" + mPictureDescript + " mPictureData=" + Test.Hex.encodeHexStr(mPictureData) + "}";
		}
		
		public boolean setBuf(byte[] apicFrameBuffer) {
			HashMap framehash;
			if (apicFrameBuffer == null || apicFrameBuffer.length <= 10) {
				return true ;
			}
			
			// use V3 methods
			framehash = parse_v3_frames(apicFrameBuffer, apicFrameBuffer.length, false);
			
			// A buffer holding no APIC frame, or one cut short by truncation, gives false.
			if (!framehash.containsKey("APIC")) {
				return false;
			}
			
			byte[] hexdata = (byte[])framehash.get("APIC");
			int i = 1;
			
			mTextEncoding = hexdata[0];
			// The MIME type runs from byte 1 up to the first zero byte. For a body 00 "image/jpeg"
			// 00 03 00 FF D8 ..., the zero at index 11 gives "image/jpeg", the picture type is 03
			// from index 12, the description starts at 13 and is empty, and the picture data
			// starts at 14.
			for (i = 1; i < hexdata.length; i++) {
				if (hexdata[i] == 0) {
					mMime = new String(hexdata, 1, i-1);
					break;
				}
			}
			// Also reached when no zero byte ends the MIME type, because the loop then leaves i at
			// the array length.
			if (i + 1 >= hexdata.length) {
				return false;
			}
			mPictureType = hexdata[i+1];
			// description follows the MIME terminator and the picture type byte
			int descStart = i + 2;
			// Encodings other than 0 and 1 leave the description and picture data unchanged and
			// still return true.
			if (mTextEncoding == 0) {   // 0: ISO-8859-1
				for (i = descStart; i < hexdata.length; i++) {
					if (hexdata[i] == 0) {
						if (i > descStart) {
							mPictureDescript = new String(hexdata, descStart, i - descStart);
						}
						if (hexdata.length - i - 1 > 0) {
							mPictureData = new byte[hexdata.length - i - 1];
							System.arraycopy(hexdata, i+1, mPictureData, 0, hexdata.length - i - 1);
						}
						break;
					}
				}
			} else if (mTextEncoding == 1) {// 1: UTF-16 + BOM
				// Skips the 2-byte BOM and looks for a 00 00 terminator on even steps from there.
				// A BOM of FF FE decodes the text as little-endian; any other BOM decodes it as
				// big-endian. The picture data starts after the 2-byte terminator.
				for (i = descStart + 2; i < hexdata.length-1; i += 2) {
					if (hexdata[i] == 0 && hexdata[i+1] == 0) {
						try {
							if (hexdata[descStart] == (byte)0xff && hexdata[descStart+1] == (byte)0xFE) {
								mPictureDescript = new String(hexdata, descStart + 2, i - descStart - 2, "UTF-16LE");
							} else {
								mPictureDescript = new String(hexdata, descStart + 2, i - descStart - 2, "UTF-16BE");
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						if (hexdata.length - i - 2 > 0) {
							mPictureData = new byte[hexdata.length - i - 2];
							System.arraycopy(hexdata, i+2, mPictureData, 0, hexdata.length - i - 2);
						}
						break;
					}
				}
			}
			
			return true;
		}
	}

	/**
	 * Keys of the returned map are "TITLE", "ALBUM", "ARTIST" and the ReplayGain names, each
	 * mapped to a Vector of strings; "APIC" is mapped to the raw frame body; "_hdrlen" is mapped
	 * to an Integer.
	 */
	public HashMap getTags(byte[] data) {
		HashMap framehash = new HashMap();
		long id3v2_size;
		long tag_size;

		if (data == null || data.length <= 10) {
			return null;
		}

		// {ID3v2/file identifier "ID3"}
		// {ID3v2 version $03 00}
		// {ID3v2 flags %abc00000}
		// {ID3v2 size 4 * %0xxxxxxx}

		byte[] header = new byte[10];
		System.arraycopy(data, 0, header, 0, 10);
		b2be32(header, 0);

		// size excludes the "ID3"+version+flags+size bytes
		id3v2_size = b2be32(header, 6);

		// Header bytes 6 to 9 are synchsafe: 7 bits per byte, with the high bit unused. For size
		// bytes 00 00 02 01, the value 0x201 becomes (0x200 >> 1) | 0x01 = 257.
		tag_size = ((id3v2_size & (long) 0x7F000000) >> 3)
				| ((id3v2_size & (long) 0x007F0000) >> 2)
				| ((id3v2_size & (long) 0x00007F00) >> 1)
				| ((id3v2_size & (long) 0x0000007F) >> 0);

		// Begin past the ID3v2 header
		framehash = parse_v3_frames(data, tag_size, true);
		// Tag size plus the 10-byte header, which is the full length of the tag; 257 gives 267.
		framehash.put("_hdrlen", Integer.valueOf((int) tag_size + 10));

		return framehash;
	}

	public HashMap parse_v3_frames(byte[] data, long data_size, boolean bDelHeader) {
		HashMap framehash = new HashMap();
		long frame_begin = 0;
		byte[] header = new byte[10];
		int offset = 0;
		
		if (bDelHeader) {
			offset = 10;
		}
		// frame_begin counts header and content bytes consumed within data_size, so the walk stops
		// when fewer than 10 bytes of that size remain. Frame sizes are read as plain big-endian
		// values, not synchsafe ones.
		while ((frame_begin + 10) <= data_size) {
			// Stops unless more than 10 bytes remain in the array itself, whatever data_size
			// claims.
			if ((offset + 10) >= data.length) {
				break;
			}
			System.arraycopy(data, offset, header, 0, 10);
			offset += 10;

			// {Frame ID $xx xx xx xx (four characters)}
			// {Size $xx xx xx xx}
			// {Flags $xx xx}

			String frame_id = new String(header, 0, 4);
			long frame_size = b2be32(header, 4);

			// A size of 0, as produced by zero padding after the last frame, ends the walk. So
			// does a size with the top bit set, which becomes negative when widened from int.
			if (frame_size < 1) {
				break;
			}

			if (frame_size > MAX_PKT_SIZE) {
				break;
			}

			// handle truncated tags
			boolean tagOverrun = false;
			// A frame that claims more bytes than remain is cut to what is left and marked. A
			// declared 100 bytes with 40 remaining gives 40 bytes of content, and an APIC frame
			// cut this way is not stored.
			if ((data.length - offset) < frame_size) {
				frame_size = data.length - offset;
				tagOverrun = true;
			}
			
			byte[] contentData = new byte[(int)frame_size];
			System.arraycopy(data, offset, contentData, 0, (int)frame_size);
			frame_begin += 10 + frame_size;
			offset += frame_size;

			// Decode the tag's Contents
			if (frame_id.substring(0,1).equals("T")) {
				String[] ta = normalizeTaginfo(frame_id, contentData);
				String sK = ta[0];
				String sD = ta[1];
				if (sK.length() > 0) {
					// Only the first frame that yields a given key is kept, so each Vector ends up
					// holding one string.
					if (!framehash.containsKey(sK)) {
						addTagEntry(framehash, sK, sD);
					}
				}
			} else if (frame_id.equals("RVA2")) {
					continue;
			} else if (frame_id.equals("APIC") && !tagOverrun) {
				framehash.put(frame_id, contentData);
			} else {
				continue;
			}
		}

		return framehash;
	}

	/**
	 * Builds an int with the byte at offset as the lowest byte: bytes 01 02 03 04 give 0x04030201.
	 * b2u stops each byte's sign from spreading into the higher bits.
	 */
	public int b2le32(byte[] data, int offset) {
		byte[] swapData = data;
		int res = 0;
		for (int shift = 0, i = 0; i < 4; i++) {
			res |= b2u(swapData[i + offset]) << (shift);
			shift += 8;
		}
		return res;
	}

	/**
	 * Reverses the little-endian result, so bytes 01 02 03 04 give 0x01020304.
	 */
	public int b2be32(byte[] data, int offset) {
		return swap32(b2le32(data, offset));
	}

	/**
	 * Values are Vectors of strings; a repeated key appends to the existing Vector.
	 */
	public void addTagEntry(HashMap hash, String key, String data) {
		if (hash.containsKey(key)) {
			Vector tag_data = (Vector) hash.get(key);
			tag_data.add(data);
		} else {
			Vector tag_entry = new Vector();
			tag_entry.add(data);
			hash.put(key, tag_entry);
		}
	}
	
	private String[] normalizeTaginfo(String id3v2_key, byte[] contentData) {
		HashMap id3ToMp3i = new HashMap();
		String[] ret = {"", ""};

		id3ToMp3i.put("TIT2", "TITLE");
		id3ToMp3i.put("TALB", "ALBUM");
		id3ToMp3i.put("TPE1", "ARTIST");
		
		if (id3ToMp3i.containsKey(id3v2_key)) {
			ret[0] = (String)id3ToMp3i.get(id3v2_key);
			ret[1] = getDecodedString(contentData);
		} else if (id3v2_key.equals("TXXX")) {
			String data = getDecodedString(contentData);
			// A TXXX body holds a description and a value separated by a NUL; the limit of 2 keeps
			// any later NULs inside the value.
			String[] kvs = data.split(Character.toString((char)0), 2);
			if (kvs.length == 2) {
				// Only ReplayGain album and track gain descriptions, matched in any letter case,
				// produce a key, and that key is uppercased. "replaygain_track_gain\0-6.5 dB"
				// gives the key REPLAYGAIN_TRACK_GAIN and the value "-6.5 dB"; anything else gives
				// an empty key, which the frame walker ignores.
				if (kvs[0].matches("^(?i)REPLAYGAIN_(ALBUM|TRACK)_GAIN$")) {
					ret[0] = kvs[0].toUpperCase();
					ret[1] = kvs[1];
				}
			}
		} 
		
		return ret;
	}
	
	/**
	 * The first byte selects the encoding. Encoding 1 skips that byte plus a 2-byte BOM; a body
	 * shorter than 3 bytes there is caught and yields "". Unknown
	 * encodings also yield "".
	 */
	private String getDecodedString(byte[] contentData) {
		// The encoding byte is read unsigned, so a value of 0x80 or above matches none of the four
		// encodings and gives "".
		int enc = b2u(contentData[0]);
		int boundary = 0;
		
		String strD = "";
		if (enc == ID3_ENC_LATIN) {
			boundary = contentData.length - 1;
			try {
				strD = new String(contentData, 1, boundary, "ISO-8859-1");
			} catch (Exception e) {
				strD = "";
			}
		} else if (enc == ID3_ENC_UTF8) {
			boundary = contentData.length - 1;
			try {
				strD = new String(contentData, 1, boundary, "UTF-8");
			} catch (Exception e) {
				strD = "";
			}
		} else if (enc == ID3_ENC_UTF16LE) {
			// A BOM of FE FF selects big-endian; any other two bytes select little-endian.
			boundary = contentData.length - 3;
			try {
				strD = new String(contentData, 3, boundary,
						(contentData[1] == (byte)0xFE && contentData[2] == (byte)0xFF) ? "UTF-16BE" : "UTF-16LE");
			} catch (Exception e) {
				strD = "";
			}
		} else if (enc == ID3_ENC_UTF16BE) {
			boundary = contentData.length - 1;
			try {
				strD = new String(contentData, 1, boundary, "UTF-16BE");
			} catch (Exception e) {
				strD = "";
			}
		}
		
		return strD;
	}

	public int b2u(byte b) {
		return b & 0xff;
	}

	/**
	 * Reverses the four bytes of value. The top byte is masked after the shift, because >> on a
	 * negative int fills the high bits with ones.
	 */
	public int swap32(int value) {
		int res = 0;
		int t = 0;
		t = (value & 0x000000FF) << 24;
		res += t;
		t = (value & 0x0000FF00) << 8;
		res += t;
		t = (value & 0x00FF0000) >> 8;
		res += t;
		t = (value >> 24) & 0x000000FF;
		res += t;
		return res;
	}
}
